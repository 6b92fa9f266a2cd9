/*
 * Handles taps on whole rows of the contact picker. Friends with no chat username open
 * FriendInfoActivity instead of being selected. Friends listed in existingMemberIds are ignored.
 * All others have their row checkbox toggled and the result recorded in the adapter's
 * checkedStates.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.domain.Friend;

class PickContactsItemClickListener implements AdapterView.OnItemClickListener {
	final GroupPickContactsActivity activity;

	PickContactsItemClickListener(GroupPickContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Friend friend = activity.friends.get(position);
		String userId = friend.getChatUsername();
		if (userId == null || "".equals(userId)) {

			Intent intent = new Intent(activity, FriendInfoActivity.class);
			
			String phone = friend.getPhone();
			intent.putExtra("user_phone", phone);
			intent.putExtra("user_id", friend.getUid());
			activity.startActivity(intent);
			
		} else {
			// A null existingMemberIds excludes no one.
			if (activity.existingMemberIds == null
					|| !activity.existingMemberIds.contains(friend.getUid())) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.checkbox);
				checkBox.toggle();
				// position indexes both activity.friends and checkedStates, so the two must stay
				// in the same order.
				activity.adapter.checkedStates[position] = checkBox
						.isChecked();
			}
		}
	}
}
