/*
 * Handles any failure of GroupExitTask other than ApiException, on the UI thread. It dismisses the
 * progress dialog and toasts a failure prefix followed by the exception's message.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class GroupExitErrorRunnable implements Runnable {
	private final Exception exception;
	final GroupExitTask task;

	GroupExitErrorRunnable(GroupExitTask task, Exception e) {
		this.task = task;
		this.exception = e;
	}

	@Override
	public void run() {
		task.activity.progressDialog.dismiss();
		Toast.makeText(task.activity.getApplicationContext(),
				"退出群聊失败: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
