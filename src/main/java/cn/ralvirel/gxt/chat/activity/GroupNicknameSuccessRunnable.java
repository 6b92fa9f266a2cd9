/*
 * Runs on the UI thread once the nickname request has succeeded. It stores the new nickname on the
 * activity's group, saves the group through groupDao, closes the progress dialog and shows a
 * success toast.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class GroupNicknameSuccessRunnable implements Runnable {
	final GroupNicknameTask task;
	private final String content;

	GroupNicknameSuccessRunnable(GroupNicknameTask task, String content) {
		this.task = task;
		this.content = content;
	}

	@Override
	public void run() {
		// The nickname is saved locally only after the server call returned without an
		// ApiException.
		task.activity.group.setCustomNickname(content);
		task.activity.groupDao.updateGroup(task.activity.group);
		task.activity.progressDialog.dismiss();
		Toast.makeText(task.activity.getApplicationContext(), "修改成功",
				Toast.LENGTH_SHORT).show();
	}
}
