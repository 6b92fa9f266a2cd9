/*
 * GroupBlacklistLoadTask posts this to the UI thread when fetching the group blacklist fails. It
 * shows a network-error toast and hides the activity's progress bar.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;
import android.widget.Toast;

class BlacklistLoadFailedRunnable implements Runnable {
	final GroupBlacklistLoadTask task;

	BlacklistLoadFailedRunnable(GroupBlacklistLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.activity.getApplicationContext(), "获取失败,请检查网络或稍后再试",
				Toast.LENGTH_SHORT).show();
		task.activity.progressBar.setVisibility(View.INVISIBLE);
	}
}
