/*
 * Checks the friend info screen in two roles. For a friend opened from the contact list, it
 * confirms the profile is refetched from the stub API server and written back to the shared friend
 * maps and database. For someone shown from search, the button adds a friend or, for an
 * unregistered person, opens an SMS invitation. Overflow actions (remark, delete) are reached
 * through the popup window, and their follow-up screens or dialogs are driven by hand. The search
 * tests build the intent themselves with the friend, cateFrom, add_postion and user_id extras.
 */
package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.db.FriendDao;
import cn.ralvirel.gxt.chat.db.NewFriendsMsgDao;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.InviteMessage;

import com.easemob.chat.EMStandInServer;

/** Friend info (J13): opened from the contact list and from search, with the profile the server returns. */
public class FriendInfoActivityTest extends AppTestBase {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in as 张伟 and taps 刘洋 (uid 11) in the contact list. */
	static FriendInfoActivity openFromContacts() throws Exception {
		MainActivity main = ContactsJobsTest.contacts();
		// Position 2 is the first real friend, uid 11, below the two fixed rows.
		shadowOf(ContactsJobsTest.list(main)).performItemClick(2);
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(FriendInfoActivity.class, next).setup().get();
	}

	/** Runs the overflow popup's action with the given id. */
	static void overflowAction(FriendInfoActivity info, int id) {
		// Opens the popup through its click handler; the shadow application hands back the latest
		// popup, where the action is clicked by id.
		info.overflow(info.findViewById(R.id.overflow));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)
				.performClick();
	}

	@Test
	public void friendFromContactsIsRefreshedAndOpensItsChat() throws Exception {
		MainActivity main = ContactsJobsTest.contacts();
		// The cached object is kept so its replacement can be detected by identity.
		final Friend cached = GXTApplication.getInstance().getFriendsById().get("11");
		shadowOf(ContactsJobsTest.list(main)).performItemClick(2);
		final FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("刘洋", text(info, R.id.name_row_friend_info));
		assertEquals("昵称：小洋", text(info, R.id.phone_row_friend_info));
		assertEquals("发消息", text(info, R.id.btn_send_msg));
		assertEquals(View.VISIBLE, info.findViewById(R.id.overflow).getVisibility());
		// the profile the server returns replaces the cached one
		waitFor(() -> info.friend != cached && GXTApplication.getInstance().getFriendsById().get("11") == info.friend);
		assertEquals("软件工程1班", text(info, R.id.school_friend_info));

		info.findViewById(R.id.btn_send_msg).performClick();
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(info.friend.getChatUsername(), chat.getStringExtra("userId"));
		assertEquals("刘洋", chat.getStringExtra("userName"));
		assertEquals(1, chat.getIntExtra("chatType", 0));
	}

	@Test
	public void remarkIsSetThroughEditActivity() throws Exception {
		final FriendInfoActivity info = openFromContacts();
		overflowAction(info, R.id.remark_friend);
		ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
		// The remark editor is started with request code 15561, asserted as a literal.
		assertEquals(15561, started.requestCode);
		Intent edit = started.intent;
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());

		EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		assertEquals("修改备注", text(editor, R.id.title));
		assertEquals("刘洋", text(editor, R.id.edittext));
		((TextView) editor.findViewById(R.id.edittext)).setText("小刘同学");
		editor.findViewById(R.id.save).performClick();
		ShadowActivity result = shadowOf(editor);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, result.getResultCode());

		// The remark is saved asynchronously to the server, the map and the database, so the label
		// is polled.
		shadowOf(info).receiveResult(edit, result.getResultCode(), result.getResultIntent());
		waitFor(() -> "小刘同学".equals(text(info, R.id.name_row_friend_info)));
		assertEquals("小刘同学", GXTApplication.getInstance().getFriendsById().get("11").getName());
		assertEquals("小刘同学", new FriendDao(info).getFriendByChatUsername(info.friend.getChatUsername()).getName());
		// the server keeps it as 张伟's remark for uid 11, and a later refresh shows it
		assertTrue(ApiStandInServer.dump().contains("\"11\":\"小刘同学\""));
		final Friend before = GXTApplication.getInstance().getFriendsById().get("11");
		// Reopening with the same intent refetches the profile; once the map entry has been
		// replaced, the label shows that the server itself returns the remark.
		FriendInfoActivity again = Robolectric.buildActivity(FriendInfoActivity.class, info.getIntent()).setup().get();
		waitFor(() -> GXTApplication.getInstance().getFriendsById().get("11") != before);
		assertEquals("小刘同学", text(again, R.id.name_row_friend_info));
	}

	@Test
	public void deleteFriendRemovesItEverywhere() throws Exception {
		final FriendInfoActivity info = openFromContacts();
		String chatName = info.friend.getChatUsername();
		overflowAction(info, R.id.delete_friend);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定删除好友“刘洋”吗？", shadowOf(dialog).getMessage().toString());
		// In this dialog the neutral button confirms the deletion.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(() -> info.isFinishing());
		// The activity reports the deletion with result code 50312, asserted as a literal.
		assertEquals(50312, shadowOf(info).getResultCode());
		assertFalse(GXTApplication.getInstance().getFriendsById().containsKey("11"));
		assertFalse(GXTApplication.getInstance().getFriendsByName().containsKey(chatName));
		assertNull(new FriendDao(info).getFriendByChatUsername(chatName));
		// fetchArchives asks the server, showing the friendship is gone there as well as locally.
		for (Friend f : (List<Friend>) ServerApi.fetchArchives().get("friends")) {
			assertFalse("11".equals(f.getUid()));
		}
	}

	@Test
	public void addFromSearchSendsInvitationAndStoresIt() throws Exception {
		ContactsJobsTest.contacts();
		// 李强 (uid 3) is registered but no friend of 张伟
		Friend f = ServerApi.getFriendByUid("3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity.class)
				.putExtra("friend", f).putExtra("add_postion", 4).putExtra("cateFrom", 20)
				.putExtra("user_id", f.getUid());
		final FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();
		assertEquals("李强", text(info, R.id.name_row_friend_info));
		assertEquals("加为好友", text(info, R.id.btn_send_msg));
		info.findViewById(R.id.btn_send_msg).performClick();
		waitFor(() -> info.isFinishing());
		assertEquals(50227, shadowOf(info).getResultCode());
		assertEquals(4, shadowOf(info).getResultIntent().getIntExtra("sended", -1));

		List<InviteMessage> invites = new NewFriendsMsgDao(info).getAll();
		assertEquals(1, invites.size());
		assertEquals(f.getChatUsername(), invites.get(0).getFrom());
		// The invitation is stored locally with the target's chat name as from and status
		// INVITEED.
		assertEquals(InviteMessage.InvitationStatus.INVITEED, invites.get(0).getStatus());
		// the chat invitation went out: the other side can agree to it
		assertTrue(EMStandInServer.contactAgreed(f.getChatUsername()));
	}

	@Test
	public void addDialogSendsTheTypedNameOrKeepsTheOldOne() throws Exception {
		ContactsJobsTest.contacts();
		Friend f = ServerApi.getFriendByUid("3");
		// One round with a typed name and one with an empty field; an empty entry makes the
		// invitation carry the profile's name.
		for (String typed : new String[] {"小强", ""}) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity.class)
					.putExtra("friend", f).putExtra("cateFrom", 20).putExtra("user_id", f.getUid());
			final FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();
			// TYPE_ADD opens the dialog whose message field holds the name to send.
			info.showOperationDialog(FriendInfoActivity.TYPE_ADD);
			((TextView) info.dialog.findViewById(R.id.message)).setText(typed);
			info.dialog.findViewById(R.id.ok).performClick();
			waitFor(() -> info.isFinishing());
			assertEquals(typed.isEmpty() ? "李强" : typed, new NewFriendsMsgDao(info).getAll().get(0).getNickname());
		}
	}

	@Test
	public void personNotRegisteredGetsAnSmsInvitation() throws Exception {
		ContactsJobsTest.contacts();
		// uid 901 is built locally and is not in the server's directory, so the screen treats the
		// person as unregistered.
		Friend f = new Friend();
		f.setUid("901");
		f.setName("赵六");
		f.setPhone("13500000009");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity.class)
				.putExtra("friend", f).putExtra("cateFrom", 20).putExtra("user_id", "901");
		FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();
		assertEquals("邀请使用", text(info, R.id.btn_send_msg));
		assertEquals("该用户尚未注册", text(info, R.id.phone_row_friend_info));
		info.findViewById(R.id.btn_send_msg).performClick();
		Intent sms = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS goes to the person's phone through an smsto uri, and its body begins with the
		// logged-in user's name.
		assertEquals("smsto:13500000009", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("张伟邀请您"));
	}
}
