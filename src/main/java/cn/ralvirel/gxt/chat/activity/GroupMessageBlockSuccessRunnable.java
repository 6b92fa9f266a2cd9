/*
 * After the block toggle succeeds, this sets the checkbox from the group's updated flag rather
 * than from the click, then dismisses the progress dialog.
 */
package cn.ralvirel.gxt.chat.activity;

class GroupMessageBlockSuccessRunnable implements Runnable {
	final GroupMessageBlockTask task;

	GroupMessageBlockSuccessRunnable(GroupMessageBlockTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.blockMsgCheckBox.setChecked(task.activity.group
				.isMsgBlocked());
		task.activity.progressDialog.dismiss();
	}
}
