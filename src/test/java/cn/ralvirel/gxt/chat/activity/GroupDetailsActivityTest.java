package cn.ralvirel.gxt.chat.activity;

import static cn.ralvirel.gxt.chat.activity.GroupsActivityTest.account;
import static cn.ralvirel.gxt.chat.activity.GroupsActivityTest.createGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.GroupMemberAdapter2;
import cn.ralvirel.gxt.chat.db.GroupDao;
import cn.ralvirel.gxt.chat.db.GroupMemberDao;
import cn.ralvirel.gxt.chat.domain.Group;
import cn.ralvirel.gxt.chat.domain.GroupMember;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMStandInServer;

public class GroupDetailsActivityTest extends AppTestBase {

	/** Logs in, opens the only group from the group list, its chat, and the chat's group details. */
	private static GroupDetailsActivity openDetails(String phone) throws Exception {
		// The group list clicks only position 0, so the account must belong to exactly one group.
		GroupsActivity groups = GroupsActivityTest.openGroups(GroupsActivityTest.logIn(phone)).get();
		shadowOf((ListView) groups.findViewById(R.id.list)).performItemClick(0);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(groups).getNextStartedActivity()).setup().get();
		// The chat header starts the details screen, and reusing that intent gives details the
		// same extras the app passes.
		chat.findViewById(R.id.container_to_group).performClick();
		final GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		// Here GONE marks that loading has finished.
		waitFor(() -> details.progressBar.getVisibility() == View.GONE);
		return details;
	}

	/** Opens the screen the details started for a result, as the user would see it. */
	private static <T extends Activity> T opened(Activity caller, Class<T> type) {
		// Peeking leaves the start record in place for answered() to consume later. The class
		// check fails at once if the click opened a different screen.
		Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the screen's result back to the caller. */
	private static void answered(Activity caller, Activity screen) {
		// Consumes the oldest start-for-result record of the caller, so opened() must have peeked
		// the same one. The screen's result code and data are then delivered to the caller's
		// onActivityResult.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Returns the text the editor was prefilled with, so a test can check what the caller handed
	 * over. It then saves the new text and replays the result.
	 */
	private static String edit(Activity caller, String text) {
		EditActivity editor = opened(caller, EditActivity.class);
		String before = ((EditText) editor.findViewById(R.id.edittext)).getText().toString();
		((EditText) editor.findViewById(R.id.edittext)).setText(text);
		editor.findViewById(R.id.save).performClick();
		answered(caller, editor);
		return before;
	}

	/**
	 * Builds a fresh cell for the position through the adapter and clicks its avatar. This fires
	 * the cell's listener without laying out the grid.
	 */
	private static void tile(GroupDetailsActivity details, int position) {
		GridView grid = (GridView) details.findViewById(R.id.gridview);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.image_avatar).performClick();
	}

	private static JSONObject serverGroup() throws Exception {
		// Each test here creates a single group, so the first entry is that group, and null means
		// it has been deleted.
		JSONArray groups = new JSONObject(ApiStandInServer.dump()).getJSONArray("groups");
		return groups.length() == 0 ? null : groups.getJSONObject(0);
	}

	@Test
	public void ownerManagesMembersNamesClearsAndDissolves() throws Exception {
		// Both other accounts are friends of the owner, so the picker can list the third account
		// later.
		int me = account("13644440001", "小文");
		int north = account("13644440002", "小北", me);
		int south = account("13644440003", "小南", me);
		String chatId = createGroup("13644440001", "三年二班", north);
		final GroupDetailsActivity details = openDetails("13644440001");
		final ChatActivity chat = ChatActivity.activityInstance;

		// members from the server, stored by GroupMemberDao; the owner has add and remove tiles
		assertEquals("三年二班(2)", ((TextView) details.findViewById(R.id.group_name)).getText().toString());
		// The 4 cells are the 2 members, the add tile and the remove tile, which only the owner
		// gets.
		assertEquals(4, details.memberAdapter.getCount());
		assertEquals(2, new GroupMemberDao(details).getMembersByGroup(details.group.getId()).size());

		// a member opens the profile
		int northAt = details.members.get(0).getUid().equals(north + "") ? 0 : 1;
		tile(details, northAt);
		Intent profile = shadowOf(details).getNextStartedActivity();
		assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
		// The profile intent must carry the value 30 under cateFrom and the member's uid as a
		// string.
		assertEquals(30, profile.getIntExtra("cateFrom", 0));
		assertEquals(north + "", profile.getStringExtra("user_id"));
		// the platform refuses to start an intent whose extras claim file descriptors
		assertFalse(profile.hasFileDescriptors());

		// add 小南 through the picker
		tile(details, 2);
		GroupPickContactsActivity pick = opened(details, GroupPickContactsActivity.class);
		ListView friends = (ListView) pick.findViewById(R.id.list);
		// Clicks only the row whose uid is the third account, which selects it.
		for (int i = 0; i < pick.friends.size(); i++) {
			if (pick.friends.get(i).getUid().equals(south + "")) {
				shadowOf(friends).performItemClick(i);
			}
		}
		pick.save(null);
		answered(details, pick);
		// The server gains the member first, then the screen reloads, so the two counts are polled
		// one after the other.
		waitFor(() -> serverGroup().getJSONArray("members").length() == 3);
		waitFor(() -> details.memberAdapter.getMemberCount() == 3);

		// remove 小北: the remove tile, then the member
		tile(details, details.memberAdapter.getCount() - 1);
		assertTrue(details.memberAdapter.isEditMode());
		// a hidden tile's cell recycled for a member shows the member's avatar
		GridView grid = (GridView) details.findViewById(R.id.gridview);
		// The last cell is built fresh and passed as convertView for position 0. A cell hidden in
		// edit mode must become visible again when it is reused for a member.
		View hidden = grid.getAdapter().getView(details.memberAdapter.getCount() - 1, null, grid);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, hidden, grid).findViewById(R.id.image_avatar).getVisibility());
		// not myself
		tile(details, details.members.indexOf(new GroupMember("", "", "", "", "", me + "")));
		assertFalse(details.progressDialog.isShowing());
		// In edit mode, clicking the second account's tile removes that member.
		for (int i = 0; i < details.members.size(); i++) {
			if (details.members.get(i).getUid().equals(north + "")) {
				tile(details, i);
			}
		}
		waitFor(() -> serverGroup().getJSONArray("members").length() == 2);
		waitFor(() -> details.memberAdapter.getMemberCount() == 2);
		// a removal the server refuses (小北 is gone already) shows its message
		ShadowToast.reset();
		// The uid is already gone, so the server refuses the removal. The dialog must still be
		// dismissed after the failure.
		details.removeMember(north + "");
		assertEquals("该用户不在群中", LoginActivityTest.toast());
		assertFalse(details.progressDialog.isShowing());

		// rename and my nickname: server, local group and its row
		details.findViewById(R.id.rl_change_group_name_1).performClick();
		// The new group name is expected as custom_name on member 0, the owner's record on the
		// server.
		assertEquals("三年二班", edit(details, "春游小组"));
		waitFor(() -> "春游小组".equals(serverGroup().getJSONArray("members").getJSONObject(0).getString("custom_name")));
		details.findViewById(R.id.rl_change_group_nick_name).performClick();
		// The nickname editor opens empty because no nickname has been set yet.
		assertEquals("", edit(details, "班长"));
		waitFor(() -> "班长".equals(serverGroup().getJSONArray("members").getJSONObject(0).getString("custom_nickname")));
		// Runs the pending main-thread work so the local group row is written before the DAO reads
		// it.
		idle();
		Group stored = new GroupDao(details).getGroupByChatId(chatId);
		assertEquals("春游小组", stored.getDisplayName());
		assertEquals("班长", stored.getCustomNickname());
		details.findViewById(R.id.rl_change_group_nick_name).performClick();
		// Reopening the editor shows the saved nickname, so the screen kept the new value.
		assertEquals("班长", edit(details, "班长"));

		// clear the history after confirming
		EMStandInServer.receiveGroupText(chatId, "gxt" + south, "明天开班会");
		details.findViewById(R.id.clear_all_history).performClick();
		// The confirmation is an activity launched for a result. ok() sets the result that details
		// acts on once it is answered.
		AlertDialog confirm = opened(details, AlertDialog.class);
		confirm.ok(null);
		answered(details, confirm);
		assertEquals(0, EMChatManager.getInstance().getConversation(chatId).getMsgCount());

		// dissolve: gone from the server, the chat server, the app; details and chat close
		details.findViewById(R.id.btn_exitdel_grp).performClick();
		ExitGroupDialog sure = opened(details, ExitGroupDialog.class);
		sure.exit(null);
		answered(details, sure);
		waitFor(() -> details.isFinishing() && chat.isFinishing());
		assertNull(serverGroup());
		// The app's group map is polled because it is updated after the screens finish.
		waitFor(() -> !GXTApplication.getInstance().getGroups().containsKey(chatId));
		assertNull(new GroupDao(details).getGroupByChatId(chatId));
	}

	@Test
	public void ownerDissolvesFromDetailsWhoseChatIsGone() throws Exception {
		int me = account("13666660001", "小文");
		String chatId = createGroup("13666660001", "三年二班", account("13666660002", "小北", me));
		GroupsActivityTest.logIn("13666660001");
		// no chat screen is alive (one of an earlier test is not this app's)
		ChatActivity.activityInstance = null;
		final GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
				new Intent().putExtra("groupChatId", chatId)).setup().get();
		waitFor(() -> details.progressBar.getVisibility() == View.GONE);
		details.findViewById(R.id.btn_exitdel_grp).performClick();
		ExitGroupDialog sure = opened(details, ExitGroupDialog.class);
		sure.exit(null);
		answered(details, sure);
		waitFor(() -> details.isFinishing());
		assertNull(serverGroup());
	}

	@Test
	public void memberBlocksAndUnblocksMessagesAndExitsButHasNoOwnerActions() throws Exception {
		int me = account("13655550001", "小文");
		int owner = account("13655550002", "小北", me);
		// Here the second account owns the group, and the logged-in account is an ordinary member.
		final String chatId = createGroup("13655550002", "三年二班", me);
		final GroupDetailsActivity details = openDetails("13655550001");
		final ChatActivity chat = ChatActivity.activityInstance;

		// no dissolve, no rename row of the owner, no remove tile: two members and the add tile
		assertEquals(View.GONE, details.findViewById(R.id.btn_exitdel_grp).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.rl_change_group_name_1).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_exit_grp).getVisibility());
		// The 3 cells are the 2 members and the add tile, so members may still invite.
		assertEquals(3, details.memberAdapter.getCount());
		assertEquals(GroupMemberAdapter2.TYPE_ADD, details.memberAdapter.getItemViewType(2));

		// The checkbox flips only after the server call returns. members[1] is the logged-in
		// member, whose is_block goes to 1 and then back to 0.
		details.findViewById(R.id.rl_switch_block_groupmsg).performClick();
		waitFor(() -> details.blockMsgCheckBox.isChecked());
		assertEquals(1, serverGroup().getJSONArray("members").getJSONObject(1).getInt("is_block"));
		// The test expects receiveGroupText to give null for the owner's message while blocked,
		// and a message once unblocked.
		assertNull(EMStandInServer.receiveGroupText(chatId, "gxt" + owner, "在吗"));
		details.findViewById(R.id.rl_switch_block_groupmsg).performClick();
		waitFor(() -> !details.blockMsgCheckBox.isChecked());
		assertEquals(0, serverGroup().getJSONArray("members").getJSONObject(1).getInt("is_block"));
		assertNotNull(EMStandInServer.receiveGroupText(chatId, "gxt" + owner, "在吗"));

		details.findViewById(R.id.btn_exit_grp).performClick();
		ExitGroupDialog sure = opened(details, ExitGroupDialog.class);
		sure.exit(null);
		answered(details, sure);
		waitFor(() -> details.isFinishing() && chat.isFinishing());
		// Leaving removes only this member: the owner stays on the server, while the app map, the
		// DAO and the chat SDK all drop the group.
		assertEquals(1, serverGroup().getJSONArray("members").length());
		assertFalse(GXTApplication.getInstance().getGroups().containsKey(chatId));
		assertNull(new GroupDao(details).getGroupByChatId(chatId));
		assertNull(EMGroupManager.getInstance().getGroup(chatId));
	}
}
