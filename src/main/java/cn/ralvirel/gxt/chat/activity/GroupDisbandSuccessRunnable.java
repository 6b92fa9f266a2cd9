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
		// Sets RESULT_OK, then closes both this screen and the chat screen.
		task.activity.setResult(Activity.RESULT_OK);
		task.activity.finish();
		ChatActivity.activityInstance.finish();
	}
}
