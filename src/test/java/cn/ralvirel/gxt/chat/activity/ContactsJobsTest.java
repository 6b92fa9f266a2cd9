/*
 * Covers the contact list, the black list reached through the settings screen, and the contact
 * picker, each after logging in as the directory's first teacher, whose two friends come from the
 * stub data. Lists are laid out at a fixed 480 by 800 size so that their rows exist as children.
 * That layout is repeated after every change that rebuilds or scrolls a list, because getChildAt
 * only sees rows that have been laid out. Long presses go through longPressMenu, which picks an
 * entry from the context menu, shown as an alert dialog.
 */
package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.FriendListAdapter;
import cn.ralvirel.gxt.chat.db.FriendDao;
import cn.ralvirel.gxt.chat.widget.Sidebar;

import com.easemob.chat.EMContactManager;

/** The contact list (J12), the black list (J16) and picking a contact (J17), after a real login. */
public class ContactsJobsTest extends AppTestBase {

	static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** Long-presses a row of a laid-out list and picks the given entry of the context menu. */
	static void longPressMenu(ListView list, int position, int entry) {
		// Clears earlier dialogs so that the latest alert dialog is the menu this long press
		// opens.
		ShadowAlertDialog.reset();
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one; for example, position 3 with row 1 at the top is child 2.
		assertTrue(list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	/** 张伟 (uid 1) logs in; his friends are 刘洋 (uid 11) and 王芳 (uid 2). */
	static MainActivity contacts() throws Exception {
		Intent next = LoginActivityTest.logIn("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The tab is switched through its click handler, and idle lets the fragment load the
		// friends.
		main.onTabClicked(main.findViewById(R.id.btn_contacts));
		idle();
		layout(main.getWindow().getDecorView());
		return main;
	}

	static ListView list(MainActivity main) {
		return (ListView) main.contactsFragment.getView().findViewById(R.id.list);
	}

	@Test
	public void contactListHeadersSidebarOpenAndDelete() throws Exception {
		final MainActivity main = contacts();
		FriendListAdapter adapter = main.contactsFragment.adapter;
		ListView list = list(main);
		// Four rows: the new-friends row, the groups row and the two friends.
		assertEquals(4, adapter.getCount());
		assertEquals("新的朋友", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("item_groups", adapter.getFriend(1).getChatUsername());
		assertEquals(Arrays.asList("搜", "", "L", "W"), Arrays.asList(adapter.getSections()));
		// A header is shown on the first friend of each letter; the fixed groups row has none.
		TextView header = (TextView) list.getChildAt(2).findViewById(R.id.header);
		assertEquals("刘洋 L", adapter.getFriend(2).getName() + " " + header.getText());
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.header).getVisibility());

		// the sidebar's letter W (搜 A..Z #: index 23) moves the list to 王芳
		Sidebar sidebar = (Sidebar) main.contactsFragment.getView().findViewById(R.id.sidebar);
		// The sidebar holds 28 cells (the search cell, A to Z and #), so height / 28 * 23.5
		// touches the middle of cell 23, the letter W.
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				5, sidebar.getHeight() / 28f * 23.5f, 0));
		layout(main.getWindow().getDecorView());
		assertEquals(3, list.getSelectedItemPosition());

		// the first real friend opens that friend; the group row opens the groups
		shadowOf(list).performItemClick(2);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FriendInfoActivity.class.getName(), next.getComponent().getClassName());
		// The friend screen receives the uid as a string under user_id.
		assertEquals("11", next.getStringExtra("user_id"));
		shadowOf(list).performItemClick(1);
		assertEquals(GroupsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// a long press on a fixed row offers nothing; on a friend, 删除联系人
		assertFalse(list.getChildAt(1).performLongClick());
		String chatName = adapter.getFriend(3).getChatUsername();
		// The sidebar jump may have scrolled the list, so it is laid out again before positions
		// are mapped to children.
		layout(main.getWindow().getDecorView());
		longPressMenu(list, 3, 0);
		// Deleting row 3, the uid 2 friend, shrinks the adapter to 3; it must also be gone from
		// the in-memory map and the local database.
		waitFor(() -> main.contactsFragment.adapter.getCount() == 3);
		assertFalse(GXTApplication.getInstance().getFriendsById().containsKey("2"));
		assertNull(new FriendDao(main).getFriendByChatUsername(chatName));

		// 刘洋 too: at the next login both stay deleted, and the empty list offers 添加好友
		layout(main.getWindow().getDecorView());
		longPressMenu(list, 2, 0);
		waitFor(() -> main.contactsFragment.adapter.getCount() == 2);
		// Logging out and back in reloads the friends, which shows the deletions were kept beyond
		// this session.
		Robolectric.setupActivity(SettingActivity.class).logout(null); // 退出登录
		idle();
		MainActivity again = contacts();
		assertEquals(2, again.contactsFragment.adapter.getCount());
		// With no friends left, the list gets a footer that holds the add-contact button.
		assertEquals(1, list(again).getFooterViewsCount());
		list(again).findViewById(R.id.btn_add_contact).performClick();
		assertEquals(AddContactActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void blacklistedFriendIsListedInSettingsBlacklistAndRemoved() throws Exception {
		MainActivity main = contacts();
		String chatName = main.contactsFragment.adapter.getFriend(2).getChatUsername();
		// Entry 1 of a friend's menu blacklists them; the wait polls the chat SDK's black list.
		longPressMenu(list(main), 2, 1); // 加入黑名单
		waitFor(() -> EMContactManager.getInstance().getBlackListUsernames().contains(chatName));

		// Me tab -> 设置 -> 黑名单
		main.onTabClicked(main.findViewById(R.id.btn_setting));
		idle();
		ListView me = (ListView) main.findViewById(R.id.listview_me);
		// The Me list loads asynchronously; position 2 opens the settings screen.
		waitFor(() -> me.getCount() > 2);
		me.performItemClick(null, 2, 2);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ArrayList<View> rows = new ArrayList<View>();
		// The settings row is found by its visible text, since no id is used for it here.
		settings.getWindow().getDecorView().findViewsWithText(rows, "黑名单", View.FIND_VIEWS_WITH_TEXT);
		rows.get(0).performClick();
		Activity blacklist = Robolectric.buildActivity(BlacklistActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		layout(blacklist.getWindow().getDecorView());
		ListView blocked = (ListView) blacklist.findViewById(R.id.list);
		assertEquals(1, blocked.getAdapter().getCount());
		assertEquals(chatName, ((TextView) blocked.getChildAt(0).findViewById(R.id.name)).getText().toString());
		longPressMenu(blocked, 0, 0); // 移出黑名单
		// Removal is checked without waiting, because the list's adapter is expected to drop the
		// row at once.
		assertEquals(0, blocked.getAdapter().getCount());
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
	}

	@Test
	public void pickContactReturnsTheFirstFriend() throws Exception {
		LoginActivityTest.logIn("13800000001", "123456");
		PickContactActivity pick = Robolectric.setupActivity(PickContactActivity.class);
		layout(pick.getWindow().getDecorView());
		ListView list = (ListView) pick.findViewById(R.id.list);
		// The picker lists only the two friends, with no fixed rows; position 0 is uid 11.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(GXTApplication.getInstance().getFriendsById().get("11").getChatUsername(),
				shadowOf(pick).getResultIntent().getStringExtra("username"));
	}
}
