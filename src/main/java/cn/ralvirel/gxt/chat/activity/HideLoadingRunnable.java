package cn.ralvirel.gxt.chat.activity;

class HideLoadingRunnable implements Runnable {
    final MainActivity.ConnectionListener outer;

    HideLoadingRunnable(MainActivity.ConnectionListener connectionListener) {
        outer = connectionListener;
    }

    @Override
    public void run() {
        // Clears the conversation list's loading state and changes nothing else.
        outer.activity.conversationFragment.setLoading(false);
    }
}
