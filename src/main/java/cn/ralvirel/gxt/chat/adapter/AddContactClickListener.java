/*
 * Opens AddContactActivity when clicked, starting it from the context of the FriendListAdapter
 * that attaches this listener to its empty-list row's button.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Intent;
import android.view.View;

import cn.ralvirel.gxt.chat.activity.AddContactActivity;

class AddContactClickListener implements View.OnClickListener {
	final FriendListAdapter adapter;

	AddContactClickListener(FriendListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.getContext(), AddContactActivity.class);
		adapter.getContext().startActivity(intent);
	}
}
