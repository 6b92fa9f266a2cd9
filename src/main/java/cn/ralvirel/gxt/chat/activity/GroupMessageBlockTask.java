/*
 * Toggles, on a background thread, whether the activity's group messages are blocked. The current
 * flag picks the direction. The chat SDK is changed first, then the app server, and the local flag
 * only after both calls return. An ApiException goes to the error runnable. An EaseMobException
 * reporting that the group no longer exists locally makes the task drop the group and post the
 * removal notice. Any other failure posts a generic failure toast.
 */
package cn.ralvirel.gxt.chat.activity;

import android.util.Log;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class GroupMessageBlockTask implements Runnable {
	final GroupDetailsActivity activity;

	GroupMessageBlockTask(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Example: for a blocked group both calls unblock it and isMsgBlocked ends false; an
			// unblocked group goes the other way.
			if (activity.group.isMsgBlocked()) {
				EMGroupManager.getInstance().unblockGroupMessage(
						activity.group.getEasemobId());
				ServerApi.setGroupBlocked(activity.group.getId(), false);
				activity.group.setMsgBlocked(false);
			} else {
				EMGroupManager.getInstance().blockGroupMessage(
						activity.group.getEasemobId());
				ServerApi.setGroupBlocked(activity.group.getId(), true);
				activity.group.setMsgBlocked(true);
			}
			activity.runOnUiThread(new GroupMessageBlockSuccessRunnable(this));
		} catch (ApiException e) {
			activity.runOnUiThread(new GroupMessageBlockErrorRunnable(this, e));
		} catch (Exception e) {
			Log.e("EaseMobException", String.valueOf(e.getMessage()));
			// String.valueOf turns a null message into "null", which fails this match and falls to
			// the generic failure branch.
			if (e instanceof EaseMobException
					&& "com.easemob.exceptions.EaseMobException: group not exist in local"
							.equals(String.valueOf(e.getMessage()).trim())) {
				// Failures to leave on the chat and app servers are only printed; the local group
				// is removed and the removal notice is shown either way.
				try {
					EMGroupManager.getInstance().exitFromGroup(
							activity.group.getEasemobId());
					ServerApi.leaveGroup(activity.group.getId());
				} catch (EaseMobException e1) {
					e1.printStackTrace();
				} catch (ApiException e1) {
					e1.printStackTrace();
				}

				activity.groupDao.deleteGroupById(activity.group
						.getId());
				GXTApplication.getInstance().getGroups()
						.remove(activity.group.getEasemobId());
				activity.runOnUiThread(new GroupRemovedNotifyRunnable(this));
			} else {
				activity.runOnUiThread(new GroupOperationFailedRunnable(this));
			}
		}
	}
}
