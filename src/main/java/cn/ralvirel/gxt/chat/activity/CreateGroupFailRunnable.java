/*
 * Runs on the UI thread after group creation fails. It closes the progress dialog, then sends a
 * token-invalid error to the application and shows any other error's message as a toast.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;

class CreateGroupFailRunnable implements Runnable{
	final CreateGroupRunnable task;
	private final ApiException error;
	
	CreateGroupFailRunnable(CreateGroupRunnable task,ApiException error){
		this.task = task;
		this.error = error;
	}
	
	@Override
	public void run() {
		task.owner.activity.progressDialog.dismiss();
		if(ApiException.ERROR_CODE_TOKEN_INVALID == this.error.getErrorCode()){
			GXTApplication.getInstance().onTokenInvalid();
		}else {
			Toast.makeText(task.owner.activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
