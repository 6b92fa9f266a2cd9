package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class RemoveFailedToast implements Runnable {
    final BlacklistActivity outer;

    RemoveFailedToast(BlacklistActivity blacklistActivity) {
        outer = blacklistActivity;
    }

    @Override
    public void run() {
        // Uses the application context; 0 is Toast.LENGTH_SHORT.
        Toast.makeText(outer.getApplicationContext(), "移出失败", 0).show();
    }
}
