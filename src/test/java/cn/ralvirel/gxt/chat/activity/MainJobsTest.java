/*
 * Exercises the main screen after a real login: tab switching and badges, the conversation list,
 * message notifications, command messages, subscriptions, and friend or group requests. Accounts,
 * friendships and groups are set up through GroupsActivityTest helpers, and incoming traffic is
 * injected through EMStandInServer. After each step, idle or waitFor lets listeners, adapters and
 * background requests settle before the assertions run. The static helpers badge, conversations,
 * rowText, chatName and the two position overloads read views and data the same way in every test,
 * and other test classes call them too. The @Before hook clears static screen references so that a
 * screen from an earlier test does not count as open.
 */
package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.db.NewFriendsMsgDao;
import cn.ralvirel.gxt.chat.domain.InviteMessage;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMStandInServer;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;

/**
 * The main screen (J6), the conversation list (J7), incoming messages (J9), subscriptions (J11) and new
 * friend requests (J15), from a login through the app's own screens.
 */
public class MainJobsTest extends AppTestBase {

	/** Screens left open by an earlier test of this process are not open in this one. */
	@Before
	public void noScreenOpen() {
		// Both statics live as long as the process, so a screen built by an earlier test would
		// otherwise still count as open here.
		NewFriendsMsgActivity.instance = null;
		ChatActivity.activityInstance = null;
	}

	/** The badge beside a tab button. */
	static TextView badge(MainActivity main, int tabId, int badgeId) {
		// Searches only the tab button's parent, so it finds the badge placed beside that button,
		// or null if that parent holds none.
		return (TextView) ((ViewGroup) main.findViewById(tabId).getParent()).findViewById(badgeId);
	}

	static ListView conversations(MainActivity main) {
		// Looked up again on every call; tests call it anew after new traffic instead of keeping
		// an older ListView.
		return (ListView) main.conversationFragment.getView().findViewById(R.id.list);
	}

	static String rowText(ListView list, int position, int id) {
		// Has the adapter build a fresh row with nothing to recycle, so the text follows the
		// adapter's current data even when the list was never laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String chatName(int uid) {
		// The friend map is keyed by the uid as a string; a uid that is not a friend of the
		// signed-in account gives null here and a NullPointerException.
		return GXTApplication.getInstance().getFriendsById().get(uid + "").getChatUsername();
	}

