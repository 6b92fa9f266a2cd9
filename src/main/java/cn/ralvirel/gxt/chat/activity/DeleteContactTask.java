/*
 * Deletes a contact on a worker thread. It removes the chat-service relationship, calls ServerApi
 * with the friend's uid, deletes the local database row, then drops the friend from both
 * application caches. Any exception posts DeleteFailureTask; otherwise DeleteSuccessTask runs on
 * the UI thread.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.db.FriendDao;
import cn.ralvirel.gxt.chat.domain.Friend;

import com.easemob.chat.EMContactManager;

class DeleteContactTask implements Runnable {

	final ContactListFragment contactFragment;
	private final Friend friend;
	private final ProgressDialog dialog;

	DeleteContactTask(ContactListFragment contactFragment, Friend friend,
			ProgressDialog dialog) {
		this.contactFragment = contactFragment;
		this.friend = friend;
		this.dialog = dialog;
	}

	// 删除联系人
	@Override
	public void run() {
		// The steps run in order and stop at the first exception, so a failure after the server
		// call leaves the later local removals undone.
		try {
			// 删除服务器上的好友关系
			EMContactManager.getInstance().deleteContact(
					friend.getChatUsername());
			ServerApi.getFriendStatus(friend.getUid());
			// 删除数据库中好友数据
			new FriendDao(contactFragment.getActivity())
					.deleteFriendByChatUsername(friend.getChatUsername());
			// 删除缓存中好友数据
			GXTApplication.getInstance().getFriendsById()
					.remove(friend.getUid());
			GXTApplication.getInstance().getFriendsByName()
					.remove(friend.getChatUsername());
			
			contactFragment.getActivity().runOnUiThread(
					new DeleteSuccessTask(this, dialog, friend));
		} catch (final Exception e) {
			contactFragment.getActivity().runOnUiThread(
					new DeleteFailureTask(this, dialog, e));
		}

	}

}
