/*
 * Shows a short toast saying the removal failed, using BlacklistActivity's application context
 * rather than the activity itself.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class RemoveFailedToast implements Runnable {
    final BlacklistActivity activity;

    RemoveFailedToast(BlacklistActivity blacklistActivity) {
        activity = blacklistActivity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), "移出失败", Toast.LENGTH_SHORT).show();
    }
}
