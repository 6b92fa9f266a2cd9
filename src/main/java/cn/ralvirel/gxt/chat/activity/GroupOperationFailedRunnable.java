/*
 * Generic failure step of GroupMessageBlockTask, run on the UI thread: it dismisses the progress
 * dialog and shows a try-again-later toast.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class GroupOperationFailedRunnable implements Runnable {
	final GroupMessageBlockTask task;

	GroupOperationFailedRunnable(GroupMessageBlockTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.progressDialog.dismiss();
		Toast.makeText(task.activity.getApplicationContext(), "操作失败,请稍后重试",
				Toast.LENGTH_SHORT).show();
	}
}
