/*
 * Handles the save button of the friend-name dialog. It reads the typed name, replaces any running
 * loadTask with a new FriendOperationTask, flags the activity as pending and closes the dialog.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;
import android.widget.EditText;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.User;

/**
 * Saves the friend info by running FriendOperationTask without a mode, then closes the dialog.
 */
class FriendInfoSaveClickListener implements View.OnClickListener {
	final FriendInfoActivity activity;
	private final EditText input;

	FriendInfoSaveClickListener(FriendInfoActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		String name = input.getText().toString();
		// An empty name keeps the friend's current one.
		if (name != null && name.length() == 0) {
			name = activity.friend.getName();
		}
		if (activity.loadTask != null) {
			activity.loadTask.cancel(true);
		}
		activity.loadTask = activity.new FriendOperationTask();
		User user = GXTApplication.getInstance().getAccount();
		// Argument order: account uid, friend uid, friend chat username, the account's nickname
		// and avatar joined by a comma, the chosen name, and the friend's avatar URL; for example,
		// nickname "nick" and avatar "a.png" give "nick,a.png".
		activity.loadTask.execute(user.getUid(), activity.friend.getUid(),
				activity.friend.getChatUsername(), user.getNickname() + ","
						+ user.getAvatar(), name,
				activity.friend.getAvatarUrl());
		activity.pending = true;
		activity.dialog.dismiss();
	}

}
