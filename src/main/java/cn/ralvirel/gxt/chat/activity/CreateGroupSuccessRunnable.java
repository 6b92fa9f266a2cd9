/*
 * Runs on the UI thread after the server call succeeds. It closes the progress dialog and finishes
 * the activity with RESULT_OK for its caller.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.Activity;

class CreateGroupSuccessRunnable implements Runnable{
	final CreateGroupRunnable task;
	
	CreateGroupSuccessRunnable(CreateGroupRunnable task){
		this.task = task;
	}
	@Override
	public void run() {
		task.owner.activity.progressDialog.dismiss();
		task.owner.activity.setResult(Activity.RESULT_OK);
		task.owner.activity.finish();
	}
}
