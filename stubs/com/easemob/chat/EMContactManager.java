// Stand-in for the chat SDK's EMContactManager: the signed-in user's contacts, black list and contact
// invitations (sent and received), in memory. Invitations and answers from other users come from
// EMStandInServer and reach the EMContactListener the app sets.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private final Object lock = EMChatManager.getInstance();
	private EMContactListener contactListener;
	private final Set<String> contacts = new LinkedHashSet<String>();
	private final Set<String> blackList = new LinkedHashSet<String>();
	/** Users this user has invited, waiting for their answer. */
	private final Set<String> invited = new LinkedHashSet<String>();
	/** Users who have invited this user, waiting for an answer. */
	private final Set<String> invitedBy = new LinkedHashSet<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	/** Sends a contact invitation; the other user agrees through EMStandInServer.contactAgreed. */
	public void addContact(String username, String reason) throws EaseMobException {
		synchronized (lock) {
			if (username.equals(EMChatManager.getInstance().requireSignedIn())) {
				throw new EaseMobException("cannot add oneself as a contact");
			}
			if (contacts.contains(username)) {
				throw new EaseMobException(username + " is already a contact");
			}
			invited.add(username);
		}
	}

	public void deleteContact(String username) throws EaseMobException {
		synchronized (lock) {
			EMChatManager.getInstance().requireSignedIn();
			contacts.remove(username);
		}
	}

	/** Messages and invitations from a user on the black list are not delivered; "both" (the user also stops
	 * getting ours) changes nothing here, as no other user's device is modelled. */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		synchronized (lock) {
			EMChatManager.getInstance().requireSignedIn();
			blackList.add(username);
		}
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		synchronized (lock) {
			EMChatManager.getInstance().requireSignedIn();
			blackList.remove(username);
		}
	}

	public List<String> getBlackListUsernames() {
		synchronized (lock) {
			return new ArrayList<String>(blackList);
		}
	}

	boolean isBlocked(String username) {
		synchronized (lock) {
			return blackList.contains(username);
		}
	}

	void acceptInvitation(String username) throws EaseMobException {
		synchronized (lock) {
			EMChatManager.getInstance().requireSignedIn();
			if (!invitedBy.remove(username)) {
				throw new EaseMobException("no invitation from " + username);
			}
			contacts.add(username);
		}
		if (contactListener != null) {
			contactListener.onContactAdded(Collections.singletonList(username));
		}
	}

	void refuseInvitation(String username) throws EaseMobException {
		synchronized (lock) {
			EMChatManager.getInstance().requireSignedIn();
			if (!invitedBy.remove(username)) {
				throw new EaseMobException("no invitation from " + username);
			}
		}
	}

	void invitationReceived(String from, String reason) {
		synchronized (lock) {
			invitedBy.add(from);
		}
		if (contactListener != null) {
			contactListener.onContactInvited(from, reason);
		}
	}

	boolean invitationAgreed(String from) {
		synchronized (lock) {
			if (!invited.remove(from)) {
				return false;
			}
			contacts.add(from);
		}
		if (contactListener != null) {
			contactListener.onContactAgreed(from);
			contactListener.onContactAdded(Collections.singletonList(from));
		}
		return true;
	}

	void reset() {
		synchronized (lock) {
			contactListener = null;
			contacts.clear();
			blackList.clear();
			invited.clear();
			invitedBy.clear();
		}
	}
}
