/*
 * Runs on the UI thread when LoadGroupRunnable gets an ApiException. It hides the progress bar,
 * toasts the server message and calls onTokenInvalid for the token-invalid code. The current
 * member list is left untouched.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;
import android.widget.Toast;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;

class GroupMembersErrorRunnable implements Runnable {
	final GroupDetailsActivity.LoadGroupRunnable task;
	private final ApiException error;

	GroupMembersErrorRunnable(GroupDetailsActivity.LoadGroupRunnable task, ApiException e) {
		this.task = task;
		this.error = e;
	}

	@Override
	public void run() {
		task.activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(task.activity.getApplicationContext(),
				error.getErrorMessage(), Toast.LENGTH_SHORT).show();
		if (ApiException.ERROR_CODE_TOKEN_INVALID == error.getErrorCode()) {
			GXTApplication.getInstance().onTokenInvalid();
		}
	}
}
