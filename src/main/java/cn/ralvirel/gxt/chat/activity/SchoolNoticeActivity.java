/*
 * The list, adapter and notices list are created once in onCreate; onResume refills that same list
 * in place every time. Messages from each conversation whose account is a key of the application's
 * special-names map are merged. They are sorted newest first with NoticeTimeComparator and wrapped
 * as Notice items whose sender is that account's special name.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.SchoolNoticeAdapter;
import cn.ralvirel.gxt.chat.domain.Notice;
import cn.ralvirel.gxt.chat.utils.ActivityUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 校园通知：学校账号会话中的消息，最新的在前
 */
public class SchoolNoticeActivity extends BaseActivity {

	SchoolNoticeAdapter adapter;
	/**
	 * Shared with the adapter by reference, so it is only ever cleared and refilled, never
	 * replaced.
	 */
	private List<Notice> notices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_notice);

		ListView listView = (ListView) findViewById(R.id.list);
		notices = new ArrayList<Notice>();
		adapter = new SchoolNoticeAdapter(this, notices);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SchoolNoticeItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到页面重新读取，已读状态随之更新
		Map<String, String> specialNames = GXTApplication.getInstance().getSpecialNames();
		List<EMMessage> messages = new ArrayList<EMMessage>();
		for (String account : specialNames.keySet()) {
			messages.addAll(EMChatManager.getInstance().getConversation(account).getAllMessages());
		}
		// Sorting after the merge interleaves the accounts by time instead of grouping them by
		// conversation.
		Collections.sort(messages, new NoticeTimeComparator());
		// Refilling the same list object keeps the adapter's reference valid, so
		// notifyDataSetChanged is enough.
		notices.clear();
		for (EMMessage message : messages) {
			// 带链接的通知：属性goto_url，msg_type为Notice.TYPE_LINK
			notices.add(new Notice(message.getMsgId(), message.getMsgId(), null,
					specialNames.get(message.getFrom()), message.getMsgTime(),
					ActivityUtils.getMessageDigest(message, this),
					message.getStringAttribute("goto_url", null),
					message.getIntAttribute("msg_type", Notice.TYPE_NONE), !message.isUnread()));
		}
		// Must run after the list is rebuilt, so the view reads the new contents.
		adapter.notifyDataSetChanged();
	}
}
