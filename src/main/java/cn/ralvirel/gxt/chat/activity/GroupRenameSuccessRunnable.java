/*
 * Applies a rename the server has accepted: it stores the custom name on the group and in the
 * database, updates the title and toasts success.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class GroupRenameSuccessRunnable implements Runnable {
	final GroupRenameTask task;
	private final String groupName;

	GroupRenameSuccessRunnable(GroupRenameTask task, String groupName) {
		this.task = task;
		this.groupName = groupName;
	}

	@Override
	public void run() {
		task.activity.group.setCustomName(groupName);
		task.activity.groupDao.updateGroup(task.activity.group);
		// The title carries the member count; for example, "Team" with 5 members shows "Team(5人)".
		task.activity.groupNameView.setText(groupName + "("
				+ task.activity.memberAdapter.getMemberCount() + "人)");
		task.activity.progressDialog.dismiss();
		Toast.makeText(task.activity.getApplicationContext(), "修改群名称成功",
				Toast.LENGTH_SHORT).show();
	}
}
