/*
 * Ordered-broadcast receiver for new messages while a chat is open. Messages for the open
 * conversation are consumed and shown; all others become a status-bar notification and continue
 * down the broadcast.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 聊天页面的新消息广播接收者
 */
class ChatMessageReceiver extends BroadcastReceiver {
	final ChatActivity activity;

	ChatMessageReceiver(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String username = intent.getStringExtra("from");
		String msgid = intent.getStringExtra("msgid");
		// The message is fetched from the SDK by its msgid extra.
		EMMessage message = EMChatManager.getInstance().getMessage(msgid);
		// 群聊消息以群id为准
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			username = message.getTo();
		}
		// The key compared is the sender for single chats and the group id for group chats, which
		// matches how ChatActivity keys its conversation.
		if (!username.equals(activity.getToChatUsername())) {
			// 不是当前聊天的消息
			activity.notifyNewMessage(message);
			return;
		}
		// Aborting keeps lower-priority receivers from also announcing a message that is already
		// on screen.
		abortBroadcast();
		activity.adapter.notifyDataSetChanged();
		activity.listView.setSelection(activity.listView.getCount() - 1);
	}
}
