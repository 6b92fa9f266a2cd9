package cn.ralvirel.gxt.chat.activity;

import static cn.ralvirel.gxt.chat.activity.GroupsActivityTest.account;
import static cn.ralvirel.gxt.chat.activity.GroupsActivityTest.createGroup;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;

import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMStandInServer;

public class GroupBlacklistActivityTest extends AppTestBase {

	@Test
	public void listsTheUsersBlockedInTheGroupAndUnblocksOne() throws Exception {
		int me = account("13666660001", "小文");
		int north = account("13666660002", "小北");
		int south = account("13666660003", "小南");
		String chatId = createGroup("13666660001", "三年二班", north, south);
		GroupsActivityTest.logIn("13666660001");
		EMStandInServer.blockGroupUser(chatId, "gxt" + south);
		// Blocked in this order, the user blocked second is expected at position 0 of the list
		// below.
		EMStandInServer.blockGroupUser(chatId, "gxt" + north);

		final GroupBlacklistActivity blacklist = Robolectric.buildActivity(GroupBlacklistActivity.class,
				new Intent().putExtra("groupId", chatId)).setup().get();
		// The list fills only after background loading, and the progress bar turning INVISIBLE
		// marks the end of it.
		waitFor(() -> blacklist.progressBar.getVisibility() == View.INVISIBLE);
		ListView list = (ListView) blacklist.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("gxt" + north, list.getAdapter().getItem(0));

		// The decor view is laid out first so the list's rows exist for the long-press helper.
		// Picking the unblock entry on row 0 leaves only the other user blocked on the server.
		ContactsJobsTest.layout(blacklist.getWindow().getDecorView());
		ContactsJobsTest.longPressMenu(list, 0, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList("gxt" + south), EMGroupManager.getInstance().getBlockedUsers(chatId));
	}
}
