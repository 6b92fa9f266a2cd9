// Stand-in for the chat SDK's EMGroupManager: the signed-in user's groups in memory (kept per user on this
// "device" across a sign-out until loadAllGroups brings them back), fetched from the groups EMStandInServer holds;
// public groups, group black lists, blocking a group's messages, leaving a group, accepting an application.
// Group events from the server reach the GroupChangeListeners the app adds (see EMStandInServer).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	/** One lock for all chat state (the chat manager's), so no two locks are ever taken in different orders. */
	private final Object lock = EMChatManager.getInstance();
	final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();
	/** The signed-in user's groups in memory. */
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	/** Every user's groups on this device. */
	private final Map<String, Map<String, EMGroup>> stored = new HashMap<String, Map<String, EMGroup>>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		listeners.add(listener);
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}

	public List<EMGroup> getAllGroups() {
		synchronized (lock) {
			return new ArrayList<EMGroup>(groups.values());
		}
	}

	public EMGroup getGroup(String groupId) {
		synchronized (lock) {
			return groups.get(groupId);
		}
	}

	/** Brings back the signed-in user's groups kept on this device. */
	public void loadAllGroups() {
		synchronized (lock) {
			groups.putAll(store());
		}
	}

	/** The groups the signed-in user is a member of on the chat server; they replace the ones held here. */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		synchronized (lock) {
			String user = EMChatManager.getInstance().requireSignedIn();
			groups.clear();
			store().clear();
			for (EMGroup group : EMStandInServer.groups.values()) {
				if (group.members.contains(user)) {
					joined(group);
				}
			}
			return new ArrayList<EMGroup>(groups.values());
		}
	}

	public List<EMGroupInfo> getAllPublicGroupsFromServer() throws EaseMobException {
		synchronized (lock) {
			EMChatManager.getInstance().requireSignedIn();
			List<EMGroupInfo> infos = new ArrayList<EMGroupInfo>();
			for (EMGroup group : EMStandInServer.groups.values()) {
				if (group.isPublic) {
					infos.add(new EMGroupInfo(group.getGroupId(), group.getGroupName()));
				}
			}
			return infos;
		}
	}

	/** The users blocked from a group (they can neither join it nor write to it). */
	public List<String> getBlockedUsers(String groupId) throws EaseMobException {
		synchronized (lock) {
			return new ArrayList<String>(serverGroup(groupId).blockedUsers);
		}
	}

	public void unblockUser(String groupId, String username) throws EaseMobException {
		synchronized (lock) {
			serverGroup(groupId).blockedUsers.remove(username);
		}
	}

	/** The group's messages no longer reach this user. */
	public void blockGroupMessage(String groupId) throws EaseMobException {
		synchronized (lock) {
			localGroup(groupId).msgBlocked = true;
		}
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		synchronized (lock) {
			localGroup(groupId).msgBlocked = false;
		}
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (lock) {
			String user = EMChatManager.getInstance().requireSignedIn();
			if (!serverGroup(groupId).members.remove(user)) {
				throw new EaseMobException("not a member of group " + groupId);
			}
			left(groupId);
		}
	}

	/** Lets a user who applied to join a group in. */
	public void acceptApplication(String username, String groupId) throws EaseMobException {
		synchronized (lock) {
			EMGroup group = serverGroup(groupId);
			Set<String> applicants = EMStandInServer.applications.get(groupId);
			if (applicants == null || !applicants.remove(username)) {
				throw new EaseMobException("no application from " + username + " to group " + groupId);
			}
			group.members.addIfAbsent(username);
		}
	}

	void joined(EMGroup group) {
		synchronized (lock) {
			groups.put(group.getGroupId(), group);
			store().put(group.getGroupId(), group);
		}
	}

	void left(String groupId) {
		synchronized (lock) {
			groups.remove(groupId);
			store().remove(groupId);
		}
	}

	void unload() {
		synchronized (lock) {
			groups.clear();
		}
	}

	void reset() {
		synchronized (lock) {
			listeners.clear();
			groups.clear();
			stored.clear();
		}
	}

	private EMGroup serverGroup(String groupId) throws EaseMobException {
		EMChatManager.getInstance().requireSignedIn();
		EMGroup group = EMStandInServer.groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group not exist: " + groupId);
		}
		return group;
	}

	/** A group not held here is reported wrapped, as "...EaseMobException: group not exist in local". */
	private EMGroup localGroup(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException(new EaseMobException("group not exist in local"));
		}
		return group;
	}

	private Map<String, EMGroup> store() {
		String user = EMChatManager.getInstance().getCurrentUser();
		Map<String, EMGroup> store = stored.get(user);
		if (store == null) {
			store = new LinkedHashMap<String, EMGroup>();
			stored.put(user, store);
		}
		return store;
	}
}
