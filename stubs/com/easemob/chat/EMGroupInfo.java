// Stand-in for the chat SDK's EMGroupInfo: a public group as listed by the chat server (id and name);
// Serializable, as the public group list hands it to the group's screen.
package com.easemob.chat;

import java.io.Serializable;

public class EMGroupInfo implements Serializable {

	private final String groupId;
	private final String groupName;

	EMGroupInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	// PublicGroupsActivity filters its ArrayAdapter<EMGroupInfo>, which matches on toString().
	@Override
	public String toString() {
		return groupName;
	}
}
