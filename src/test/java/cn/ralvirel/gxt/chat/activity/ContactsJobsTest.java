package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.FriendListAdapter;
import cn.ralvirel.gxt.chat.db.FriendDao;
import cn.ralvirel.gxt.chat.widget.Sidebar;

import com.easemob.chat.EMContactManager;

/** The contact list (J12) and the black list (J16), from a login through the app's own screens. */
public class ContactsJobsTest extends AppTestBase {

	/** A long-press menu item on the given row of a list. */
	static RoboMenuItem menuItem(int itemId, final View row, final int position) {
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, position, position);
			}
		};
	}

	static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** 张伟 (uid 1) logs in; his friends are 刘洋 (uid 11) and 王芳 (uid 2). */
	static MainActivity contacts() throws Exception {
		Intent next = LoginActivityTest.logIn("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		main.onTabClicked(main.findViewById(R.id.btn_contacts));
		idle();
		layout(main.getWindow().getDecorView());
		return main;
	}

	static ListView list(MainActivity main) {
		return (ListView) main.contactsFragment.getView().findViewById(R.id.list);
	}

	@Test
	public void friendsUnderPinyinHeadersAfterNewFriendsAndGroupRows() throws Exception {
		MainActivity main = contacts();
		FriendListAdapter adapter = main.contactsFragment.adapter;
		assertEquals(4, adapter.getCount());
		assertEquals("item_new_friends", adapter.getFriend(0).getChatUsername());
		assertEquals("item_groups", adapter.getFriend(1).getChatUsername());
		assertEquals("刘洋", adapter.getFriend(2).getName());
		assertEquals("王芳", adapter.getFriend(3).getName());
		assertEquals(Arrays.asList("搜", "", "L", "W"), Arrays.asList(adapter.getSections()));

		ListView list = list(main);
		TextView header = (TextView) list.getChildAt(2).findViewById(R.id.header);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("L", header.getText().toString());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.header).getVisibility());
		assertEquals("新的朋友", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void tapOnFirstFriendOpensThatFriend() throws Exception {
		MainActivity main = contacts();
		shadowOf(list(main)).performItemClick(2);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FriendInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("user_id"));

		shadowOf(list(main)).performItemClick(0);
		assertEquals(NewFriendsMsgActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list(main)).performItemClick(1);
		assertEquals(GroupsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressOnAFriendOffersDeleteAndBlacklist() throws Exception {
		MainActivity main = contacts();
		ListView list = list(main);
		ShadowDialog.reset();
		assertFalse(list.getChildAt(1).performLongClick());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(list.getChildAt(2).performLongClick());
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void deleteFriendRemovesRowCacheAndDatabaseEntry() throws Exception {
		final MainActivity main = contacts();
		ListView list = list(main);
		String chatName = main.contactsFragment.adapter.getFriend(3).getChatUsername();
		main.contactsFragment.onContextItemSelected(menuItem(R.id.delete_contact, list.getChildAt(3), 3));
		waitFor(() -> main.contactsFragment.adapter.getCount() == 3);
		assertFalse(GXTApplication.getInstance().getFriendsById().containsKey("2"));
		assertNull(new FriendDao(main).getFriendByChatUsername(chatName));
		// a fresh start of the app reads the same list back
		GXTApplication.getInstance().setFriendsById(null);
		main.contactsFragment.refresh();
		idle();
		assertEquals(3, main.contactsFragment.adapter.getCount());
	}

	@Test
	public void blacklistedFriendIsListedAndRemovedInBlacklistActivity() throws Exception {
		MainActivity main = contacts();
		ListView list = list(main);
		String chatName = main.contactsFragment.adapter.getFriend(2).getChatUsername();
		main.contactsFragment.onContextItemSelected(menuItem(R.id.add_to_blacklist, list.getChildAt(2), 2));
		waitFor(() -> EMContactManager.getInstance().getBlackListUsernames().contains(chatName));

		BlacklistActivity blacklist = Robolectric.setupActivity(BlacklistActivity.class);
		ListView blocked = (ListView) blacklist.findViewById(R.id.list);
		assertEquals(1, blocked.getAdapter().getCount());
		View row = blocked.getAdapter().getView(0, null, blocked);
		assertEquals(chatName, ((TextView) row.findViewById(R.id.name)).getText().toString());
		blacklist.onContextItemSelected(menuItem(R.id.remove, row, 0));
		assertEquals(0, blocked.getAdapter().getCount());
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
	}

	@Test
	public void sidebarLetterMovesListToItsSection() throws Exception {
		MainActivity main = contacts();
		Sidebar sidebar = (Sidebar) main.contactsFragment.getView().findViewById(R.id.sidebar);
		ListView list = list(main);
		float letter = sidebar.getHeight() / 28f;
		// 搜 A..Z #: W is at 23, L at 12
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				5, letter * 23.5f, 0));
		layout(main.getWindow().getDecorView());
		assertEquals(3, list.getSelectedItemPosition());
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
				5, letter * 12.5f, 0));
		layout(main.getWindow().getDecorView());
		assertEquals(2, list.getSelectedItemPosition());
	}
}
