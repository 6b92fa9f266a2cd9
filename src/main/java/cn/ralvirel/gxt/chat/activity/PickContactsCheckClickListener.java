/*
 * Click handler for one row's checkbox in the contact picker's ContactCheckAdapter. A friend
 * without a chat username cannot be picked, so the click is undone and the contact's info page
 * opens with phone and uid. Otherwise the box's new state is stored in checkedStates at this row's
 * position.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import cn.ralvirel.gxt.chat.domain.Friend;

class PickContactsCheckClickListener implements View.OnClickListener {
	final GroupPickContactsActivity.ContactCheckAdapter adapter;
	private final Friend friend;
	private final String phone;
	private final int position;

	PickContactsCheckClickListener(GroupPickContactsActivity.ContactCheckAdapter adapter,
			Friend friend, String phone, int position) {
		this.adapter = adapter;
		this.friend = friend;
		this.phone = phone;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		String userId = this.friend.getChatUsername();
		if (userId == null || "".equals(userId)) {
			// no chat account: undo the check and open the contact's info page
			checkBox.toggle();
			Intent intent = new Intent(adapter.activity, FriendInfoActivity.class);
			intent.putExtra("user_phone", phone);
			intent.putExtra("user_id", friend.getUid());
			adapter.activity.startActivity(intent);
		} else {
			// position is fixed when the listener is created for the row and must lie inside
			// checkedStates.
			adapter.checkedStates[position] = checkBox.isChecked();
		}
	}
}
