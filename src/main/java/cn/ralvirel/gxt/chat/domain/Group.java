/*
 * Describes a chat group with its display names and its invite, quit and message-block settings,
 * and travels between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * share one field order, which is the format and must change in both together. The boolean setters
 * and is-methods translate to and from the stored integer codes, and getDisplayName prefers the
 * group's custom name over its real name.
 */
package cn.ralvirel.gxt.chat.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable group. Equality and hash use id only. The defaults are a private group that allows
 * invites and quitting, with its messages not blocked.
 */
public class Group implements Parcelable {
	/**
	 * 群组ID
	 */
	private String id = "";
	/**
	 * 环信ID
	 */
	private String easemobId = "";
	
	/**
	 * 群名称
	 */
	private String name = "";
	/**
	 * 头像地址
	 */
	private String avatar = "";
	/**
	 * 群昵称
	 */
	private String customNickname = "";
	/**
	 * 群别名
	 */
	private String customName = "";
	/**
	 * 群简介
	 */
	private String intro = "";
	/**
	 * 创建时间
	 */
	private String createTime = "";
	/**
	 * 群主uid
	 */
	private String owner = "";
	/**
	 * 群类型：TYPE_NORMAL/TYPE_PRIVATE
	 */
	private int type = 2;
	/**
	 * 群成员上限
	 */
	private int maxMembers = 0;
	
	/**
	 * 是否允许邀请：1 允许，2 不允许
	 */
	private int allowInvite = 1;
	/**
	 * 是否允许退群：QUIT_ALLOWED/QUIT_NOT_ALLOWED
	 */
	private int allowQuit = 1;
	/**
	 * 是否屏蔽群消息：1 屏蔽，0 不屏蔽
	 */
	private int msgBlock = 0;
	
	/**
	 * Codes for the type field; its default of 2 is TYPE_PRIVATE.
	 */
	public final static int TYPE_NORMAL = 1;
	public final static int TYPE_PRIVATE = 2;
	
	public final static int ROLE_OWNER = 1;
	public final static int ROLE_MEMBER = 2;
	
	/**
	 * isInviteAllowed tests only for STATUS_ENABLED. So this 0, and the 2 that
	 * setInviteAllowed(false) writes, both read as off.
	 */
	public final static int STATUS_ENABLED = 1;
	public final static int STATUS_DISABLED = 0;
	
	/**
	 * Codes that setQuitAllowed stores in allowQuit and that isQuitAllowed tests.
	 */
	public final static int QUIT_ALLOWED = 1;
	public final static int QUIT_NOT_ALLOWED = 2;
	
	public Group(){}
	
	/**
	 * Reads in the order writeToParcel writes. The fields from createTime on have no setters, so
	 * they are assigned directly.
	 */
	public Group(Parcel parcel) {
		setId(parcel.readString());
		setEasemobId(parcel.readString());
		setName(parcel.readString());
		setAvatar(parcel.readString());
		setCustomNickname(parcel.readString());
		setCustomName(parcel.readString());
		setIntro(parcel.readString());
		createTime = parcel.readString();
		owner = parcel.readString();
		type = parcel.readInt();
		maxMembers = parcel.readInt();
		allowInvite = parcel.readInt();
		allowQuit = parcel.readInt();
		msgBlock = parcel.readInt();
	}
	
	/**
	 * The integer codes are stored as given. Values other than the documented ones reach the
	 * is-methods unchanged; for example allowInvite 0 reads as not allowed.
	 */
	public Group(String id, String easemobId, String name, String avatar, String customNickname,
			String customName, String intro, String createTime, String owner, 
			int type, int maxMembers, int allowInvite, int allowQuit, int msgBlock) {
		this.id = id;
		this.easemobId = easemobId;
		this.name = name;
		this.avatar = avatar;
		this.customNickname = customNickname;
		this.customName = customName;
		this.intro = intro;
		this.createTime = createTime;
		this.owner = owner;
		this.type = type;
		this.maxMembers = maxMembers;
		this.allowInvite = allowInvite;
		this.allowQuit = allowQuit;
		this.msgBlock = msgBlock;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEasemobId() {
		return easemobId;
	}
	public void setEasemobId(String easemobId) {
		this.easemobId = easemobId;
	}
	public String getDisplayName() {
		// A null or empty custom name falls back to name: customName "" with name "Study" gives
		// "Study".
		return (customName != null && ! "".equals(customName)) ? customName : name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCustomNickname() {
		return customNickname;
	}
	public void setCustomNickname(String customNickname) {
		this.customNickname = customNickname;
	}
	public void setCustomName(String customName) {
		this.customName = customName;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getOwner() {
		return owner;
	}
	public int getType() {
		return type;
	}
	public int getMaxMembers() {
		return maxMembers;
	}
	public boolean isInviteAllowed() {
		// Only 1 reads as allowed; 0, 2 and any other value read as not allowed.
		return allowInvite == STATUS_ENABLED;
	}
	/**
	 * Writes 1 or 2, matching the allowInvite comment rather than STATUS_DISABLED.
	 */
	public void setInviteAllowed(boolean inviteAllowed){
		if(inviteAllowed)
			allowInvite = 1;
		else
			allowInvite = 2;
	}
	public boolean isQuitAllowed() {
		// Only QUIT_ALLOWED counts; QUIT_NOT_ALLOWED and any other value read as false.
		return allowQuit == QUIT_ALLOWED;
	}
	public void setQuitAllowed(boolean quitAllowed){
		if(quitAllowed)
			allowQuit = 1;
		else
			allowQuit = 2;
	}
	public boolean isMsgBlocked() {
		// Only 1 means blocked; 0 and any other value read as not blocked.
		return msgBlock == 1;
	}
	public void setMsgBlocked(boolean msgBlocked){
		if(msgBlocked)
			msgBlock = 1;
		else
			msgBlock = 0;
	}
	public String getName() {
		return name;
	}
	public String getCustomName() {
		return customName;
	}
	public int getAllowInvite() {
		return allowInvite;
	}
	public int getAllowQuit() {
		return allowQuit;
	}
	public int getMsgBlock() {
		return msgBlock;
	}
	
	@Override
	public int hashCode() {
		// Built from id alone to agree with equals. Changing id with setId while the group sits in
		// a hash set or map makes it unfindable there.
		return 17 * getId().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof Group))
			return false;
		// Groups with the same id are equal even when their names or settings differ.
		return getId().equals(((Group) o).getId());
	}

	@Override
	public String toString() {
		return "Group:[id:"+id+",环信id:"+easemobId+",name:"+name+"]";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel format and must match the Parcel constructor.
		// name and customName are written as stored, not through getDisplayName.
		dest.writeString(getId());
		dest.writeString(getEasemobId());
		dest.writeString(name);
		dest.writeString(getAvatar());
		dest.writeString(getCustomNickname());
		dest.writeString(customName);
		dest.writeString(getIntro());
		dest.writeString(getCreateTime());
		dest.writeString(getOwner());
		dest.writeInt(getType());
		dest.writeInt(getMaxMembers());
		dest.writeInt(allowInvite);
		dest.writeInt(allowQuit);
		dest.writeInt(msgBlock);
	}

	/**
	 * Android looks up this static field by name to rebuild Group instances.
	 */
	public static final Parcelable.Creator<Group> CREATOR = new GroupCreator();
	
}
