/*
 * Compares message2's time against message1's to reverse the order. For example, a time of 200
 * sorts before 100, and equal times return 0.
 */
package cn.ralvirel.gxt.chat.activity;

import com.easemob.chat.EMMessage;

import java.util.Comparator;

/**
 * Newest message first.
 */
class NoticeTimeComparator implements Comparator<EMMessage> {

	@Override
	public int compare(EMMessage message1, EMMessage message2) {
		return Long.valueOf(message2.getMsgTime()).compareTo(message1.getMsgTime());
	}
}
