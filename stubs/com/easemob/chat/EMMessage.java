// Stand-in for the chat SDK's EMMessage: one chat message (type, chat type, direction, status, sender,
// recipient, id, time, one body, attributes, read and ack flags). Parcelable, as the command broadcast carries it.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	public Direct direct;
	public Status status;
	/** Set by the app once the other side has read the message (ack broadcast) or it has sent a read ack. */
	public boolean isAcked;

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private String msgId;
	private long msgTime;
	private boolean unread;
	private MessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
	}

	/** A message to send: it gets an id now, the sender is the signed-in user when it is sent. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.msgId = UUID.randomUUID().toString();
		message.status = Status.CREATE;
		return message;
	}

	/** A received message, unread until the app reads it. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.status = Status.SUCCESS;
		message.unread = true;
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** The recipient of a message to send: a user name, or a group id for a group chat. */
	public void setReceipt(String username) {
		this.to = username;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value instanceof String ? (String) value : defaultValue;
	}

	public int getIntAttribute(String name, int defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	/** What the recipient of this sent message receives: the same message, unread. */
	EMMessage receivedCopy() {
		EMMessage copy = createReceiveMessage(type);
		copy.chatType = chatType;
		copy.from = from;
		copy.to = to;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.body = body;
		copy.attributes.putAll(attributes);
		return copy;
	}

	/** The conversation the message belongs to: the group for a group chat, else the other user. */
	String conversationId() {
		if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
			return to;
		}
		return from;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(type.name());
		out.writeString(direct.name());
		out.writeString(status.name());
		out.writeString(chatType.name());
		out.writeString(from);
		out.writeString(to);
		out.writeString(msgId);
		out.writeLong(msgTime);
		out.writeInt(unread ? 1 : 0);
		out.writeInt(isAcked ? 1 : 0);
		out.writeMap(attributes);
		out.writeParcelable(body, flags);
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		public EMMessage createFromParcel(Parcel in) {
			EMMessage message = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
			message.status = Status.valueOf(in.readString());
			message.chatType = ChatType.valueOf(in.readString());
			message.from = in.readString();
			message.to = in.readString();
			message.msgId = in.readString();
			message.msgTime = in.readLong();
			message.unread = in.readInt() == 1;
			message.isAcked = in.readInt() == 1;
			in.readMap(message.attributes, EMMessage.class.getClassLoader());
			message.body = in.readParcelable(EMMessage.class.getClassLoader());
			return message;
		}

		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
