/*
 * Dissolves the activity's group on the app server off the UI thread. It then posts
 * GroupDisbandSuccessRunnable, or GroupDisbandErrorRunnable carrying the ApiException.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;

class GroupDisbandTask implements Runnable {
	final GroupDetailsActivity activity;

	GroupDisbandTask(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ServerApi.dissolveGroup(activity.group.getId());
			activity.runOnUiThread(new GroupDisbandSuccessRunnable(this));
		} catch (ApiException e) {
			activity.runOnUiThread(new GroupDisbandErrorRunnable(this, e));
		}
	}
}
