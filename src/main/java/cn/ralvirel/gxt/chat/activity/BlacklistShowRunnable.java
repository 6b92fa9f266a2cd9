/*
 * Runs on the UI thread after GroupBlacklistLoadTask succeeds: it attaches the adapter the task
 * built to the blacklist view and hides the progress bar.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;

class BlacklistShowRunnable implements Runnable {
	final GroupBlacklistLoadTask task;

	BlacklistShowRunnable(GroupBlacklistLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.blacklistView.setAdapter(task.activity.adapter);
		task.activity.progressBar.setVisibility(View.INVISIBLE);
	}
}
