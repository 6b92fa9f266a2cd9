/*
 * Exercises the chat screen against the in-memory EMStandInServer. Each test logs in, has the
 * server deliver something so that a conversation exists, opens it from the conversation list,
 * then sends, resends, forwards or picks media, and checks both the adapter's messages and what
 * the server recorded. Screens the code under test starts are built by hand from the captured
 * intents, and their results are fed back with receiveResult, so every step runs in the order a
 * user would trigger it. row must be called after each change, because messages only go out, and
 * rows only exist, once the list is laid out.
 */
package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMStandInServer;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;

/** J8: the chat screen, opened from the conversation list after a login, with the chat stand-in on the other side. */
public class ChatActivityTest extends AppTestBase {

	@Before
	public void noChatOpen() {
		// ChatActivity keeps a static instance; clearing it before each test stops a chat left
		// over from an earlier test from being treated as the open one.
		ChatActivity.activityInstance = null;
	}

	static MainActivity logInAsTeacher() throws Exception {
		// LoginActivityTest.logIn returns the intent the login started; building MainActivity from
		// it gives the screen the login would open.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				LoginActivityTest.logIn("13800000001", "123456")).setup().get();
		// Lets the conversation list load before a test taps it.
		idle();
		return main;
	}

	/** Taps the first conversation of the list and opens the chat it starts. */
	static ChatActivity openFirstConversation(MainActivity main) {
		// The message the test has the server deliver beforehand is what puts a conversation at
		// position 0.
		shadowOf(MainJobsTest.conversations(main)).performItemClick(0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** Lays the chat out as the screen shows it (ChatAdapter sends new messages as it shows them); returns a row. */
	static View row(ChatActivity chat, int position) throws Exception {
		// The first idle flushes pending adapter refreshes; layout then creates the rows, and the
		// second idle lets the sends it started finish and update their status.
		idle();
		chat.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		chat.listView.layout(0, 0, 480, 100000);
		idle();
		// A child index equals the adapter position only because the 100000-pixel height keeps row
		// 0 at the top.
		return chat.listView.getChildAt(position);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void send(ChatActivity chat, String text) {
		LoginActivityTest.type(chat, R.id.et_sendmessage, text);
		chat.send(null);
	}

	@Test
	public void singleChatShowsSendsAndForwardsAMessage() throws Exception {
		MainActivity main = logInAsTeacher();
		String wang = MainJobsTest.chatName(2);
		// The message is only queued here; the idle below delivers it to the app.
		EMMessage received = EMStandInServer.receiveText(wang, "下午开会");
		idle();
		ChatActivity chat = openFirstConversation(main);
		assertEquals("王老师", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		assertEquals("下午开会", text(row(chat, 0), R.id.tv_chatcontent));

		send(chat, "好的，准时到");
		View sent = row(chat, 1);
		assertEquals("好的，准时到", text(sent, R.id.tv_chatcontent));
		EMMessage message = chat.adapter.getItem(1);
		// SUCCESS is only reached because row laid the list out and idled, which is when the
		// adapter sent the message.
		assertEquals(EMMessage.Status.SUCCESS, message.status);
		assertEquals(wang, message.getTo());
		assertEquals(GXTApplication.getInstance().getUsername(), message.getFrom());
		// the name the other side shows: this account (user type 11) shows its name
		assertEquals("张伟", message.getStringAttribute("name", null));
		// assertNotEquals accepts either GONE or INVISIBLE for the progress bar.
		assertNotEquals(View.VISIBLE, sent.findViewById(R.id.pb_sending).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.msg_status).getVisibility());
		assertEquals("", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());
		// the other user received it
		assertEquals("好的，准时到", ((TextMessageBody) EMStandInServer.getMessages(wang,
				GXTApplication.getInstance().getUsername()).get(0).getBody()).getMessage());
		// the other side reads it: the open chat marks it
		EMStandInServer.ack(wang, message.getMsgId());
		idle();
		assertTrue(message.isAcked);

		// forward the received message to 小洋 (long-press menu 转发)
		ContactsJobsTest.longPressMenu(chat.listView, 0, 0);
		Intent forward = shadowOf(chat).getNextStartedActivity();
		assertEquals(ForwardMessageActivity.class.getName(), forward.getComponent().getClassName());
		ForwardMessageActivity picker = Robolectric.buildActivity(ForwardMessageActivity.class, forward).setup().get();
		String yang = MainJobsTest.chatName(11);
		// The target is found by chat username, not by a fixed index, since the order comes from
		// the picker's adapter.
		for (int i = 0; i < picker.contactAdapter.getCount(); i++) {
			if (yang.equals(picker.contactAdapter.getFriend(i).getChatUsername())) {
				shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(i);
			}
		}
		// The picker asks for confirmation through the AlertDialog activity, started for result;
		// the test runs it and hands its result code and intent back to the picker.
		ShadowActivity.IntentForResult confirm = shadowOf(picker).getNextStartedActivityForResult();
		AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, confirm.intent).setup().get();
		dialog.ok(null);
		shadowOf(picker).receiveResult(confirm.intent, shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
		// Forwarding finishes the chat it came from and opens a chat with the target instead.
		assertTrue(chat.isFinishing());
		ChatActivity other = Robolectric.buildActivity(ChatActivity.class, shadowOf(picker).getNextStartedActivity())
				.setup().get();
		assertEquals(yang, other.getToChatUsername());
		assertEquals("下午开会", text(row(other, 0), R.id.tv_chatcontent));
		EMMessage forwarded = other.adapter.getItem(0);
		assertEquals(EMMessage.Direct.SEND, forwarded.direct);
		assertEquals(EMMessage.Status.SUCCESS, forwarded.status);
		assertEquals(yang, forwarded.getTo());
		// A different id shows the forwarded message is a new outgoing copy, not the received
		// message itself.
		assertNotEquals(received.getMsgId(), forwarded.getMsgId());
	}

	@Test
	public void groupChatSendsResendsAFailedMessageAndOpensDetails() throws Exception {
		// Fresh accounts and a group are created so that the group's message is what puts a
		// conversation at the top after login.
		int me = GroupsActivityTest.account("13677770001", "小文");
		int friend = GroupsActivityTest.account("13677770002", "小北", me);
		String groupId = GroupsActivityTest.createGroup("13677770002", "三年二班", me);
		MainActivity main = GroupsActivityTest.logIn("13677770001");
		idle();
		EMStandInServer.receiveGroupText(groupId, MainJobsTest.chatName(friend), "明天开班会");
		idle();
		ChatActivity chat = openFirstConversation(main);
		assertEquals(groupId, chat.getToChatUsername());
		assertEquals("三年二班", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		assertEquals("明天开班会", text(row(chat, 0), R.id.tv_chatcontent));
		send(chat, "收到");
		row(chat, 1);
		EMMessage sent = chat.adapter.getItem(1);
		assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
		assertEquals(groupId, sent.getTo());
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
		// a message of the open group shows here
		EMStandInServer.receiveGroupText(groupId, MainJobsTest.chatName(friend), "七点教室见");
		idle();
		assertEquals("七点教室见", text(row(chat, 2), R.id.tv_chatcontent));

		// out of the group on the chat server: the message fails; tap the mark, confirm, resend
		String myName = GXTApplication.getInstance().getUsername();
		// Only the chat server drops the membership; the app still shows the group, so the next
		// send fails.
		EMStandInServer.removeGroupMember(groupId, myName);
		idle();
		send(chat, "还在吗");
		View failed = row(chat, 3);
		assertEquals(EMMessage.Status.FAIL, chat.adapter.getItem(3).status);
		assertEquals(View.VISIBLE, failed.findViewById(R.id.msg_status).getVisibility());
		failed.findViewById(R.id.msg_status).performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(chat).getNextStartedActivityForResult();
		// The resend confirmation comes back under REQUEST_CODE_TEXT, which is how the chat tells
		// it from its other results.
		assertEquals(ChatActivity.REQUEST_CODE_TEXT, confirm.requestCode);
		// The resend runs when the result is delivered, so membership has to be restored before
		// receiveResult or the message would fail again.
		EMStandInServer.addGroupMembers(groupId, MainJobsTest.chatName(friend), null, myName);
		idle();
		AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, confirm.intent).setup().get();
		dialog.ok(null);
		shadowOf(chat).receiveResult(confirm.intent, shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
		// The resent message keeps position 3 rather than being added as a new row.
		View resent = row(chat, 3);
		assertEquals(EMMessage.Status.SUCCESS, chat.adapter.getItem(3).status);
		assertEquals("还在吗", text(resent, R.id.tv_chatcontent));
		assertEquals(View.GONE, resent.findViewById(R.id.msg_status).getVisibility());

		// The title bar's group area opens the details screen, keyed by the group id under
		// groupChatId.
		chat.findViewById(R.id.container_to_group).performClick();
		Intent details = shadowOf(chat).getNextStartedActivity();
		assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(groupId, details.getStringExtra("groupChatId"));
	}

	@Test
	public void fileMessageOpensVideoIsPickedAndSentAndLocatingCancels() throws Exception {
		MainActivity main = logInAsTeacher();
		String wang = MainJobsTest.chatName(2);
		// The bytes are kept so the downloaded file's length can be compared with them.
		byte[] content = "周一 数学".getBytes("UTF-8");
		EMStandInServer.receiveFile(wang, "课表.txt", content);
		idle();
		ChatActivity chat = openFirstConversation(main);
		TextView fileRow = (TextView) row(chat, 0).findViewById(R.id.tv_chatcontent);
		assertEquals("课表.txt", fileRow.getText().toString());
		fileRow.performClick();
		Intent show = shadowOf(chat).getNextStartedActivity();
		assertEquals(ShowNormalFileActivity.class.getName(), show.getComponent().getClassName());
		ShowNormalFileActivity file = Robolectric.buildActivity(ShowNormalFileActivity.class, show).setup().get();
		idle();
		// The file screen finishes after handing the saved file to a viewer; a matching length
		// shows the whole attachment was written.
		assertTrue(file.isFinishing());
		Intent view = shadowOf(file).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file.file), view.getData());
		assertEquals(content.length, file.file.length());

		// a video of the phone's media store, picked in the grid (its first cell records one)
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, "班会.mp4");
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.DURATION, 7000);
		values.put(MediaStore.Video.Media.SIZE, 2048L);
		// The inserted row gets its file path from the media store, so it is queried back and used
		// as the expected path.
		Uri video = chat.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		Cursor cursor = chat.getContentResolver().query(video, new String[] { MediaStore.Video.Media.DATA }, null,
				null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		chat.selectVideo(null);
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
		GridView cells = (GridView) ((ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		// Two cells: the record cell at 0 and the one video inserted above.
		assertEquals(2, cells.getAdapter().getCount());
		// recorded: the recorder hands back the scanned video's uri
		shadowOf(cells).performItemClick(0);
		Intent record = shadowOf(grid).getNextStartedActivityForResult().intent;
		assertEquals(RecorderVideoActivity.class.getName(), record.getComponent().getClassName());
		// The recorder's result carries only the content uri; the grid resolves it to the path,
		// and the 7000 ms duration to 7, which is 7000 / 1000 seconds.
		shadowOf(grid).receiveResult(record, Activity.RESULT_OK, new Intent(record).putExtra("uri", video));
		assertEquals(path, shadowOf(grid).getResultIntent().getStringExtra("path"));
		assertEquals(7, shadowOf(grid).getResultIntent().getIntExtra("dur", 0));
		// Tapping the stored video cell ends the grid with RESULT_OK.
		shadowOf(cells).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertTrue(grid.isFinishing());
		// Delivers the grid's answer as the pick result; the next row call lays out the new video
		// message, which sends it.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
		row(chat, 1);
		EMMessage sent = chat.adapter.getItem(1);
		assertEquals(EMMessage.Type.VIDEO, sent.getType());
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
		assertEquals(wang, sent.getTo());
		assertEquals(path, ((VideoMessageBody) sent.getBody()).getLocalUrl());

		// The map screen shows a dialog while it locates; cancelling that dialog finishes the
		// screen without returning a location.
		chat.selectLocation(null);
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertTrue(map.isFinishing());
	}
}
