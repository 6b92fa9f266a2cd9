/*
 * Shows the recent-conversation list. It builds contacts for friends' chats and joined groups that
 * have messages, sorts them newest first, and hands them to a ChatHistoryAdapter on a ListView.
 * Click, touch and menu-button handling live in small listener classes that read this fragment's
 * package-private fields at event time. A search box filters the adapter as the user types, and a
 * context menu deletes a conversation together with its stored invitation rows. onActivityCreated
 * must run before anything else, because it sets the views and the friend map that refresh and the
 * listeners use.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.ChatHistoryAdapter;
import cn.ralvirel.gxt.chat.db.NewFriendsMsgDao;
import cn.ralvirel.gxt.chat.domain.Friend;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录fragment
 */
public class ConversationHistoryFragment extends Fragment {
	/**
	 * Last value passed to onHiddenChanged; it starts false, so onResume refreshes until the
	 * fragment is hidden.
	 */
	private boolean hidden;
	ListView listView;
	ChatHistoryAdapter adapter;
	InputMethodManager inputMethodManager;
	/**
	 * Friend map keyed by name, fetched once in onActivityCreated; loadConversations walks its
	 * values on every refresh.
	 */
	private Map<String, Friend> friends;

	EditText searchEdit;
	ImageButton searchClearButton;
	public TextView connectErrorView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation_history,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		 connectErrorView = (TextView) getView().findViewById(R.id.tv_connect_errormsg);
		 friends = GXTApplication.getInstance()
				 .getFriendsByName(); // 调用了新的获取好友列表的方法
		listView = (ListView) getView().findViewById(R.id.list);
		// This first adapter is replaced by refresh, which builds its adapter with
		// R.layout.row_chat_history.
		adapter = new ChatHistoryAdapter(getActivity(),
				1, loadConversations());
		listView.setAdapter(adapter);
		// The listener reads owner.adapter on every click, so it keeps working after refresh
		// swaps in a new adapter.
		listView.setOnItemClickListener(new ConversationClickListener(this));
		registerForContextMenu(listView);
		// The touch listener returns false, so touches still reach the list for scrolling and
		// clicks after the keyboard is hidden.
		listView.setOnTouchListener(new HideKeyboardTouchListener(this));

		searchEdit = (EditText) getView().findViewById(R.id.query);
		searchClearButton = (ImageButton) getView().findViewById(R.id.search_clear);
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
				// The filter is applied to whichever adapter the field holds at the moment the
				// text changes.
				adapter.getFilter().filter(s);
				// The clear button shows only while the query has text; INVISIBLE keeps its space
				// in the layout.
				if (s.length() > 0) {
					searchClearButton.setVisibility(View.VISIBLE);
				} else {
					searchClearButton.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		searchClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty sequence, which resets the
				// filter and hides this button.
				searchEdit.getText().clear();

			}
		});
		getView().findViewById(R.id.iv_new_contact).setOnClickListener(
				new MenuButtonClickListener(this));
	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View view,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_message) {
			AdapterView.AdapterContextMenuInfo deleteMenuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			EMContact contact = adapter
					.getItem(deleteMenuInfo.position);
			boolean isGroup = contact instanceof EMGroup;
			// The SDK conversation is deleted with its group flag, and then the rows stored under
			// the same username in the local new-friends message table are deleted too.
			EMChatManager.getInstance().deleteConversation(
					contact.getUsername(), isGroup);
			new NewFriendsMsgDao(getActivity()).deleteByUsername(contact
					.getUsername());

			adapter.remove(contact);
			adapter.notifyDataSetChanged();
			// once the list has been filtered, remove only takes the row from the unfiltered
			// list: filtering again shows the list without it
			adapter.getFilter().filter(searchEdit.getText());
			// 更新消息未读数
			((MainActivity) getActivity()).updateUnreadMsgLabel();
		} else {
			// Other items go to the default handling and return its result; the delete path
			// returns true to mark the selection as handled.
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stored so that onResume skips refresh while the fragment is hidden.
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}

	}

	/**
	 * Builds a fresh adapter from loadConversations instead of updating the old one; the listeners
	 * read the adapter field on each event and so pick up the new one.
	 */
	public void refresh() {
		adapter = new ChatHistoryAdapter(getActivity(),
				R.layout.row_chat_history, loadConversations());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 与聊天服务器断开时显示错误提示，连上后隐藏
	 */
	public void setLoading(boolean loading) {
		// true shows the error banner, and false removes it from the layout with GONE.
		connectErrorView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public void showErrorMessage(String message) {
		connectErrorView.setText(message);
	}

	/**
	 * Friends' single chats and groups with at least one message end up in the list.
	 */
	private List<EMContact> loadConversations() {
		List<EMContact> list = new ArrayList<EMContact>();
		// Each friend's conversation is looked up by chat username, and a contact carrying the
		// friend's nickname is added only when the conversation has at least one message.
		for (Friend f : friends.values()) {
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(f.getChatUsername());
			if (conversation.getMsgCount() > 0) {
				EMContact contact = new EMContact(f.getChatUsername());
				contact.setNick(f.getNickName());
				list.add(contact);
			}
		}
		// group
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(group.getGroupId());

			if (conversation.getMsgCount() > 0) {
				list.add(group);
			}
		}

		sortContacts(list);

		return list;
	}

	private void sortContacts(List<EMContact> list) {
		// A side with no last message sorts after the other, and when both lack one, -1 is
		// returned either way. Otherwise the newer last message comes first: lhs time 200 against
		// rhs time 100 gives Long.compare(100, 200) = -1, which puts lhs first.
		Collections.sort(list, new Comparator<EMContact>() {
			@Override
			public int compare(EMContact lhs, EMContact rhs) {
				EMConversation lconversation = null;
				EMConversation rconversation = null;
				lconversation = EMChatManager.getInstance().getConversation(
						lhs.getUsername());
				rconversation = EMChatManager.getInstance().getConversation(
						rhs.getUsername());

				if (rconversation.getLastMessage() == null) {
					return -1;
				} else if (lconversation.getLastMessage() == null) {
					return 1;
				} else if (rconversation.getMsgCount() > 0
						&& lconversation.getMsgCount() <= 0) {
					return -1;
				} else if (lconversation.getMsgCount() > 0
						&& rconversation.getMsgCount() <= 0) {
					return 1;
				} else {
					return Long.compare(rconversation.getLastMessage().getMsgTime(),
							lconversation.getLastMessage().getMsgTime());
				}
			}
		});
	}
}
