/*
 * Runs after GroupExitTask succeeds. It dismisses the progress dialog, returns RESULT_OK to the
 * caller and finishes both this screen and any open ChatActivity.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.Activity;

class GroupExitSuccessRunnable implements Runnable {
	final GroupExitTask task;

	GroupExitSuccessRunnable(GroupExitTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.progressDialog.dismiss();
		task.activity.setResult(Activity.RESULT_OK);
		task.activity.finish();
		if (ChatActivity.activityInstance != null) {
			ChatActivity.activityInstance.finish();
		}
	}
}
