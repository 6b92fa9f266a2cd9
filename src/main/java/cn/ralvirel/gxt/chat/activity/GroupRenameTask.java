/*
 * Sends the new custom group name to the app server off the UI thread. It posts
 * GroupRenameSuccessRunnable with the same name, or GroupRenameErrorRunnable with the
 * ApiException; the local group changes only in the success runnable.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;

class GroupRenameTask implements Runnable {
	final GroupDetailsActivity activity;
	private final String groupName;

	GroupRenameTask(GroupDetailsActivity activity, String groupName) {
		this.activity = activity;
		this.groupName = groupName;
	}

	@Override
	public void run() {
		try {
			ServerApi
					.setGroupCustomName(activity.group.getId(), groupName);
			activity.runOnUiThread(new GroupRenameSuccessRunnable(this,
					groupName));
		} catch (ApiException e) {
			e.printStackTrace();
			activity.runOnUiThread(new GroupRenameErrorRunnable(this, e));
		}
	}
}
