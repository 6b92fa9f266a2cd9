package cn.ralvirel.gxt.chat.activity;

import com.easemob.util.NetUtils;

class ConnectErrorRunnable implements Runnable {
    final MainActivity.ConnectionListener outer;
    private final int errorCode;

    ConnectErrorRunnable(MainActivity.ConnectionListener connectionListener, int i) {
        outer = connectionListener;
        errorCode = i;
    }

    @Override
    public void run() {
        // Code -1014 only shows the conflict dialog; the loading state and error text are left
        // alone.
        if (errorCode == -1014) {
            outer.activity.showConflictDialog();
        } else {
            // Any other code turns loading on and picks the message by whether a network is
            // present.
            outer.activity.conversationFragment.setLoading(true);

            boolean isNetWorkAvailable = NetUtils.hasNetwork(outer.activity);
            if (isNetWorkAvailable) {
                outer.activity.conversationFragment
                        .showErrorMessage("连接不到聊天服务器");
            } else {
                outer.activity.conversationFragment
                        .showErrorMessage("当前网络不可用，请检查网络设置");
            }
        }
    }
}
