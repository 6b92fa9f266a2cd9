/*
 * Handles confirmation of a dialog on FriendInfoActivity. It checks the network first, then
 * cancels any running loadTask so only one task is active. It sets the activity's mode before the
 * new FriendOperationTask is built from that mode.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.User;

/**
 * Dialog button handler that restarts the friend info task in TYPE_DELETE mode for the current friend.
 */
class FriendInfoDialogClickListener implements DialogInterface.OnClickListener {
	final FriendInfoActivity activity;

	FriendInfoDialogClickListener(FriendInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a network only a toast is shown; the existing task is neither cancelled nor
		// replaced.
		if (!activity.isNetworkAvailable(activity)) {

			Toast.makeText(activity, R.string.network_none,
					Toast.LENGTH_SHORT).show();
		} else {
			if (activity.loadTask != null) {
				activity.loadTask.cancel(true);
			}

			activity.mode = FriendInfoActivity.TYPE_DELETE;

			Log.i("FriendInfoActivity", "onclick overflow");
			activity.loadTask = activity.new FriendOperationTask(activity.mode);
			User user = GXTApplication.getInstance().getAccount();
			// The arguments, in order, are the signed-in account's uid, the friend's uid and the
			// friend's chat username.
			activity.loadTask.execute(user.getUid(), activity.friend.getUid(),
					activity.friend.getChatUsername());

		}

	}
}
