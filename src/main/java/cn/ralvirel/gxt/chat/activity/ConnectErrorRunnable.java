/*
 * Reports a lost chat connection on behalf of MainActivity's connection listener. An error code of
 * -1014 opens the conflict dialog. Any other code puts the conversation list into its loading
 * state and shows one of two messages, chosen by whether a network is present.
 */
package cn.ralvirel.gxt.chat.activity;

import com.easemob.util.NetUtils;

class ConnectErrorRunnable implements Runnable {
    final MainActivity.ConnectionListener listener;
    private final int errorCode;

    ConnectErrorRunnable(MainActivity.ConnectionListener connectionListener, int errorCode) {
        listener = connectionListener;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (errorCode == -1014) {
            listener.activity.showConflictDialog();
        } else {
            listener.activity.conversationFragment.setLoading(true);

            // With a network present, the user is told the chat server is unreachable; without
            // one, they are told to check their network settings.
            boolean isNetWorkAvailable = NetUtils.hasNetwork(listener.activity);
            if (isNetWorkAvailable) {
                listener.activity.conversationFragment
                        .showErrorMessage("连接不到聊天服务器");
            } else {
                listener.activity.conversationFragment
                        .showErrorMessage("当前网络不可用，请检查网络设置");
            }
        }
    }
}
