/*
 * Uses the GroupsActivity only as a Context to start GroupPickContactsActivity with a bare intent,
 * so no result comes back to the group list.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;

/**
 * The "+" of the group list: picks contacts for a new group (GroupPickContactsActivity without a
 * groupId).
 */
class NewContactClickListener implements View.OnClickListener {
	final GroupsActivity activity;

	NewContactClickListener(GroupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, GroupPickContactsActivity.class));
	}
}
