/*
 * Reports a failed group-nickname request on the UI thread: it closes the progress dialog of the
 * task's activity and shows the server's message in a toast.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;

class GroupNicknameErrorRunnable implements Runnable {
	final GroupNicknameTask task;
	/**
	 * Kept for its error code and message, which run reads on the UI thread.
	 */
	private final ApiException error;

	GroupNicknameErrorRunnable(GroupNicknameTask task, ApiException e) {
		this.task = task;
		this.error = e;
	}

	@Override
	public void run() {
		// The dialog is dismissed before the toast, so it never stays up after a failed request.
		task.activity.progressDialog.dismiss();
		Toast.makeText(task.activity.getApplicationContext(),
				error.getErrorMessage(), Toast.LENGTH_SHORT).show();
		// On error code 1002, the application's onTokenInvalid is also called after the toast.
		if (ApiException.ERROR_CODE_TOKEN_INVALID == error.getErrorCode()) {
			GXTApplication.getInstance().onTokenInvalid();
		}
	}
}
