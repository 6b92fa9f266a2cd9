// Stand-in for the chat SDK's EMContactListener: contact events reported by the chat server
// (see EMContactManager.setContactListener and EMStandInServer).
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

	void onContactAdded(List<String> usernameList);

	void onContactDeleted(List<String> usernameList);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
