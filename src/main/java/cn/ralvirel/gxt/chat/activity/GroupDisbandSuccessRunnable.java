package cn.ralvirel.gxt.chat.activity;

import android.app.Activity;

class GroupDisbandSuccessRunnable implements Runnable {
	final GroupDisbandTask task;

	GroupDisbandSuccessRunnable(GroupDisbandTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.progressDialog.dismiss();
		// Sets RESULT_OK, then closes this screen and the open chat screen too if there is one.
		task.activity.setResult(Activity.RESULT_OK);
		task.activity.finish();
		if (ChatActivity.activityInstance != null) {
			ChatActivity.activityInstance.finish();
		}
	}
}