	@Test
	public void tabsSwitchBadgesCountAndPlusOpensAddContactAndNewGroup() throws Exception {
		int me = GroupsActivityTest.account("13622220001", "小文");
		// The trailing argument links the new account to me, so it shows up in the friend map that
		// chatName reads.
		int friend = GroupsActivityTest.account("13622220002", "小北", me);
		int other = GroupsActivityTest.account("13622220003", "小南", me);
		MainActivity main = GroupsActivityTest.logIn("13622220001");
		idle();

		assertTrue(main.conversationFragment.isVisible());
		// onTabClicked takes the tab button itself; each switch is followed by idle so the
		// fragment transaction is committed before isVisible or isHidden is checked.
		main.onTabClicked(main.findViewById(R.id.btn_contacts));
		idle();
		assertTrue(main.contactsFragment.isVisible());
		assertTrue(main.conversationFragment.isHidden());
		main.onTabClicked(main.findViewById(R.id.btn_around));
		idle();
		assertTrue(main.contactsFragment.isHidden());
		main.onTabClicked(main.findViewById(R.id.btn_setting));
		idle();
		main.onTabClicked(main.findViewById(R.id.btn_conversation));
		idle();
		assertTrue(main.conversationFragment.isVisible());
		assertTrue(main.findViewById(R.id.btn_conversation).isSelected());
		assertFalse(main.findViewById(R.id.btn_setting).isSelected());

		TextView unread = badge(main, R.id.btn_conversation, R.id.unread_msg_number);
		assertEquals(View.INVISIBLE, unread.getVisibility());
		// Three texts from two senders: the badge counts unread messages, not conversations, so it
		// reads 3 rather than 2.
		EMStandInServer.receiveText(chatName(friend), "在吗");
		idle();
		EMStandInServer.receiveText(chatName(other), "你好");
		idle();
		EMStandInServer.receiveText(chatName(friend), "明天见");
		idle();
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("3", unread.getText().toString());

		// The plus button sits in the conversation fragment but opens MainActivity's popupWindow;
		// picking an entry dismisses the popup and starts the matching screen.
		View plus = main.conversationFragment.getView().findViewById(R.id.iv_new_contact);
		plus.performClick();
		assertTrue(main.popupWindow.isShowing());
		main.popupWindow.getContentView().findViewById(R.id.add_friend).performClick();
		assertFalse(main.popupWindow.isShowing());
		assertEquals(AddContactActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Opened again because the previous choice closed the popup.
		plus.performClick();
		main.popupWindow.getContentView().findViewById(R.id.group_chat).performClick();
		assertEquals(GroupPickContactsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void conversationsListSingleAndGroupChatsNewestFirstFilterOpenAndDelete() throws Exception {
		int me = GroupsActivityTest.account("13633330001", "小文");
		int friend = GroupsActivityTest.account("13633330002", "小北", me);
		String groupId = GroupsActivityTest.createGroup("13633330002", "三年二班", me);
		MainActivity main = GroupsActivityTest.logIn("13633330001");
		idle();
		ListView list = conversations(main);
		// A fresh account starts with no conversations.
		assertEquals(0, list.getAdapter().getCount());

		EMStandInServer.receiveText(chatName(friend), "作业交了吗");
		idle();
		// The short sleep gives the group message a later time than the single chat; the list puts
		// the newest last message first, so equal times would leave the order open.
		Thread.sleep(5);
		EMStandInServer.receiveGroupText(groupId, chatName(friend), "明天开班会");
		idle();
		// Fetched again after the new messages rather than reusing the earlier reference.
		list = conversations(main);
		assertEquals(2, list.getAdapter().getCount());
		// newest first: the group's message came last
		assertEquals("三年二班", rowText(list, 0, R.id.name));
		assertEquals("明天开班会", rowText(list, 0, R.id.message));
		assertEquals("小北", rowText(list, 1, R.id.name));
		assertEquals("作业交了吗", rowText(list, 1, R.id.message));
		// Only checks that a time is shown, not its format, which depends on the clock.
		assertFalse(rowText(list, 1, R.id.time).isEmpty());

		EditText query = (EditText) main.conversationFragment.getView().findViewById(R.id.query);
		// Filtering by "三年" keeps only the group's row; clearing the query brings both rows back.
		query.setText("三年");
		idle();
		assertEquals(1, list.getAdapter().getCount());
		query.setText("");
		idle();
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// chatType 2 means a group chat and comes with groupChatId; chatType 1 means a single chat
		// and comes with userId and userName.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals(groupId, chat.getStringExtra("groupChatId"));
		shadowOf(list).performItemClick(1);
		chat = shadowOf(main).getNextStartedActivity();
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals(chatName(friend), chat.getStringExtra("userId"));
		assertEquals("小北", chat.getStringExtra("userName"));

		TextView unread = badge(main, R.id.btn_conversation, R.id.unread_msg_number);
		// Two unread, one in each conversation; clicking rows only queues ChatActivity, which is
		// never built, so nothing is marked read.
		assertEquals("2", unread.getText().toString());
		// Lays out the window so the list has real row views that the long press can act on.
		ContactsJobsTest.layout(main.getWindow().getDecorView());
		// Long-presses row 1 and picks the first menu item, which deletes the single chat: its row
		// and its stored messages go, and the badge drops by that chat's one unread message, from
		// 2 to 1.
		ContactsJobsTest.longPressMenu(list, 1, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("三年二班", rowText(list, 0, R.id.name));
		assertEquals(0, EMChatManager.getInstance().getConversation(chatName(friend)).getMsgCount());
		assertEquals("1", unread.getText().toString());
	}

	@Test
	public void groupJoinedAppearsInConversationsWithWhoInvited() throws Exception {
		int me = GroupsActivityTest.account("13666660001", "小文");
		int friend = GroupsActivityTest.account("13666660002", "小北", me);
		MainActivity main = GroupsActivityTest.logIn("13666660001");
		idle();
		List<String> members = new java.util.ArrayList<String>();
		members.add(friend + "");
		// Creates the group as the signed-in account through ServerApi; the group event that
		// follows adds a conversation whose only message names who sent the invitation.
		cn.ralvirel.gxt.chat.api.ServerApi.createGroup("读书会", "群组描述信息", true, members);
		idle();
		ListView list = conversations(main);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("读书会", rowText(list, 0, R.id.name));
		assertEquals("小文邀请你加入了群聊", rowText(list, 0, R.id.message));
	}

	/** A main screen recreated (as on a rotation) hears a group event once, its old self not at all. */
	@Test
	public void groupJoinedAfterTheScreenIsRecreatedIsToldOnce() throws Exception {
		int me = GroupsActivityTest.account("13677770001", "小文");
		int friend = GroupsActivityTest.account("13677770002", "小北", me);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				LoginActivityTest.logIn("13677770001", GroupsActivityTest.PASSWORD)).setup();
		main.recreate();
		idle();
		String groupId = GroupsActivityTest.createGroup("13677770001", "读书会", friend);
		idle();
		// Exactly one message: the join notice from the current screen's listener alone.
		assertEquals(1, EMChatManager.getInstance().getConversation(groupId).getMsgCount());
	}

	/** The chat SDK calls the app's listeners on a thread of its own; their toasts still show. */
	@Test
	public void listenersCalledOnTheSdkThreadShowTheirToasts() throws Exception {
		Robolectric.buildActivity(MainActivity.class, LoginActivityTest.logIn("13800000001", "123456")).setup();
		idle();
		// the listeners the app set, where the chat stand-in keeps them
		final GroupChangeListener groups = ((List<GroupChangeListener>) ReflectionHelpers.getField(
				EMGroupManager.getInstance(), "listeners")).get(0);
		final EMContactListener contacts = ReflectionHelpers.getField(EMContactManager.getInstance(), "contactListener");
		final Throwable[] thrown = new Throwable[1];
		// Calls the listeners from a plain thread of its own; an exception on that thread would
		// not fail the test by itself, so it is kept in thrown.
		Thread sdk = new Thread(() -> {
			try {
				groups.onInvitationAccpted("g1", "gxt2", "");
				groups.onInvitationDeclined("g1", "gxt2", "");
				// a contact the app's server does not know
				contacts.onContactAdded(Collections.singletonList("gxt999"));
			} catch (Throwable e) {
				// Kept instead of rethrown, so assertNull can report it on the test thread.
				thrown[0] = e;
			}
		});
		ShadowToast.reset();
		sdk.start();
		// join waits until every call has returned; idle then lets the main thread show the toasts
		// the listeners handed to it.
		sdk.join();
		idle();
		assertNull(thrown[0]);
		// Three toasts, one each for the accept, the decline and the unknown contact, and the
		// unknown contact's toast comes last.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void incomingMessageNotifiesOpensItsChatAcksAndUpdatesContacts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				LoginActivityTest.logIn("13800000001", "123456")).setup().get();
		idle();
		// Uid 2 is a friend of the account this login signs in, so its chat name is in the friend
		// map.
		String wang = chatName(2);
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

		EMStandInServer.receiveText(wang, "下午开会");
		idle();
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(1, notifications.size());
		Notification notification = notifications.get(0);
		// Checked by suffix only; the sender label before the colon is not asserted.
		assertTrue(notification.tickerText.toString().endsWith(": 下午开会"));
		// Tapping the notification opens a single chat (chatType 1) with the sender.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(wang, tap.getStringExtra("userId"));
		assertEquals(1, tap.getIntExtra("chatType", 0));
		assertEquals("1", badge(main, R.id.btn_conversation, R.id.unread_msg_number).getText().toString());
		assertEquals(1, conversations(main).getAdapter().getCount());

		// a group message of a group not yet loaded here is told too
		EMMessage inGroup = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		inGroup.setChatType(EMMessage.ChatType.GroupChat);
		inGroup.setFrom(wang);
		inGroup.setTo("1000000001");
		inGroup.addBody(new TextMessageBody("周五交作业"));
		// Called straight on MainActivity with a group id that has no group loaded; the
		// notification at index 0 then carries the group text in its ticker.
		main.notifyNewMessage(inGroup);
		assertTrue(shadowOf(manager).getAllNotifications().get(0).tickerText.toString().endsWith(": 周五交作业"));

		// a message of the chat that is open is left to ChatActivity
		Intent open = new Intent(main, ChatActivity.class).putExtra("userId", wang).putExtra("chatType", 1)
				.putExtra("userName", "王老师");
		Robolectric.buildActivity(ChatActivity.class, open).setup();
		// With a ChatActivity open on this sender and the old notifications cleared, the next
		// message from the same sender must raise none.
		manager.cancelAll();
		EMStandInServer.receiveText(wang, "收到请回复");
		idle();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		// an ack marks the message sent
		EMMessage sent = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Addressed to uid 11's chat name; the ack then names this message by the id that sending
		// gave it.
		sent.setReceipt(chatName(11));
		sent.addBody(new TextMessageBody("好的"));
		EMChatManager.getInstance().sendMessage(sent, null);
		EMStandInServer.ack(chatName(11), sent.getMsgId());
		idle();
		// The message is read back from the stored conversation by its id, and its isAcked field
		// is checked.
		assertTrue(EMChatManager.getInstance().getConversation(chatName(11)).getMessage(sent.getMsgId()).isAcked);

		// the "update_contact" command updates the friend
		JSONObject contact = new JSONObject().put("uid", 2).put("account", "13800000002").put("chat_username", wang)
				.put("phone", "13800000002").put("name", "王芳").put("nickname", "王主任").put("user_type", 11)
				.put("avatar_url", "").put("user_department", "示例大学").put("singnature", "");
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("contacts", contact.toString());
		// A command from admin with action update_contact carries the JSON under the attribute
		// contacts; the app updates friend 2's cached record, so the new nickname shows in the
		// friend map.
		EMStandInServer.receiveCmd("admin", "update_contact", attributes);
		idle();
		assertEquals("王主任", GXTApplication.getInstance().getFriendsById().get("2").getNickName());
	}

	@Test
	public void subscriptionsListNewestFirstAndDeleteOne() throws Exception {
		Robolectric.buildActivity(MainActivity.class, LoginActivityTest.logIn("13800000001", "123456")).setup();
		idle();
		// Messages from this sender id are shown as subscriptions rather than as a chat.
		String subscriptionId = "9c7f6c96459e386f7a7a19f9983ee04a";
		for (String title : new String[] { "开学通知", "放假通知" }) {
			EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			message.setFrom(subscriptionId);
			message.addBody(new TextMessageBody(title));
			message.setAttribute("subscription_summary", title + "摘要");
			// Each message goes through receive, with idle after each, so they arrive in this
			// order.
			EMStandInServer.receive(message);
			idle();
		}
		// The screen is built after both have arrived, and its list shows the later one, 放假通知,
		// first.
		SubscriptionMainActivity screen = Robolectric.setupActivity(SubscriptionMainActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listView_subscription);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("放假通知", rowText(list, 0, R.id.title));
		assertEquals("开学通知", rowText(list, 1, R.id.title));

		// A third message that arrives while the screen is open appears at row 0 without the
		// screen being rebuilt.
		EMMessage late = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		late.setFrom(subscriptionId);
		late.addBody(new TextMessageBody("考试安排"));
		// The detail URL set here is what the row click passes to WebActivity under EXTRA_URL.
		late.setAttribute("subscription_detail_url", "http://www.service.example/exam.html");
		EMStandInServer.receive(late);
		idle();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("考试安排", rowText(list, 0, R.id.title));
		shadowOf(list).performItemClick(0);
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.service.example/exam.html", web.getStringExtra(WebActivity.EXTRA_URL));

		ContactsJobsTest.layout(screen.getWindow().getDecorView());
		// Deletes row 2, the oldest (开学通知): the list and the stored conversation both drop to 2
		// messages, and 放假通知 stays at row 1 under 考试安排.
		ContactsJobsTest.longPressMenu(list, 2, 0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, EMChatManager.getInstance().getConversation(subscriptionId, false).getMsgCount());
		assertEquals("放假通知", rowText(list, 1, R.id.title));
	}

	@Test
	public void newFriendRequestIsListedAcceptedAndDeleted() throws Exception {
		int me = GroupsActivityTest.account("13644440001", "小文");
		int stranger = GroupsActivityTest.account("13644440002", "小东");
		MainActivity main = GroupsActivityTest.logIn("13644440001");
		idle();
		String strangerChat = "gxt" + stranger;
		// The request is recorded on both sides: invite on the app server, and contactInvited on
		// the chat server with the stranger's uid and name joined by commas, ending in an empty
		// field.
		ApiStandInServer.invite(stranger, me);
		EMStandInServer.contactInvited(strangerChat, stranger + ",小东,");
		idle();
		// Friend requests are counted on the contacts tab's own badge, not on the conversation
		// badge.
		TextView contactsBadge = badge(main, R.id.btn_contacts, R.id.unread_contacts_number);
		assertEquals(View.VISIBLE, contactsBadge.getVisibility());
		assertEquals("1", contactsBadge.getText().toString());

		// the contacts' 新的朋友 row opens the requests
		main.onTabClicked(main.findViewById(R.id.btn_contacts));
		idle();
		// Row 0 of the contacts list is the new-friends row; the intent it starts is used to build
		// NewFriendsMsgActivity.
		shadowOf(ContactsJobsTest.list(main)).performItemClick(0);
		NewFriendsMsgActivity screen = Robolectric.buildActivity(NewFriendsMsgActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.list);
		// Found by sender so the test does not depend on row order.
		final int position = position(list, strangerChat);
		View row = list.getAdapter().getView(position, null, list);
		assertEquals("小东", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// A user_state that reads 同意 marks the request as still pending; clicking it accepts.
		assertEquals("同意", ((TextView) row.findViewById(R.id.user_state)).getText().toString());
		row.findViewById(R.id.user_state).performClick();
		// Accepting completes asynchronously, so the test polls the adapter's item until it turns
		// AGREED.
		waitFor(() -> ((InviteMessage) list.getAdapter().getItem(position))
				.getStatus() == InviteMessage.InvitationStatus.AGREED);
		NewFriendsMsgDao dao = new NewFriendsMsgDao(screen);
		// The stored record is looked up by sender again, because the order in the database need
		// not match the list.
		assertEquals(InviteMessage.InvitationStatus.AGREED, dao.getAll().get(position(dao.getAll(), strangerChat))
				.getStatus());
		// Once accepted, the stranger enters the friend map under its uid, with the chat name gxt
		// followed by the uid.
		waitFor(() -> GXTApplication.getInstance().getFriendsById().containsKey(stranger + ""));
		assertEquals(strangerChat, GXTApplication.getInstance().getFriendsById().get(stranger + "").getChatUsername());

		int count = list.getAdapter().getCount();
		ContactsJobsTest.layout(screen.getWindow().getDecorView());
		// Deleting from the long-press menu removes both the row and the stored invitation, so
		// neither lookup finds the sender afterwards.
		ContactsJobsTest.longPressMenu(list, position, 0);
		assertEquals(count - 1, list.getAdapter().getCount());
		assertEquals(-1, position(list, strangerChat));
		assertEquals(-1, position(dao.getAll(), strangerChat));
	}

	/** The row of the invitation from this user, or -1. */
	static int position(ListView list, String from) {
		// A linear scan that compares with from.equals; from must not be null, and an item with a
		// null sender simply does not match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (from.equals(((InviteMessage) list.getAdapter().getItem(i)).getFrom())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The same scan over a plain list such as the DAO's getAll(), so the stored order and the
	 * shown order are checked separately.
	 */
	static int position(List<InviteMessage> invitations, String from) {
		for (int i = 0; i < invitations.size(); i++) {
			if (from.equals(invitations.get(i).getFrom())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void groupApplicationIsListedAndAccepted() throws Exception {
		int me = GroupsActivityTest.account("13655550001", "小文");
		int member = GroupsActivityTest.account("13655550002", "小北", me);
		String groupId = GroupsActivityTest.createGroup("13655550001", "兴趣小组", member);
		MainActivity main = GroupsActivityTest.logIn("13655550001");
		idle();
		EMStandInServer.groupApplication(groupId, "gxt999", "想加入");
		idle();
		assertEquals("1", badge(main, R.id.btn_contacts, R.id.unread_contacts_number).getText().toString());

		// Opened directly rather than through the contacts tab.
		NewFriendsMsgActivity screen = Robolectric.setupActivity(NewFriendsMsgActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.list);
		final int position = position(list, "gxt999");
		View row = list.getAdapter().getView(position, null, list);
		// A group application shows the ll_group section with the group's name.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_group).getVisibility());
		assertEquals("兴趣小组", ((TextView) row.findViewById(R.id.tv_groupName)).getText().toString());
		row.findViewById(R.id.user_state).performClick();
		waitFor(() -> ((InviteMessage) list.getAdapter().getItem(position))
				.getStatus() == InviteMessage.InvitationStatus.AGREED);
	}
}
