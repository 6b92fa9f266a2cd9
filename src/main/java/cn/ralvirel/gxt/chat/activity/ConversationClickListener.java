/*
 * Turns a tap on a conversation row into navigation. It finds the SDK conversation for the tapped
 * contact and refuses the signed-in user's own name with a toast. Otherwise it starts ChatActivity
 * for group chats and ordinary users, or SchoolNoticeActivity for names in the application's
 * special-names map. For a single chat it picks a display name from the friend map, then from the
 * first received message's "name" attribute, and last from the username itself.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.domain.Friend;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

class ConversationClickListener implements AdapterView.OnItemClickListener {
	final ConversationHistoryFragment owner;

	ConversationClickListener(ConversationHistoryFragment parent) {
		owner = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's header count is subtracted so the tapped position lines up with the adapter's
		// row index.
		EMConversation conversation = EMChatManager.getInstance().getConversation(owner.adapter.getItem(position
				- owner.listView.getHeaderViewsCount()).getUsername());
		// 判断如果不是自己才进行会话的处理
		final String chatUserId = conversation.getUserName();
		if (!chatUserId.equals(GXTApplication.getInstance()
				.getUsername())) {
			// 进入聊天页面
			Intent intent = new Intent(owner.getActivity(), ChatActivity.class);

			if (conversation.isGroup()) {
				// it is group chat
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				// Group chats carry their id under "groupChatId", a different key from the
				// "groupId" that ContactClickListener sends.
				intent.putExtra("groupChatId", conversation.getUserName());
				owner.startActivity(intent);
			} else {
				// it's single chat
				// 官方账号进入学校公告页面
				if (GXTApplication.getInstance()
						.getSpecialNames().containsKey(conversation.getUserName())) {
					// Accounts found in getSpecialNames open the notice screen, and no chat extras
					// are sent.
					Intent accountIntent = new Intent(owner.getActivity(),
							SchoolNoticeActivity.class);
					owner.startActivity(accountIntent);
				} else {
					Friend friend = GXTApplication.getInstance()
							.getFriendsByName().get(conversation.getUserName());
					String nickName = null;
					if (friend == null) {
						// 非好友时取第一条收到的消息中的名字
						List<EMMessage> list = conversation.getAllMessages();
						for (EMMessage m : list) {
							if (m.direct == EMMessage.Direct.RECEIVE) {
								nickName = m.getStringAttribute("name", "");
								break;
							}
						}
					} else {
						nickName = friend.getNickName();
					}
					// nickName is still null only when the user is not a friend and no received
					// message exists, for example a chat with only sent messages; the username
					// then serves as the name.
					if (nickName == null) {
						nickName = conversation.getUserName();
					}
					intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
					intent.putExtra("userId", chatUserId);
					intent.putExtra("userName", nickName);
					owner.startActivity(intent);
				}
			}
		} else {
			Toast toast = Toast.makeText(owner.getActivity(), "不能和自己聊天",
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

}
