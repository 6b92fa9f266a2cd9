/*
 * Makes the blocking server call on whatever thread runs it. It then posts
 * GroupNicknameSuccessRunnable, or GroupNicknameErrorRunnable carrying the ApiException, to the UI
 * thread.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;

/**
 * Sends content through setGroupCustomNickname off the UI thread; on success it is stored as the
 * group's custom nickname.
 */
class GroupNicknameTask implements Runnable {
	/**
	 * Both result runnables reach the group, the DAO and the progress dialog through this field.
	 */
	final GroupDetailsActivity activity;
	private final String content;

	GroupNicknameTask(GroupDetailsActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void run() {
		try {
			ServerApi.setGroupCustomNickname(activity.group.getId(),
					content);
			activity.runOnUiThread(new GroupNicknameSuccessRunnable(this,
					content));
		} catch (ApiException e) {
			e.printStackTrace();
			activity.runOnUiThread(new GroupNicknameErrorRunnable(this, e));
		}
	}

}
