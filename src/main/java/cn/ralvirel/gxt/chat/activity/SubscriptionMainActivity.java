/*
 * Shows the messages of one fixed chat conversation as a newest-first list of subscription items
 * and keeps that list current. Every resume reloads all stored messages of the conversation from
 * the chat SDK and converts each one through toSubscriptionMessage. While the activity exists, a
 * broadcast receiver puts newly arrived messages from the same sender at the top of the list. The
 * list is shared by the adapter, the receiver and the context-menu delete, so each change to it is
 * followed by notifyDataSetChanged. Leaving the screen resets the conversation's unread count.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.adapter.SubscriptionAdapter;
import cn.ralvirel.gxt.chat.domain.Subscription;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionMainActivity extends BaseActivity {
	/**
	 * Id of the only conversation shown; each incoming broadcast's sender is also compared with
	 * it.
	 */
	private String conversationId;

	/**
	 * Backing list given to the adapter, with index 0 as the top row, so adapter positions are
	 * indexes into this list.
	 */
	private List<Subscription> messages;

	/**
	 * Assigned in onResume and null before the first resume, which is why onPause checks it.
	 */
	private EMConversation conversation;

	SubscriptionAdapter adapter;

	public static final String SUBSCRIPTION_CHAT_ID = "subscription_chat_id";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_main);
		ListView listView = (ListView) findViewById(R.id.listView_subscription);
		// Fixed conversation id; the receiver shows a message only when its sender equals this
		// value.
		conversationId = "9c7f6c96459e386f7a7a19f9983ee04a";
		messages = new ArrayList<Subscription>();
		adapter = new SubscriptionAdapter(messages, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SubscriptionItemClickListener(this));
		registerForContextMenu(listView);
		// 注册一个新消息等待接收的广播
		receiver = new NewMessageReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// With priority 5 this receiver runs before lower-priority receivers of the ordered
		// broadcast, and abortBroadcast in onReceive then stops the broadcast from reaching them.
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);

	}

	@Override
	protected void onPause() {
		// Marks the conversation as read on leaving; this is skipped if onResume never loaded it.
		if(conversation!=null){
			conversation.resetUnreadMsgCount();
		}
		super.onPause();
	}

	private NewMessageReceiver receiver;

	@Override
	protected void onDestroy() {
		// 注销广播接收者
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.delete_school_notice, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_school_notice:
			AdapterContextMenuInfo adapterContextMenuInfo = (AdapterContextMenuInfo) item
					.getMenuInfo();
			int position = adapterContextMenuInfo.position;
			// The menu position indexes this list directly because the adapter is backed by it.
			// The message is removed from the stored conversation first and then from the visible
			// list.
			Subscription subscription = messages.get(position);
			deleteMessage(subscription);
			messages.remove(position);
			adapter.notifyDataSetChanged();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	private void deleteMessage(Subscription s) {
		conversation.removeMessage(s.getName());
	}

	/**
	 * Builds a Subscription from a message's custom attributes: missing int attributes become 0
	 * and missing string attributes become "". The body must be a TextMessageBody or the cast
	 * throws.
	 */
	private Subscription toSubscriptionMessage(EMMessage message) {
		int id = message.getIntAttribute("subscription_id", 0);
		int type = message.getIntAttribute("subscription_type", 0);
		String content = ((TextMessageBody) message.getBody()).getMessage();
		String summary = message.getStringAttribute("subscription_summary", "");
		long time = message.getMsgTime();
		String from = message.getStringAttribute("subscription_from", "");
		String imgUrl = message.getStringAttribute("subscription_img_url", "");
		String url = message.getStringAttribute("subscription_detail_url", "");
		return new Subscription(id, message.getMsgId(),
				content, summary, time, from, imgUrl, type, url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (messages == null) {
			messages = new ArrayList<Subscription>();
		}
		// The list is rebuilt from scratch on each resume, so messages that arrived while paused
		// show up; clearing first prevents duplicates.
		messages.clear();
		conversation = EMChatManager.getInstance().getConversation(
				conversationId, false);
		List<EMMessage> dbData = conversation.getAllMessages();

		for (EMMessage message : dbData) {
			Subscription subscription = toSubscriptionMessage(message);
			// Inserting each message at index 0 reverses the order returned by getAllMessages; for
			// example [a, b, c] becomes [c, b, a].
			messages.add(0, subscription);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborts every ordered new-message broadcast, including messages that are only passed
			// on to notifyNewMessage.
			abortBroadcast();
			// 发消息的人的username
			String username = intent.getStringExtra("from");
			// 消息id
			String msgid = intent.getStringExtra("msgid");

			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			// Group messages and messages from any other sender are not listed here; they are
			// handed to notifyNewMessage instead.
			if (message.getChatType() == ChatType.GroupChat
					|| !username.equals(conversationId)) {
				notifyNewMessage(message);
				return;
			}

			Subscription subscription = toSubscriptionMessage(message);
			// Skips a message that is already listed, for example one already loaded by onResume;
			// this depends on how Subscription defines equality.
			if (!messages.contains(subscription)) {
				messages.add(0, subscription);
			}

			adapter.notifyDataSetChanged();
		}
	}

}
