/*
 * Takes the conversation list out of its loading state, undoing the loading flag that
 * ConnectErrorRunnable sets on a connection error.
 */
package cn.ralvirel.gxt.chat.activity;

class HideLoadingRunnable implements Runnable {
    final MainActivity.ConnectionListener listener;

    HideLoadingRunnable(MainActivity.ConnectionListener connectionListener) {
        listener = connectionListener;
    }

    @Override
    public void run() {
        listener.activity.conversationFragment.setLoading(false);
    }
}
