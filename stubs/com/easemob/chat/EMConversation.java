// Stand-in for the chat SDK's EMConversation: the messages exchanged with one user or in one group, in the
// order they were stored; the unread count is the number of messages still marked unread.
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {

	private final String username;
	private final boolean group;
	private final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();

	EMConversation(String username, boolean group) {
		this.username = username;
		this.group = group;
	}

	public String getUserName() {
		return username;
	}

	public boolean isGroup() {
		return group;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getMsgCount() {
		return messages.size();
	}

	public EMMessage getMessage(int position) {
		return messages.get(position);
	}

	public EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId() != null && message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public void resetUnreadMsgCount() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}

	public void removeMessage(String msgId) {
		EMMessage message = getMessage(msgId);
		if (message != null) {
			messages.remove(message);
		}
	}

	/** Stores a message once (a message sent again is not stored twice). */
	public void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	void clear() {
		messages.clear();
	}
}
