/*
 * Removes one member from the activity's group on the app server from a background thread. On
 * success it posts GroupDeleteSuccessRunnable with the removed uid. On ApiException it posts an
 * inline runnable that dismisses the progress dialog and shows the server's message.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;

class GroupDeleteTask implements Runnable {
	final GroupDetailsActivity activity;
	private final String memberId;

	GroupDeleteTask(GroupDetailsActivity activity, String memberId) {
		this.activity = activity;
		this.memberId = memberId;
	}

	@Override
	public void run() {
		try {
			ServerApi.removeGroupMember(activity.group.getId(), memberId);
			activity.runOnUiThread(new GroupDeleteSuccessRunnable(this,
					memberId));
		} catch (final ApiException e) {
			// On failure the error is shown on the UI thread, and code 1002 also calls
			// onTokenInvalid.
			activity.runOnUiThread(new Runnable() {
				// The exception is declared final so this anonymous runnable can capture it and
				// read it later on the UI thread.
				public void run() {
					activity.progressDialog.dismiss();
					Toast.makeText(activity.getApplicationContext(),
							e.getErrorMessage(), Toast.LENGTH_SHORT).show();
					if (ApiException.ERROR_CODE_TOKEN_INVALID == e.getErrorCode()) {
						GXTApplication.getInstance().onTokenInvalid();
					}
				}
			});
		}
	}
}
