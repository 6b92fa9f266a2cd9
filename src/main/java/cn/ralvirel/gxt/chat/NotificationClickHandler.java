/*
 * Chooses the screen that a tapped chat notification opens. Single-chat messages from a
 * special-names sender open SchoolNoticeActivity with no extras. Other single chats open
 * ChatActivity with the sender id, chatType 1 and the "name" attribute. Every other chat type
 * opens ChatActivity with chatType 2, using the message's target id as the group id.
 */
package cn.ralvirel.gxt.chat;

import android.content.Intent;

import cn.ralvirel.gxt.chat.activity.ChatActivity;
import cn.ralvirel.gxt.chat.activity.SchoolNoticeActivity;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;

import java.util.Map;

/**
 * 点击通知后跳转的页面
 */
class NotificationClickHandler implements OnNotificationClickListener{
	
	final ChatHelper helper;
	 
	NotificationClickHandler(ChatHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public Intent onNotificationClick(EMMessage message) {
		Intent intent = null;
		
		Map<String, String> specialNames = GXTApplication.getInstance().getSpecialNames();
		if (message.getChatType() == EMMessage.ChatType.Chat) {//单聊
			
			if (specialNames.containsKey(message.getFrom())) {
				
				intent = new Intent(helper.context, SchoolNoticeActivity.class);			
			} else {			
				
				intent = new Intent(helper.context, ChatActivity.class);
				// An absent "name" attribute passes an empty userName extra.
				String userName = message.getStringAttribute("name", "");
				intent.putExtra("userId", message.getFrom());
				intent.putExtra("chatType", 1); //单聊
				intent.putExtra("userName", userName);
			}			
		}else {//群聊
			intent = new Intent(helper.context, ChatActivity.class);
			intent.putExtra("groupChatId", message.getTo());
			intent.putExtra("chatType", 2);
		}
		
		return intent;
	}

}
