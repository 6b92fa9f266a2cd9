/*
 * Shows a short toast on GroupBlacklistActivity saying that removing a user from the blacklist
 * failed.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class BlacklistRemoveFailedRunnable implements Runnable {
	final GroupBlacklistActivity activity;

	BlacklistRemoveFailedRunnable(GroupBlacklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(), "移出失败",
				Toast.LENGTH_SHORT).show();
	}
}
