/*
 * Ordered-broadcast receiver for read receipts, which ChatActivity registers at priority 5 so that
 * it runs before lower-priority receivers.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;

/**
 * 当前单聊对方的已读回执在这里标记，其他的留给MainActivity
 */
class ChatAckReceiver extends BroadcastReceiver {
	final ChatActivity activity;

	ChatAckReceiver(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String from = intent.getStringExtra("from");
		// A receipt is consumed only in a single chat with its sender; anything else passes on
		// down the ordered broadcast.
		if (activity.chatType == ChatActivity.CHATTYPE_SINGLE && from.equals(activity.getToChatUsername())) {
			abortBroadcast();
			EMMessage message = activity.conversation.getMessage(intent.getStringExtra("msgid"));
			// The id may not be in the open conversation, so a missing message is skipped.
			if (message != null) {
				message.isAcked = true;
			}
		}
	}
}
