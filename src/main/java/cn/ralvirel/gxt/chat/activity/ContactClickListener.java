/*
 * Opens a chat screen for the tapped row of the owning fragment's adapter, sending a group row as
 * a group chat and any other row as a single chat, and shows a short notice instead when the row's
 * username equals the signed-in user's.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.ralvirel.gxt.chat.GXTApplication;

import com.easemob.chat.EMContact;
import com.easemob.chat.EMGroup;

class ContactClickListener implements AdapterView.OnItemClickListener {
	final ConversationHistoryFragment owner;

	ContactClickListener(ConversationHistoryFragment parent) {
		owner = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is read from the fragment at click time, so the listener follows any adapter
		// that refresh swaps in.
		EMContact user = owner.adapter.getItem(position);
		// 判断如果不是自己才进行会话的处理
		final String chatUserId = user
				.getUsername();
		if (!chatUserId.equals(GXTApplication.getInstance()
				.getUsername())) {
			// 进入聊天页面
			Intent intent = new Intent(owner.getActivity(),
					ChatActivity.class);

			if (user instanceof EMGroup) {
				// it's group chat
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				// A group row sends chatType and groupId; a single row sends only userId, with no
				// chatType extra.
				intent.putExtra("groupId", ((EMGroup) user).getGroupId());
			} else {
				// it's single chat
				intent.putExtra("userId", user.getUsername());
			}
			owner.startActivity(intent);
		} else {
			Toast toast = Toast.makeText(owner.getActivity(), "不能和自己聊天",
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

}
