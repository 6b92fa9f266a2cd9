/*
 * Item-click handler for the groups list. It looks up the tapped Group in the activity's
 * groupAdapter and starts ChatActivity in group mode.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvirel.gxt.chat.domain.Group;

/**
 * A tapped group opens its group chat, keyed by the group's chat id.
 */
class GroupsItemClickListener implements AdapterView.OnItemClickListener {
	final GroupsActivity activity;

	GroupsItemClickListener(GroupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Group group = activity.groupAdapter.getItem(position);
		Intent intent = new Intent(activity, ChatActivity.class);
		// The chatType extra marks this chat as a group chat. groupChatId carries the chat-server
		// id, not the group.getId() value used by ServerApi.
		intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
		intent.putExtra("groupChatId", group.getEasemobId());
		activity.startActivity(intent);
	}
}
