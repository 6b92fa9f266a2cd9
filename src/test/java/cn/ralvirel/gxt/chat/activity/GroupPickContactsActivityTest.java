package cn.ralvirel.gxt.chat.activity;

import static cn.ralvirel.gxt.chat.activity.GroupsActivityTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.domain.Group;

import com.easemob.chat.EMGroupManager;

public class GroupPickContactsActivityTest extends AppTestBase {

	@Test
	public void picksFriendsNamesTheGroupAndCreatesIt() throws Exception {
		// Both other accounts are friends, so the picker lists exactly two rows.
		int me = account("13622220001", "小文");
		int north = account("13622220002", "小北", me);
		int south = account("13622220003", "小南", me);
		ActivityController<GroupsActivity> groups = GroupsActivityTest.openGroups(
				GroupsActivityTest.logIn("13622220001"));
		groups.get().findViewById(R.id.iv_new_contact).performClick();
		Intent pickIntent = shadowOf(groups.get()).getNextStartedActivity();
		GroupPickContactsActivity pick = Robolectric.buildActivity(GroupPickContactsActivity.class,
				pickIntent).setup().get();
		ListView friends = (ListView) pick.findViewById(R.id.list);
		assertEquals(2, friends.getAdapter().getCount());
		shadowOf(friends).performItemClick(0);
		shadowOf(friends).performItemClick(1);
		// Saving with both rows selected starts the new-group screen with their two uids under
		// "newmembers".
		pick.save(null);

		Intent newGroupIntent = shadowOf(pick).getNextStartedActivity();
		assertEquals(2, newGroupIntent.getStringArrayListExtra("newmembers").size());
		NewGroupActivity2 newGroup = Robolectric.buildActivity(NewGroupActivity2.class, newGroupIntent)
				.setup().get();
		GridView grid = (GridView) newGroup.findViewById(R.id.gridview);
		// The 4 laid-out children are the two picked members and two control tiles, and the last
		// control tile switches to removing.
		assertEquals(4, grid.getChildCount());
		// the last tile switches to removing, then 小南 is removed
		grid.getChildAt(3).findViewById(R.id.image_avatar).performClick();
		idle();
		// Member tiles come first in newMembers order, so the uid's index is also its tile index.
		// idle() lets the grid rebuild after each click.
		grid.getChildAt(newGroup.newMembers.indexOf(south + "")).findViewById(R.id.image_avatar).performClick();
		idle();
		assertEquals(1, newGroup.newMembers.size());
		// a tile hidden in delete mode, handed back by the grid for a member, shows again
		View hidden = newGroup.adapter.getView(2, null, grid);
		assertEquals(View.VISIBLE, newGroup.adapter.getView(0, hidden, grid).getVisibility());
		// a name of blanks is no name
		((EditText) newGroup.findViewById(R.id.edt_group_name)).setText("   ");
		newGroup.findViewById(R.id.btn_create_group).performClick();
		assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
		((EditText) newGroup.findViewById(R.id.edt_group_name)).setText("  春游小组 ");
		newGroup.findViewById(R.id.btn_create_group).performClick();
		// Creation runs in the background, so the test polls until the screen finishes. The picker
		// is then sent the same intent with RESULT_OK by hand.
		waitFor(() -> newGroup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(newGroup).getResultCode());
		shadowOf(pick).receiveResult(newGroupIntent, Activity.RESULT_OK, null);
		assertTrue(pick.isFinishing());

		JSONObject group = new JSONObject(ApiStandInServer.dump()).getJSONArray("groups").getJSONObject(0);
		assertEquals("春游小组", group.getString("group_name"));
		JSONArray members = group.getJSONArray("members");
		// The creator comes first, then the one remaining pick, and the removed account is absent.
		assertEquals(me, members.getJSONObject(0).getInt("uid"));
		assertEquals(north, members.getJSONObject(1).getInt("uid"));
		assertEquals(2, members.length());

		idle();
		// idle() lets local storage catch up, and the resume makes the list reload its groups.
		groups.pause().resume();
		ListView list = (ListView) groups.get().findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("春游小组", ((Group) list.getAdapter().getItem(0)).getDisplayName());
		// The chat SDK knows the group under the server's chat_group_id.
		assertNotNull(EMGroupManager.getInstance().getGroup(group.getString("chat_group_id")));
	}
}
