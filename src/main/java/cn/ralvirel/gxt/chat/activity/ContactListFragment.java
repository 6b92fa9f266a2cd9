/*
 * Shows the contact list built from the application-wide friend cache and offers delete and
 * blacklist actions on long press. onActivityCreated wires the list, sidebar, adapter and
 * listeners. loadFriends refills the single friends list in place, and refresh runs that reload
 * through RefreshContactsTask on the UI thread. Delete and blacklist run on worker threads behind
 * a progress dialog that their result tasks dismiss. Helper classes reach directly into the
 * package-private adapter and inputMethodManager fields.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.FriendListAdapter;
import cn.ralvirel.gxt.chat.db.NewFriendsMsgDao;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.widget.Sidebar;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ContactListFragment extends Fragment {
	private ListView listView;
	private boolean hidden;
	private List<Friend> friends;
	private Sidebar sidebar;
	InputMethodManager inputMethodManager;
	FriendListAdapter adapter;
	private View emptyView;
	/**
	 * Count of leading entries treated as non-contacts: the context menu is offered only at
	 * positions from this index on, and the empty footer appears when the list holds exactly this
	 * many entries.
	 */
	private final int headerCount = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contact_list, container, false);
		// 联系人为空时使用的footerView
		emptyView = inflater.inflate(R.layout.row_contact_empty_view, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//冲突状态下不再初始化
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		listView = (ListView) getView().findViewById(R.id.list);
		sidebar = (Sidebar) getView().findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		//加载好友数据
		friends = new ArrayList<Friend>();
		loadFriends();
		//设置adapter
		adapter = new FriendListAdapter(getActivity(), R.layout.row_contact,
				friends, sidebar);
		listView.setAdapter(adapter);
		// 长按好友弹出删除、移入黑名单菜单
		registerForContextMenu(listView);

		//进入好友申请列表、群聊列表或好友详情
		listView.setOnItemClickListener(new ContactItemClickListener(this));
		
		//隐藏软键盘
		listView.setOnTouchListener(new ContactTouchListener(this));
		
		ImageView addMenu = (ImageView) getView().findViewById(R.id.iv_new_contact);
		addMenu.setOnClickListener(new AddMenuClickListener(this));
		
		Button addContact = (Button) emptyView.findViewById(R.id.btn_add_contact);
		addContact.setOnClickListener(new AddContactClickListener(this));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Positions below headerCount get no menu, so delete and blacklist are never offered on
		// the first two rows.
		if (((AdapterContextMenuInfo)menuInfo).position >= headerCount) {
			getActivity().getMenuInflater().inflate(R.menu.context_contact_list, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.delete_contact) {
			Friend friend = adapter.getFriend(
				((AdapterContextMenuInfo)item.getMenuInfo()).position);
			// deleteFriend only starts a background task, so the request-message cleanup below
			// runs at once without waiting for the deletion to succeed.
			deleteFriend(friend);
			
			// 删除该联系人的好友申请消息
			new NewFriendsMsgDao(getActivity()).deleteByUsername(friend.getChatUsername());
			result = true;
		} else if (item.getItemId() == R.id.add_to_blacklist) {
			Friend friend = adapter.getFriend(
				((AdapterContextMenuInfo)item.getMenuInfo()).position);
			addToBlacklist(friend.getChatUsername());
			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Remembered so that onResume skips the refresh while the fragment is hidden.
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
		MobclickAgent.onPageStart("ContactListFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContactListFragment");
	}

	/**
	 * 删除选中的联系人
	 */
	public void deleteFriend(final Friend friend) {
		//弹出加载框
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage("\u6b63\u5728\u5220\u9664...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		
		// Network and database work runs on a new thread; DeleteContactTask posts its UI updates
		// back through runOnUiThread.
		new Thread(new DeleteContactTask(this, friend, pd)).start();
	}

	/**
	 * 把选中的联系人移入黑名单
	 */
	private void addToBlacklist(final String userName) {
		//弹出加载框
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage("\u6b63\u5728\u79fb\u5165\u9ed1\u540d\u5355...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		
		new Thread(new BlacklistTask(this, userName, pd)).start();
	}

	/**
	 * 刷新界面
	 */
	public void refresh() {
		try {
			// Posting to the UI thread lets refresh be called from any thread. getActivity()
			// returns null once the fragment is detached, and the resulting exception is caught
			// and printed instead of crashing.
			getActivity().runOnUiThread(new RefreshContactsTask(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载好友列表将非分组的朋友添加至friends集合
	 */
	final void loadFriends() {
		friends.clear();
		final Map<String, Friend> friendMap = GXTApplication.getInstance().getFriendsById();
		Iterator<Entry<String, Friend>> iterator = friendMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Friend> entry = iterator.next();
			if (!entry.getKey().equals("item_new_friends")
				&& !entry.getKey().equals("item_groups")
				&& !entry.getKey().equals("item_subscriptions")) {
				friends.add(entry.getValue());
			}
		}

		// Only ordinary contacts are sorted; the special entries are inserted afterwards so they
		// stay above them.
		Collections.sort(friends, new ContactComparator(this));

		//订阅号
		Friend chatRoom = friendMap.get("item_subscriptions");
		// Each special entry is inserted at index 0, so the last one inserted ends up first: the
		// final order is new friends, groups, subscriptions, then the sorted contacts.
		if (chatRoom != null) {
			chatRoom.setHeader("");
			friends.add(0, chatRoom);
		}
		
		//群聊
		Friend group = friendMap.get("item_groups");
		if (group != null) {
			group.setHeader("");
			friends.add(0, group);
		}
		
		// 添加“申请与通知”
		Friend newFriends = friendMap.get("item_new_friends");
		if (newFriends != null) {
			newFriends.setHeader("");
			friends.add(0, newFriends);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Marks the saved state when the host reports a conflict, which makes onActivityCreated
		// skip all setup when the fragment is recreated.
		if (((MainActivity)  getActivity()).isConflict()) {
			outState.putBoolean("isConflict", true);
		}
		super.onSaveInstanceState(outState);
	}
	
	
	void updateFooter() {
		// With only two entries and no footer yet, the empty view with its add-contact button is
		// added; once more entries appear it is removed. The footer-count checks keep the view
		// from being added or removed twice.
		if (friends.size() == headerCount && listView.getFooterViewsCount() == 0) {//只有两个header
			listView.setFooterDividersEnabled(false);
			listView.addFooterView(emptyView);
		} else if (friends.size() != headerCount && listView.getFooterViewsCount() > 0) {
			listView.setFooterDividersEnabled(true);
			listView.removeFooterView(emptyView);
		}
	}
}
