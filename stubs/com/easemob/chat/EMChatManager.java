// Stand-in for the chat SDK's EMChatManager: sign-in (a plain stand-in: any non-empty name and password; on a
// thread of its own, which calls back), conversations and messages kept in memory for the signed-in user (and kept
// per user on this "device" across a sign-out until loadAllConversations brings them back, with the messages
// EMStandInServer delivers to them meanwhile), unread counts computed from the messages, sending
// (stored, checked by EMStandInServer, marked SUCCESS or FAIL, callback called), downloading the files of file
// messages from EMStandInServer, and the broadcasts for new messages, acks and command messages that
// EMStandInServer makes arrive.
package com.easemob.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	static final int ERROR_INVALID_USER = -1005;
	static final int ERROR_NOT_SIGNED_IN = -1001;
	static final int ERROR_SEND_FAILED = -2001;
	static final int ERROR_FILE_NOT_FOUND = -3001;

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private final EMChatOptions chatOptions = new EMChatOptions();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	/** The signed-in user's conversations in memory, by user name or group id. */
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	/** Every user's conversations on this device. */
	private final Map<String, Map<String, EMConversation>> stored = new HashMap<String, Map<String, EMConversation>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs in on a thread of its own, which calls the callback, as the SDK does. */
	public void login(String username, String password, EMCallBack callback) {
		new Thread(() -> signIn(username, password, callback), "chat sign-in").start();
	}

	private void signIn(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callback.onError(ERROR_INVALID_USER, "user name or password is empty");
			return;
		}
		synchronized (this) {
			unload();
			currentUser = username;
		}
		EMLog.d("EMChatManager", "signed in as " + username);
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		unload();
		currentUser = null;
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public String getNewMessageBroadcastAction() {
		return EMChat.getInstance().context.getPackageName() + ".chat.NEW_MESSAGE";
	}

	public String getAckMessageBroadcastAction() {
		return EMChat.getInstance().context.getPackageName() + ".chat.ACK_MESSAGE";
	}

	public String getCmdMessageBroadcastAction() {
		return EMChat.getInstance().context.getPackageName() + ".chat.CMD_MESSAGE";
	}

	/** Nothing sends this one: the stand-in makes no voice calls. */
	public String getIncomingVoiceCallBroadcastAction() {
		return EMChat.getInstance().context.getPackageName() + ".chat.INCOMING_VOICE_CALL";
	}

	/** The conversation with a user or in a group (a group when the group is known here), made if there is none. */
	public synchronized EMConversation getConversation(String username) {
		return getConversation(username, EMGroupManager.getInstance().getGroup(username) != null);
	}

	public synchronized EMConversation getConversation(String username, boolean isGroup) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = store().get(username);
			if (conversation == null) {
				conversation = new EMConversation(username, isGroup);
				store().put(username, conversation);
			}
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Brings back the signed-in user's conversations kept on this device. */
	public synchronized void loadAllConversations() {
		conversations.putAll(store());
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public synchronized boolean deleteConversation(String username, boolean isGroup) {
		boolean had = store().remove(username) != null;
		return conversations.remove(username) != null || had;
	}

	public synchronized void clearConversation(String username) {
		getConversation(username).clear();
	}

	/** Stores a message in its conversation without sending it. */
	public synchronized void saveMessage(EMMessage message) {
		getConversation(message.conversationId(), message.getChatType() == EMMessage.ChatType.GroupChat)
				.addMessage(message);
	}

	/** Stores the message, hands it to the chat server and reports the outcome (on the calling thread). */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			message.setFrom(currentUser);
			message.status = EMMessage.Status.INPROGRESS;
			saveMessage(message);
		}
		String refusal = EMStandInServer.send(message);
		if (refusal == null) {
			message.status = EMMessage.Status.SUCCESS;
			if (callback != null) {
				callback.onSuccess();
			}
		} else {
			message.status = EMMessage.Status.FAIL;
			if (callback != null) {
				callback.onError(ERROR_SEND_FAILED, refusal);
			}
		}
	}

	/** Copies a file the chat server holds (a received file message's remote address) to a local path. */
	public void downloadFile(String remoteUrl, String localUrl, EMCallBack callback) {
		byte[] content = EMStandInServer.files.get(remoteUrl);
		if (content == null) {
			callback.onError(ERROR_FILE_NOT_FOUND, "no file at " + remoteUrl);
			return;
		}
		File file = new File(localUrl);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(content);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			callback.onError(ERROR_FILE_NOT_FOUND, e.getMessage());
			return;
		}
		callback.onProgress(100, null);
		callback.onSuccess();
	}

	/** Tells the sender the message was read (no other user's device is modelled). */
	public void ackMessageRead(String username, String msgId) throws EaseMobException {
		requireSignedIn();
	}

	public void acceptInvitation(String username) throws EaseMobException {
		EMContactManager.getInstance().acceptInvitation(username);
	}

	public void refuseInvitation(String username) throws EaseMobException {
		EMContactManager.getInstance().refuseInvitation(username);
	}

	/** The app is in front again: the new-message notifications are cleared. */
	public void activityResumed() {
		Context context = EMChat.getInstance().context;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	synchronized String requireSignedIn() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException(ERROR_NOT_SIGNED_IN, "not signed in");
		}
		return currentUser;
	}

	/** A message from the chat server: a command is only broadcast, any other is stored first. */
	void receive(EMMessage message) {
		Intent intent;
		if (message.getType() == EMMessage.Type.CMD) {
			intent = new Intent(getCmdMessageBroadcastAction());
			intent.putExtra("msgid", message.getMsgId());
			intent.putExtra("message", message);
		} else {
			saveMessage(message);
			intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("msgid", message.getMsgId());
			intent.putExtra("from", message.getFrom());
			intent.putExtra("type", message.getType().ordinal());
		}
		EMChat.getInstance().sendBroadcast(intent);
	}

	void receiveAck(String from, String msgId) {
		Intent intent = new Intent(getAckMessageBroadcastAction());
		intent.putExtra("msgid", msgId);
		intent.putExtra("from", from);
		EMChat.getInstance().sendBroadcast(intent);
	}

	/** The chat server ended this sign-in. */
	void disconnected(int error) {
		synchronized (this) {
			unload();
			currentUser = null;
		}
		for (EMConnectionListener listener : connectionListeners) {
			listener.onDisconnected(error);
		}
	}

	synchronized void reset() {
		currentUser = null;
		connectionListeners.clear();
		conversations.clear();
		stored.clear();
	}

	private void unload() {
		conversations.clear();
		EMGroupManager.getInstance().unload();
	}

	/** Keeps a message the chat server delivers to a user in that user's conversation on this device. */
	synchronized void keep(String user, EMMessage message) {
		String id = message.conversationId();
		EMConversation conversation = store(user).get(id);
		if (conversation == null) {
			conversation = new EMConversation(id, message.getChatType() == EMMessage.ChatType.GroupChat);
			store(user).put(id, conversation);
		}
		conversation.addMessage(message);
	}

	/** The messages of a user's conversation on this device. */
	synchronized List<EMMessage> kept(String user, String conversationId) {
		EMConversation conversation = store(user).get(conversationId);
		return conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
	}

	private Map<String, EMConversation> store() {
		return store(currentUser);
	}

	private Map<String, EMConversation> store(String user) {
		Map<String, EMConversation> store = stored.get(user);
		if (store == null) {
			store = new HashMap<String, EMConversation>();
			stored.put(user, store);
		}
		return store;
	}
}
