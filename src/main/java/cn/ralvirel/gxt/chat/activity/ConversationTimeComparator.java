/*
 * Orders conversations by the time of their last message, newest first, by comparing the
 * right-hand time against the left-hand one.
 */
package cn.ralvirel.gxt.chat.activity;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Comparator;

class ConversationTimeComparator implements Comparator<EMConversation> {
	final ConversationHistoryFragment owner;

	ConversationTimeComparator(ConversationHistoryFragment parent) {
		owner = parent;
	}

	@Override
	public int compare(EMConversation lhs, EMConversation rhs) {
		return compareLastMessageTime(lhs, rhs);
	}

	public int compareLastMessageTime(EMConversation lhs, EMConversation rhs) {
		// The names are swapped: lastMsgA is rhs's message, so lhs at 200 against rhs at 100
		// returns -1 and puts lhs first. Both conversations need a last message, because
		// getMsgTime is called on each.
		EMMessage lastMsgA = rhs.getLastMessage();
		EMMessage lastMsgB = lhs.getLastMessage();
		if (lastMsgA.getMsgTime() == lastMsgB.getMsgTime()) {
			return 0;
		} else {
			return lastMsgA.getMsgTime() > lastMsgB.getMsgTime() ? 1 : -1;
		}
	}
}
