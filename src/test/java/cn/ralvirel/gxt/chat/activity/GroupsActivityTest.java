package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.domain.Group;

public class GroupsActivityTest extends AppTestBase {

	static final String PASSWORD = "group1";

	/** A new account whose friends are the given uids; returns its uid. */
	static int account(String phone, String nickname, int... friends) {
		int uid = ApiStandInServer.addAccount(phone, PASSWORD, nickname);
		for (int friend : friends) {
			// Invites in both directions make the friendship mutual.
			ApiStandInServer.invite(uid, friend);
			ApiStandInServer.invite(friend, uid);
		}
		return uid;
	}

	/** The owner makes a group on the server with the app's own calls; returns its chat id. */
	static String createGroup(String ownerPhone, String name, int... members) throws Exception {
		// The group is created through the app's own ServerApi while logged in as the owner, so
		// that account owns it.
		ServerApi.loginWithPassword(ownerPhone, PASSWORD);
		List<String> uids = new ArrayList<String>();
		for (int member : members) {
			// Uids are sent to the server as decimal strings.
			uids.add(member + "");
		}
		ServerApi.createGroup(name, "群组描述信息", true, uids);
		List<Group> groups = ServerApi.getGroups();
		// Takes the last group in getGroups' order as the newest one. Its easemob id is what the
		// chat intents and the chat server use.
		return groups.get(groups.size() - 1).getEasemobId();
	}

	/** Logs in through the login screen and starts the main screen it opens. */
	static MainActivity logIn(String phone) throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
		// Login runs in the background, so the test polls until the main screen's start is
		// recorded.
		login.login(null);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
	}

	/** The contact list's 群聊 row opens the group list. */
	static ActivityController<GroupsActivity> openGroups(MainActivity main) throws Exception {
		// Switching to the contacts tab and idling lets the fragment create its list and adapter.
		main.onTabClicked(main.findViewById(R.id.btn_contacts));
		idle();
		ListView contacts = (ListView) main.contactsFragment.getView().findViewById(R.id.list);
		for (int i = 0; i < main.contactsFragment.adapter.getCount(); i++) {
			// The groups entry is a pseudo-contact whose chat username is "item_groups", and
			// clicking it must start GroupsActivity.
			if ("item_groups".equals(main.contactsFragment.adapter.getFriend(i).getChatUsername())) {
				shadowOf(contacts).performItemClick(i);
			}
		}
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupsActivity.class.getName(), next.getComponent().getClassName());
		// Returns the controller rather than the activity, so callers can drive its lifecycle
		// later, for example a pause and resume.
		return Robolectric.buildActivity(GroupsActivity.class, next).setup();
	}

	@Test
	public void listsMyGroupsAndOpensTheirChat() throws Exception {
		int me = account("13611110001", "小文");
		account("13611110002", "小北", me);
		int other = account("13611110003", "小南");
		// Both groups belong to the second account, but only the first includes the logged-in
		// account, so the list must show one row.
		String chatId = createGroup("13611110002", "三年二班", me);
		createGroup("13611110002", "教研组", other);
		GroupsActivity groups = openGroups(logIn("13611110001")).get();

		ListView list = (ListView) groups.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("三年二班", ((TextView) row.findViewById(R.id.name)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent chat = shadowOf(groups).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent must carry chatType 2 and the group's chat id under "groupChatId".
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals(chatId, chat.getStringExtra("groupChatId"));

		groups.findViewById(R.id.iv_new_contact).performClick();
		assertEquals(GroupPickContactsActivity.class.getName(),
				shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
	}
}
