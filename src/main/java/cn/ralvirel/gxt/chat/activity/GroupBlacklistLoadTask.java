/*
 * Background job that fetches the blocked users of the activity's group from the chat SDK and
 * sorts them. It builds the BlacklistAdapter, then posts BlacklistShowRunnable to the UI thread,
 * or posts BlacklistLoadFailedRunnable on an EaseMobException.
 */
package cn.ralvirel.gxt.chat.activity;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.Collections;
import java.util.List;

class GroupBlacklistLoadTask implements Runnable {
	final GroupBlacklistActivity activity;

	GroupBlacklistLoadTask(GroupBlacklistActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void run() {
		try {
			List<String> blacklists = EMGroupManager.getInstance().getBlockedUsers(activity.groupId);
			// A null list posts nothing, so the progress bar stays visible.
			if (blacklists != null) {
				Collections.sort(blacklists);
				// The adapter is assigned here, before BlacklistShowRunnable, which reads it, is
				// posted.
				activity.adapter = activity.new BlacklistAdapter(activity, 1, blacklists);
				activity.runOnUiThread(new BlacklistShowRunnable(this));
				
			}
		} catch (EaseMobException e) {
			activity.runOnUiThread(new BlacklistLoadFailedRunnable(this));
		}
	}
}
