/*
 * GroupMessageBlockTask posts this after finding the group gone locally. It dismisses the progress
 * dialog and tells the user they were removed from the group. It then returns RESULT_OK and
 * finishes this screen and any open ChatActivity.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.Activity;
import android.widget.Toast;

class GroupRemovedNotifyRunnable implements Runnable {
	final GroupMessageBlockTask task;

	GroupRemovedNotifyRunnable(GroupMessageBlockTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.progressDialog.dismiss();
		Toast.makeText(task.activity.getApplicationContext(), "已被移出此群组",
				Toast.LENGTH_SHORT).show();
		task.activity.setResult(Activity.RESULT_OK);
		task.activity.finish();
		if (ChatActivity.activityInstance != null) {
			ChatActivity.activityInstance.finish();
		}
	}
}
