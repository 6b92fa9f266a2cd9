/*
 * Receives message-acknowledgement broadcasts and looks up the acknowledged message in the
 * conversation with the sender. It marks the message acked unless it belongs to a single chat that
 * is currently open in ChatActivity with that same sender.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

class MessageAckReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MessageAckReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // abortBroadcast stops this ordered broadcast from reaching lower-priority receivers.
        abortBroadcast();
        String msgId = intent.getStringExtra("msgid");
        String theOtherName = intent.getStringExtra("from");
        EMConversation conversationWithTheOther = EMChatManager.getInstance()
                .getConversation(theOtherName);
        // A missing conversation or message ends handling silently, with nothing marked.
        if (conversationWithTheOther == null)
            return;
        EMMessage message = conversationWithTheOther.getMessage(msgId);
        if (message == null)
            return;
        // Example: a single-chat message from x, while ChatActivity chats with x, is left
        // unmarked. The same message with ChatActivity closed, or with a chat open to y, is
        // marked.
        if (ChatActivity.activityInstance == null
                || message.getChatType() != EMMessage.ChatType.Chat
                || !theOtherName.equals(ChatActivity.activityInstance.getToChatUsername()))
            message.isAcked = true;
    }
}
