/*
 * Chat screen for one single or group conversation. It loads the conversation from the SDK, shows
 * it through ChatAdapter, and sends text, video and forwarded messages by adding them to the
 * conversation and refreshing the list. Two ordered-broadcast receivers share its conversation,
 * adapter and list view: one for new messages and one for read receipts. The static
 * activityInstance points at the open screen and is cleared only by that same instance. Resend
 * confirmations from other screens arrive in onActivityResult and put the message back into the
 * CREATE state.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.ChatAdapter;
import cn.ralvirel.gxt.chat.domain.Group;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Values of the chatType extra; onCreate treats anything other than CHATTYPE_SINGLE as a
	 * group.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	// 重发消息的请求码（见ResendClickListener）
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_VIDEO = 14;

	/**
	 * Request code for ImageGridActivity; its result must carry the path and dur extras.
	 */
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;

	private static final int MENU_FORWARD = 1;

	/**
	 * 当前打开的聊天页面
	 */
	public static ChatActivity activityInstance = null;

	ListView listView;
	private EditText messageEditText;
	private TextView titleView;
	ChatAdapter adapter;
	/**
	 * Package-visible so the receivers can read it; it holds the messages both for the adapter and
	 * for resend lookups by position.
	 */
	EMConversation conversation;
	/**
	 * Read by ChatAckReceiver to decide whether a receipt belongs to this screen.
	 */
	int chatType;
	/**
	 * The user id for single chats and the group id for group chats; it serves both as the
	 * conversation key and as the recipient.
	 */
	private String toChatUsername;

	ImageView frameView;
	Drawable[] frames;

	private ChatMessageReceiver receiver;
	private ChatAckReceiver ackReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;

		listView = (ListView) findViewById(R.id.list);
		messageEditText = (EditText) findViewById(R.id.et_sendmessage);
		titleView = (TextView) findViewById(R.id.title);

		// A missing chatType extra defaults to a single chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			// 单聊
			toChatUsername = getIntent().getStringExtra("userId");
			String userName = getIntent().getStringExtra("userName");
			// Falls back to the user id when no display name is passed.
			titleView.setText(TextUtils.isEmpty(userName) ? toChatUsername : userName);
		} else {
			// 群聊
			toChatUsername = getIntent().getStringExtra("groupChatId");
			// Group chats show the group-details button; their title is set in onResume from the
			// cached group list.
			findViewById(R.id.container_to_group).setVisibility(View.VISIBLE);
		}

		// The conversation is keyed by user or group id; resetting the unread count here marks
		// everything already loaded as read.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();
		adapter = new ChatAdapter(this, conversation);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);

		// 新消息广播：MainActivity（优先级3）把当前聊天的消息留给这里
		receiver = new ChatMessageReceiver(this);
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// An ordered broadcast reaches higher priorities first, so this value only matters
		// relative to the other receivers' priorities.
		intentFilter.setPriority(2);
		registerReceiver(receiver, intentFilter);

		// 已读回执：先于MainActivity收到
		ackReceiver = new ChatAckReceiver(this);
		IntentFilter ackIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		// Higher than the new-message receiver, so receipts for this chat are handled here first.
		ackIntentFilter.setPriority(5);
		registerReceiver(ackReceiver, ackIntentFilter);

		String forwardMsgId = getIntent().getStringExtra("forward_msg_id");
		// A forward_msg_id extra makes the screen send a copy of that message as soon as setup is
		// done.
		if (forwardMsgId != null) {
			forwardMessage(forwardMsgId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (chatType == CHATTYPE_GROUP) {
			// 群名称可能在群详情中被修改
			Group group = GXTApplication.getInstance().getGroups().get(toChatUsername);
			titleView.setText(group != null ? group.getDisplayName() : toChatUsername);
		}
		// Redraws the list on return, so changes made to the conversation while the screen was
		// paused are shown.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// Clears the unread count again, so messages that arrived while the chat was open do not
		// count as unread after leaving.
		conversation.resetUnreadMsgCount();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered here, matching their registration in onCreate.
		unregisterReceiver(receiver);
		unregisterReceiver(ackReceiver);
		// 转发时新的聊天页面可能已经打开
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TEXT:
			case REQUEST_CODE_VOICE:
			case REQUEST_CODE_PICTURE:
			case REQUEST_CODE_LOCATION:
			case REQUEST_CODE_FILE:
			case REQUEST_CODE_VIDEO:
				// 重发：状态改为CREATE，列表刷新时ChatAdapter重新发送
				EMMessage message = conversation.getMessage(data.getIntExtra("position", -1));
				// The position extra, echoed back by the confirming dialog, is an index into the
				// conversation.
				message.status = EMMessage.Status.CREATE;
				adapter.notifyDataSetChanged();
				break;
			case REQUEST_CODE_SELECT_VIDEO:
				// The duration defaults to 0 when the picker sends none.
				sendVideo(data.getStringExtra("path"), data.getIntExtra("dur", 0));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Every row gets the forward item, whatever the message type.
		menu.add(0, MENU_FORWARD, 0, "转发");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_FORWARD) {
			// Maps the long-pressed row index to its message through the adapter.
			EMMessage message = adapter.getItem(((AdapterContextMenuInfo) item.getMenuInfo()).position);
			Intent intent = new Intent(this, ForwardMessageActivity.class);
			intent.putExtra("forward_msg_id", message.getMsgId());
			startActivity(intent);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 发送文本消息
	 */
	public void send(View view) {
		String content = messageEditText.getText().toString();
		// Empty input sends nothing, but whitespace-only text is still sent.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(content));
			sendMessage(message);
			// The field is cleared only after the message has been queued.
			messageEditText.setText("");
		}
	}

	/**
	 * 选择视频（首格为录像）
	 */
	public void selectVideo(View view) {
		// The result is handled under REQUEST_CODE_SELECT_VIDEO in onActivityResult.
		startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT_VIDEO);
	}

	/**
	 * 发送位置
	 */
	public void selectLocation(View view) {
		startActivity(new Intent(this, BaiduMapActivity.class));
	}

	/**
	 * 群详情
	 */
	public void toGroupDetails(View view) {
		startActivity(new Intent(this, GroupDetailsActivity.class).putExtra("groupChatId", toChatUsername));
	}

	/**
	 * 发送视频消息，缩略图取视频的一帧
	 */
	private void sendVideo(String filePath, int length) {
		File videoFile = new File(filePath);
		// The thumbnail name includes the current time in milliseconds, so successive videos get
		// different files.
		String thumbPath = PathUtil.getInstance().getVideoPath() + "/th" + System.currentTimeMillis() + ".jpg";
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
		// The JPEG is written at quality 100, and only when a frame could be read from the video.
		if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(thumbPath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
		// File.length() gives the size in bytes, or 0 if the file does not exist.
		message.addBody(new VideoMessageBody(videoFile, thumbPath, length, videoFile.length()));
		sendMessage(message);
	}

	/**
	 * 转发消息：以原消息的内容发一条新消息
	 */
	private void forwardMessage(String forwardMsgId) {
		// Looks up the original by id in the SDK and reuses its type and body object, so the copy
		// carries the same content.
		EMMessage forwardMsg = EMChatManager.getInstance().getMessage(forwardMsgId);
		EMMessage message = EMMessage.createSendMessage(forwardMsg.getType());
		message.addBody(forwardMsg.getBody());
		sendMessage(message);
	}

	/**
	 * 加入会话并刷新列表，由ChatAdapter发送
	 */
	private void sendMessage(EMMessage message) {
		if (chatType == CHATTYPE_GROUP) {
			// Single chats keep the default chat type set by createSendMessage.
			message.setChatType(ChatType.GroupChat);
		}
		// The recipient is either the user id or the group id.
		message.setReceipt(toChatUsername);
		// 对方显示的名字
		message.setAttribute("name", GXTApplication.getInstance().getAccount().getDisplayName());
		conversation.addMessage(message);
		adapter.notifyDataSetChanged();
		// Scrolls to the newest row, whose index is the count minus one.
		listView.setSelection(listView.getCount() - 1);
	}
}
