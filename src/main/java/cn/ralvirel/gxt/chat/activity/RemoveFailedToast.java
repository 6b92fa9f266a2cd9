package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class RemoveFailedToast implements Runnable {
    final BlacklistActivity activity;

    RemoveFailedToast(BlacklistActivity blacklistActivity) {
        activity = blacklistActivity;
    }

    @Override
    public void run() {
        // Uses the application context; 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity.getApplicationContext(), "移出失败", 0).show();
    }
}
