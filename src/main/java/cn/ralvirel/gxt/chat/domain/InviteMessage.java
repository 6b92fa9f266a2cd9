/*
 * Holds one friend invitation or group application and derives the other user's uid, nickname and
 * avatar from the comma-separated reason. All three getters go through reasonPart, which splits
 * reason again on each call, so a setReason shows up in them at once. The avatar and nickname fall
 * back to the stored avatar or the chat username when reason lacks those parts.
 */
package cn.ralvirel.gxt.chat.domain;

/**
 * 好友邀请、群申请消息（保存在new_friends_msgs表）
 * 好友邀请的reason为"uid,昵称,头像"，以逗号分隔
 */
public class InviteMessage {
	private int id;
	/** 对方的聊天username */
	private String from;
	private long time;
	private String reason;
	private String message;
	private InvitationStatus status;
	private String groupId;
	private String groupName;
	private String avatar;

	public InviteMessage() {
	}

	public InviteMessage(String from, long time, String reason,
			InvitationStatus status) {
		this.from = from;
		this.time = time;
		this.reason = reason;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public InvitationStatus getStatus() {
		return status;
	}

	public void setStatus(InvitationStatus status) {
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 头像：保存的头像，没有时取reason中的第三段
	 */
	public String getAvatar() {
		// A stored avatar wins even when empty; only null falls back to the reason. Example:
		// reason "u7,nick,pic.png" with no stored avatar gives "pic.png".
		return avatar != null ? avatar : reasonPart(2);
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 对方的uid：reason中的第一段
	 */
	public String getUid() {
		return reasonPart(0);
	}

	/**
	 * 对方的昵称：reason中的第二段，没有时为username
	 */
	public String getNickname() {
		String nickname = reasonPart(1);
		// Falls back to the chat username when reason is null or has no comma.
		return nickname != null ? nickname : from;
	}

	private String reasonPart(int index) {
		if (reason == null) {
			return null;
		}
		// Limit 3 keeps later commas inside the third part: "1,nick,a,b" gives "1", "nick", "a,b".
		// With a positive limit empty parts are kept, so "1,," gives empty nickname and avatar,
		// not null; a reason with no comma gives one part, so indexes 1 and 2 return null.
		String[] parts = reason.split(",", 3);
		return index < parts.length ? parts[index] : null;
	}

	public enum InvitationStatus {
		/** 被邀请 */
		BEINVITEED,
		/** 对方同意了我的邀请 */
		BEAGREED,
		/** 对方拒绝了我的邀请 */
		BEREFUSED,
		/** 我同意了 */
		AGREED,
		/** 我拒绝了 */
		REFUSED,
		/** 被申请加入群 */
		BEAPPLYED,
		/** 我发出的邀请 */
		INVITEED
	}
}
