/*
 * Success step of GroupDeleteTask, run on the UI thread: it dismisses the progress dialog, removes
 * the member from the activity's list and refreshes the adapter.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.domain.GroupMember;

class GroupDeleteSuccessRunnable implements Runnable {
	final GroupDeleteTask task;
	private final String memberId;

	GroupDeleteSuccessRunnable(GroupDeleteTask task, String memberId) {
		this.task = task;
		this.memberId = memberId;
	}

	@Override
	public void run() {
		task.activity.progressDialog.dismiss();
		// A probe object carrying only the uid is passed to List.remove, so the member is found
		// only if GroupMember equality compares that field.
		GroupMember groupMember = new GroupMember("", "", "", "", "", memberId);
		task.activity.members.remove(groupMember);
		task.activity.memberAdapter.notifyDataSetChanged();
	}
}
