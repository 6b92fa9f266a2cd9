/*
 * Click handler for one row's action button that reports the row position and the friend's status
 * to the adapter's listener. The status is read at click time, so a status changed after the row
 * was bound is what gets reported.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.view.View;

import cn.ralvirel.gxt.chat.api.FriendSearch;

/**
 * 行内按钮（添加、发消息、短信邀请）：把行位置与该行的状态码交给adapter的结果监听器
 */
class TipClickListener implements View.OnClickListener {
	final AddContactAdapter adapter;
	private final int position;
	private final FriendSearch friend;

	TipClickListener(AddContactAdapter adapter, int position, FriendSearch friend) {
		this.adapter = adapter;
		this.position = position;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		// The listener is read from the adapter on each click, so it must be set before any row
		// button is pressed.
		adapter.listener.onResult(position, friend.getStatus());
	}
}
