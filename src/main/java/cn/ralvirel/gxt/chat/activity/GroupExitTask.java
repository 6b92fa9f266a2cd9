/*
 * Leaves the group on a background thread in a fixed order: the chat SDK first, then the app
 * server, then the local database row and the application's group map. Only after all of these
 * does it post GroupExitSuccessRunnable.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;

import com.easemob.chat.EMGroupManager;

class GroupExitTask implements Runnable {
	final GroupDetailsActivity activity;

	GroupExitTask(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			EMGroupManager.getInstance().exitFromGroup(
					activity.group.getEasemobId());
			ServerApi.leaveGroup(activity.group.getId());

			activity.groupDao.deleteGroupById(activity.group.getId());
			GXTApplication.getInstance().getGroups()
					.remove(activity.group.getEasemobId());

			activity.runOnUiThread(new GroupExitSuccessRunnable(this));
		} catch (ApiException e) {
			// ApiException is caught before the general Exception, so server errors show the
			// server's text with token handling. Everything else, including SDK errors, gets the
			// generic failure toast.
			activity.runOnUiThread(new GroupExitApiErrorRunnable(this, e));
		} catch (Exception e) {
			activity.runOnUiThread(new GroupExitErrorRunnable(this, e));
		}
	}

}
