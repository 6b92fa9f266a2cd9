/*
 * Shows the application's friends in a sidebar-indexed list and hands the tapped one back to the
 * caller. onCreate fills friends and sorts it by header before the adapter is built over that same
 * list. A tap goes through PickContactItemClickListener to selectContact, which returns the
 * friend's chat username and closes the activity.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.FriendListAdapter;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PickContactActivity extends BaseActivity {
	private ListView contactList;
	private List<Friend> friends;
	protected FriendListAdapter contactAdapter;
	private Sidebar sidebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_contact_no_checkbox);

		contactList = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(contactList);

		friends = new ArrayList<Friend>();
		// 获取好友列表
		loadFriends();

		contactAdapter = new FriendListAdapter(this, R.layout.row_contact,
				friends, sidebar);
		contactList.setAdapter(contactAdapter);

		contactList.setOnItemClickListener(new PickContactItemClickListener(
				this));
	}

	protected void selectContact(int position) {
		// The list has no header, so every position is a friend.
		String username = contactAdapter.getFriend(position)
				.getChatUsername();
		// A caller started with startActivityForResult gets RESULT_OK and reads the name from the
		// "username" extra.
		setResult(RESULT_OK, new Intent().putExtra("username", username));
		finish();
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 获取好友列表
	 * 
	 */
	private void loadFriends() {
		// Entries under the three keys checked below are left out, and the rest are sorted by
		// header.
		friends.clear();
		for (Map.Entry<String, Friend> entry : GXTApplication.getInstance()
				.getFriendsById().entrySet()) {
			if (!entry.getKey().equals("item_new_friends")
					&& !entry.getKey().equals("item_groups")
					&& !entry.getKey().equals("item_subscriptions")) {
				friends.add(entry.getValue());
			}
		}
		// 排序
		Collections.sort(friends, new FriendNameComparator2(this));
	}

}
