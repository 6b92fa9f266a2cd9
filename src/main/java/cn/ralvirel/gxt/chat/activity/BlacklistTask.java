/*
 * Adds one user to the chat SDK's blacklist on the worker thread started by addToBlacklist. It
 * then posts BlacklistSuccessTask or BlacklistFailureTask to the UI thread, handing over the same
 * progress dialog so the result task can dismiss it.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

class BlacklistTask implements Runnable {

	final ContactListFragment contactFragment;
	private final String userId;
	private final ProgressDialog dialog;

	BlacklistTask(ContactListFragment contactFragment, String userId,
			ProgressDialog dialog) {
		this.contactFragment = contactFragment;
		this.userId = userId;
		this.dialog = dialog;
	}


	@Override
	public void run() {
		try {
			// 调用sdk的添加到黑名单方法
			EMContactManager.getInstance().addUserToBlackList(userId, false);
			// View work must go through runOnUiThread because run() executes on the worker thread.
			contactFragment.getActivity().runOnUiThread(
					new BlacklistSuccessTask(this, dialog));
		} catch (EaseMobException e) {
			e.printStackTrace();
			contactFragment.getActivity().runOnUiThread(
					new BlacklistFailureTask(this, dialog));
		}
	}

}
