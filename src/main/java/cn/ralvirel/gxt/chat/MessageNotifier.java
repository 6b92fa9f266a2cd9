/*
 * Builds the text of chat notifications for the SDK: the ticker, the summary line and the title
 * for each incoming message. Senders are named by checking, in order, the school-notice special
 * names map, the cached friend map by chat username, the message's "name" attribute and finally
 * the raw sender id. Text messages have short bracketed tokens replaced by a fixed marker before
 * display.
 */
package cn.ralvirel.gxt.chat;

import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.utils.ActivityUtils;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;

import java.util.Map;

class MessageNotifier implements OnMessageNotifyListener{
	final ChatHelper helper;
	
	MessageNotifier(ChatHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public String onNewMessageNotify(EMMessage message) {
		// 设置状态栏的消息提示，可以根据message的类型做相应提示
		String ticker =  ActivityUtils.getMessageDigest(message, helper.context);
		if(message.getType() == EMMessage.Type.TXT){
			// Any bracketed run of two or three characters is replaced, for example "hi[ab]"
			// becomes "hi[表情]"; shorter or longer brackets such as "[a]" stay as they are.
			ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
		}
		String fromUserAccount = message.getFrom();
		String resultTip = null;
		// A special-names sender takes precedence, so a school account that is also a friend is
		// still shown as a notice.
		if (GXTApplication.getInstance().getSpecialNames()
				.containsKey(fromUserAccount)) {//是学校通知
			
			resultTip = "校务通知：" + ticker;
			
		} else {//是好友消息
			
			Friend friend = GXTApplication.getInstance().getFriendsByName()
					.get(fromUserAccount);
			if (friend != null) {	
				resultTip = friend.getName() + ": " + ticker;	
				
			} else {
				// Unknown senders fall back to the "name" attribute sent with the message, or to
				// the sender id when that attribute is absent.
				String userName = message.getStringAttribute("name", message.getFrom());
				resultTip = userName + ": " + ticker;
				
				
			}
			
		}
		return resultTip;
	}

	@Override
	public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
		// 创建提示消息
		String latestMessage = ActivityUtils.getMessageDigest(message, helper.context);
		if(message.getType() == EMMessage.Type.TXT){
			latestMessage = latestMessage.replaceAll("\\[.{2,3}\\]", "[表情]");
		}
		// The friend lookup runs before the chat type check, so group messages are prefixed by the
		// sender's friend name when it is known.
		String username = message.getStringAttribute("name", message.getFrom());
		String displayName = username;
		Friend friend = GXTApplication.getInstance().getFriendsByName().get(message.getFrom());
		if (friend != null) {		
			displayName = friend.getName();
			
		}
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			//群消息
			latestMessage = displayName + ":" + latestMessage;
			
		} else {
			
			Map<String, String> specialNames = GXTApplication.getInstance().getSpecialNames();
			// A single-chat message from an ordinary friend gets no name prefix; only special-name
			// senders are prefixed here.
			if (specialNames.containsKey(message.getFrom())) {//是学校通知
				
				String noticeName = specialNames.get(message.getFrom());
				
				latestMessage = noticeName + ":" + latestMessage;
				
			} 
			
		}
		
		return latestMessage;
			
		
	}

	@Override
	public String onSetNotificationTitle(EMMessage message) {
		// 设置状态栏标题
		String nickName = "";
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			// For group chats, the title is the group name looked up by the message's target id.
			EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
			// A group not loaded here yet leaves the title empty.
			if (group != null) {
				nickName = group.getGroupName();
			}
		} else{
	
			Map<String, String> specialNames = GXTApplication.getInstance().getSpecialNames();//获取学校联系人列表
			// Single chats try special names first, then the friend name, then the "name"
			// attribute or the sender id.
			if (specialNames.containsKey(message.getFrom())) {//是学校通知
				
				nickName = specialNames.get(message.getFrom());
				
			} else {
				
				Friend friend = GXTApplication.getInstance().getFriendsByName().get(message.getFrom());
				if (friend != null) {		
					nickName = friend.getName();					
					
				} else {
					nickName = message.getStringAttribute("name", message.getFrom());
					
				}				
			}
			
		}		
		return nickName;
	}

	@Override
	public int onSetSmallIcon(EMMessage message) {
		// 设置小图标
		return 0;
	}

}
