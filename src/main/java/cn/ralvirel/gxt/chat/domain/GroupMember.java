/*
 * Holds one group member's identity, names and avatar, and is Serializable so it can be stored or
 * passed as a serialized object. A member can be built from a Friend by copying that contact's
 * fields. Equality and hashing depend on the uid only.
 */
package cn.ralvirel.gxt.chat.domain;

import android.webkit.URLUtil;

import java.io.Serializable;

public class GroupMember implements Serializable {
	/**
	 * Kept fixed so that serialized members still deserialize after the class changes; changing
	 * this value makes earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = -4409948108406675772L;
	/**
	 * 学信通用户名
	 */
	private String name = "";
	/**
	 * 学信通昵称
	 */
	private String nickname = "";
	/**
	 * 群成员别名
	 */
	private String customNickname = "";
	/**
	 * 环信Username
	 */
	private String chatUsername = "";
	/**
	 * 群成员头像
	 */
	private String avatar = "";
	/**
	 * 学信通uid
	 */
	private String uid = "";
	
	public GroupMember(Friend friend) {
		// Takes the raw name, so an empty friend name stays empty here rather than becoming
		// "null"; getNickName and getAvatarUrl supply "" in place of null.
		name = friend.getRawName();
		nickname = friend.getNickName();
		// A friend carries no group alias, so the member starts without one.
		customNickname = "";
		chatUsername = friend.getChatUsername();
		avatar = friend.getAvatarUrl();
		uid = friend.getUid();
	}
	
	public GroupMember(String name, String nickname, String customNickname,
			String chatUsername, String avatar, String uid) {
		this.name = name;
		this.nickname = nickname;
		this.customNickname = customNickname;
		this.chatUsername = chatUsername;
		this.avatar = avatar;
		this.uid = uid;
	}
	public boolean hasHttpAvatar(){
		return URLUtil.isHttpUrl(avatar) || URLUtil.isHttpsUrl(avatar);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplayName() {
		// Returns the plain name; nickname and customNickname are not consulted.
		return name;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setCustomNickname(String customNickname) {
		this.customNickname = customNickname;
	}
	public String getCustomNickname() {
		return customNickname;
	}
	public void setChatUsername(String chatUsername) {
		this.chatUsername = chatUsername;
	}
	public String getChatUsername() {
		return chatUsername;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatar() {
		return avatar;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
	
	@Override
	public int hashCode() {
		// Built from uid alone, matching equals, so members with the same uid collide whatever
		// their names.
		return 17 * getUid().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof GroupMember))
			return false;
		return getUid().equals(((GroupMember) o).getUid());
	}

	@Override
	public String toString() {
		return "GroupMember [name=" + name + ", nickname=" + nickname
				+ ", customNickname=" + customNickname + ", chatUsername="
				+ chatUsername + ", avatar=" + avatar + ", uid=" + uid + "]";
	}
	
}
