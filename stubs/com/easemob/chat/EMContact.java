// Stand-in for the chat SDK's EMContact: someone one can chat with, by chat user name (a group is one too).
package com.easemob.chat;

public class EMContact {

	final String username;
	String nick;

	public EMContact(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/** The text a list filter matches (ConversationHistoryFragment's search box). */
	@Override
	public String toString() {
		return nick != null ? nick : username;
	}
}
