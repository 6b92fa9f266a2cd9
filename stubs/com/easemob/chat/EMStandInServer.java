// Stand-in for the chat server behind the chat SDK: holds the chat groups, group applications, the files of file
// messages and uploaded logs, decides what it delivers (sent messages are kept for their recipients), and lets the launcher run and tests play the
// other users: messages, acks, command messages, contact and group events, a sign-in elsewhere. Everything arrives
// in this process, on the calling thread (listeners are called directly; broadcasts are sent ordered and are
// delivered by the main looper).
package com.easemob.chat;

import com.easemob.util.PathUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class EMStandInServer {

	/** The error a sign-in elsewhere ends the connection with (the app's ConnectErrorRunnable checks it). */
	public static final int CONNECTION_CONFLICT = -1014;

	static final Map<String, EMGroup> groups = new ConcurrentHashMap<String, EMGroup>();
	/** Users who applied to join a group, by group id. */
	static final Map<String, Set<String>> applications = new ConcurrentHashMap<String, Set<String>>();
	static final List<String> uploadedLog = new CopyOnWriteArrayList<String>();
	/** The files of file messages, by remote address. */
	static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	private EMStandInServer() {
	}

	/** Forgets everything: server, chat manager, contacts, groups, held broadcasts and the listeners the app added. */
	public static void reset() {
		groups.clear();
		applications.clear();
		uploadedLog.clear();
		files.clear();
		EMChatManager.getInstance().reset();
		EMGroupManager.getInstance().reset();
		EMContactManager.getInstance().reset();
		EMChat.getInstance().reset();
	}

	/** A text message from a user to the signed-in user. */
	public static EMMessage receiveText(String from, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.addBody(new TextMessageBody(text));
		return receive(message);
	}

	/** A text message from a user in a group. */
	public static EMMessage receiveGroupText(String groupId, String from, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setFrom(from);
		message.setTo(groupId);
		message.addBody(new TextMessageBody(text));
		return receive(message);
	}

	/**
	 * A file message from a user: the server keeps the content; the body's local path is in the chat's file
	 * folder, where EMChatManager.downloadFile puts it.
	 */
	public static EMMessage receiveFile(String from, String fileName, byte[] content) {
		String remoteUrl = "chat-stand-in://files/" + UUID.randomUUID() + "/" + fileName;
		files.put(remoteUrl, content);
		String localUrl = new File(PathUtil.getInstance().getFilePath(), fileName).getAbsolutePath();
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.FILE);
		message.setFrom(from);
		message.addBody(new NormalFileMessageBody(fileName, localUrl, remoteUrl));
		return receive(message);
	}

	/** A command message (not stored; broadcast with the message itself). */
	public static EMMessage receiveCmd(String from, String action, Map<String, String> attributes) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		message.setFrom(from);
		message.addBody(new CmdMessageBody(action));
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			message.setAttribute(attribute.getKey(), attribute.getValue());
		}
		return receive(message);
	}

	/**
	 * Delivers a message made with EMMessage.createReceiveMessage (from set; to set to the group id for a group
	 * chat; attributes as wanted). It gets an id if it has none. Returns it, or null when it is not delivered:
	 * nobody signed in, the sender is on the black list, or, in a group, the group is unknown, the signed-in user
	 * is not a member or has blocked its messages, or the sender is blocked from the group.
	 */
	public static EMMessage receive(EMMessage message) {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null || EMContactManager.getInstance().isBlocked(message.getFrom())) {
			return null;
		}
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroup group = groups.get(message.getTo());
			if (group == null || !group.members.contains(user) || group.msgBlocked
					|| group.blockedUsers.contains(message.getFrom())) {
				return null;
			}
		} else {
			message.setTo(user);
		}
		if (message.getMsgId() == null) {
			message.setMsgId(UUID.randomUUID().toString());
		}
		EMChatManager.getInstance().receive(message);
		return message;
	}

	/** The user a message was sent to has read it. */
	public static void ack(String from, String msgId) {
		EMChatManager.getInstance().receiveAck(from, msgId);
	}

	/** The lines of the chat log the app has uploaded. */
	public static List<String> getUploadedLog() {
		return uploadedLog;
	}

	/** A user invites the signed-in user to be contacts (nothing arrives while nobody is signed in or from a user
	 * on the black list). */
	public static void contactInvited(String from, String reason) {
		if (EMChatManager.getInstance().getCurrentUser() != null && !EMContactManager.getInstance().isBlocked(from)) {
			EMContactManager.getInstance().invitationReceived(from, reason);
		}
	}

	/** The user agrees to the signed-in user's invitation; false when there was none. */
	public static boolean contactAgreed(String from) {
		return EMContactManager.getInstance().invitationAgreed(from);
	}

	/**
	 * Makes a group on the chat server; the owner is a member. When the signed-in user is the owner, the group is
	 * theirs here at once and they are told of it as invited by themselves (the app's group list learns of a group
	 * it made only so); when the signed-in user is among the other members, the owner has invited them.
	 */
	public static EMGroup createGroup(String groupId, String groupName, String owner, boolean isPublic,
			String... members) {
		EMGroup group = new EMGroup(groupId, groupName, owner, isPublic);
		groups.put(groupId, group);
		if (owner.equals(EMChatManager.getInstance().getCurrentUser())) {
			EMGroupManager.getInstance().joined(group);
			for (GroupChangeListener listener : EMGroupManager.getInstance().listeners) {
				listener.onInvitationReceived(groupId, groupName, owner, null);
			}
		}
		addGroupMembers(groupId, owner, null, members);
		return group;
	}

	/** Adds users to a group; when the signed-in user is among the newly added, the inviter has invited them. */
	public static void addGroupMembers(String groupId, String inviter, String reason, String... members) {
		EMGroup group = groups.get(groupId);
		boolean invited = false;
		for (String member : members) {
			if (group.members.addIfAbsent(member) && member.equals(EMChatManager.getInstance().getCurrentUser())) {
				invited = true;
			}
		}
		if (invited) {
			EMGroupManager.getInstance().joined(group);
			for (GroupChangeListener listener : EMGroupManager.getInstance().listeners) {
				listener.onInvitationReceived(groupId, group.getGroupName(), inviter, reason);
			}
		}
	}

	/** Takes a user out of a group; when it is the signed-in user, they are told they were removed. */
	public static void removeGroupMember(String groupId, String member) {
		EMGroup group = groups.get(groupId);
		if (group.members.remove(member) && member.equals(EMChatManager.getInstance().getCurrentUser())) {
			EMGroupManager.getInstance().left(groupId);
			for (GroupChangeListener listener : EMGroupManager.getInstance().listeners) {
				listener.onUserRemoved(groupId, group.getGroupName());
			}
		}
	}

	/** Blocks a user from a group: out of its members, onto its black list. */
	public static void blockGroupUser(String groupId, String username) {
		EMGroup group = groups.get(groupId);
		group.members.remove(username);
		group.blockedUsers.addIfAbsent(username);
	}

	/** A user applies to join a group; the group's owner is asked when the owner is the signed-in user. */
	public static void groupApplication(String groupId, String applicant, String reason) {
		EMGroup group = groups.get(groupId);
		Set<String> applicants = applications.get(groupId);
		if (applicants == null) {
			applicants = new CopyOnWriteArraySet<String>();
			applications.put(groupId, applicants);
		}
		applicants.add(applicant);
		if (group.getOwner().equals(EMChatManager.getInstance().getCurrentUser())) {
			for (GroupChangeListener listener : EMGroupManager.getInstance().listeners) {
				listener.onApplicationReceived(groupId, group.getGroupName(), applicant, reason);
			}
		}
	}

	/** The group is disbanded; the signed-in user is told when they were a member. */
	public static void destroyGroup(String groupId) {
		EMGroup group = groups.remove(groupId);
		applications.remove(groupId);
		if (group.members.contains(EMChatManager.getInstance().getCurrentUser())) {
			EMGroupManager.getInstance().left(groupId);
			for (GroupChangeListener listener : EMGroupManager.getInstance().listeners) {
				listener.onGroupDestroy(groupId, group.getGroupName());
			}
		}
	}

	/** The signed-in user signs in on another device: this connection ends with CONNECTION_CONFLICT. */
	public static void conflict() {
		EMChatManager.getInstance().disconnected(CONNECTION_CONFLICT);
	}

	/**
	 * Why the server refuses a message the signed-in user sends, or null when it takes it: then it is delivered to
	 * the recipient, or to each other member of the group, and kept in their conversation for their sign-in.
	 */
	static String send(EMMessage message) {
		if (message.getFrom() == null) {
			return "not signed in";
		}
		List<String> recipients = Collections.singletonList(message.getTo());
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroup group = groups.get(message.getTo());
			if (group == null || !group.members.contains(message.getFrom())) {
				return "not a member of group " + message.getTo();
			}
			recipients = group.members;
		}
		for (String recipient : recipients) {
			if (!recipient.equals(message.getFrom())) {
				EMChatManager.getInstance().keep(recipient, message.receivedCopy());
			}
		}
		return null;
	}

	/** What has arrived for a user in a conversation (with a user, or a group id), as kept for their sign-in. */
	public static List<EMMessage> getMessages(String user, String conversationId) {
		return EMChatManager.getInstance().kept(user, conversationId);
	}
}
