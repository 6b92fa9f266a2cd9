// Stand-in for the chat SDK's EMGroup: a chat group as the chat server holds it (id, name, owner, members,
// users blocked from it, public or not) and whether the signed-in user has blocked its messages.
package com.easemob.chat;

import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroup extends EMContact {

	private final String groupName;
	private final String owner;
	final boolean isPublic;
	final CopyOnWriteArrayList<String> members = new CopyOnWriteArrayList<String>();
	final CopyOnWriteArrayList<String> blockedUsers = new CopyOnWriteArrayList<String>();
	boolean msgBlocked;

	EMGroup(String groupId, String groupName, String owner, boolean isPublic) {
		super(groupId);
		this.nick = groupName;
		this.groupName = groupName;
		this.owner = owner;
		this.isPublic = isPublic;
		members.add(owner);
	}

	public String getGroupId() {
		return username;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}
}
