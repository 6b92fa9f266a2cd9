package cn.ralvirel.gxt.chat.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable group. Equality and hash use id only. The defaults are a private group with push on,
 * visible and unverified.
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
	 * 群公告
	 */
	private String notice = "";
	/**
	 * 群别名
	 */
	private String customName = "";
	/**
	 * 群简介
	 */
	private String intro = "";
	/**
	 * 群分类
	 */
	private String category = "";
	/**
	 * 扩展属性
	 */
	private String extra = "";
	/**
	 * 群类型：TYPE_NORMAL/TYPE_PRIVATE
	 */
	private int type = 2;
	/**
	 * 群成员数量
	 */
	private int memberCount = 0;
	
	/**
	 * 群消息推送状态：1 开启，2 关闭
	 */
	private int pushStatus = 1;
	/**
	 * 群可见性：VISIBLE_ON/VISIBLE_OFF
	 */
	private int visibility = 1;
	/**
	 * 是否已认证：1 已认证，0 未认证
	 */
	private int verified = 0;
	
	public final static int TYPE_NORMAL = 1;
	public final static int TYPE_PRIVATE = 2;
	
	public final static int ROLE_OWNER = 1;
	public final static int ROLE_MEMBER = 2;
	
	/**
	 * isPushEnabled tests only for STATUS_ENABLED. So this 0, and the 2 that setPushEnabled(false)
	 * writes, both read as off.
	 */
	public final static int STATUS_ENABLED = 1;
	public final static int STATUS_DISABLED = 0;
	
	public final static int VISIBLE_ON = 1;
	public final static int VISIBLE_OFF = 2;
	
	public Group(){}
	
	/**
	 * Reads mirror writeToParcel's order. name and customName arrive as raw values, not the
	 * display fallback.
	 */
	public Group(Parcel parcel) {
		setId(parcel.readString());
		setEasemobId(parcel.readString());
		setName(parcel.readString());
		setAvatar(parcel.readString());
		setNotice(parcel.readString());
		setCustomName(parcel.readString());
		setIntro(parcel.readString());
		category = parcel.readString();
		extra = parcel.readString();
		type = parcel.readInt();
		memberCount = parcel.readInt();
		pushStatus = parcel.readInt();
		visibility = parcel.readInt();
		verified = parcel.readInt();
	}
	
	public Group(String id, String easemobId, String name, String avatar, String notice,
			String customName, String intro, String category, String extra, 
			int type, int memberCount, int pushStatus, int visibility, int verified) {
		super();
		this.id = id;
		this.easemobId = easemobId;
		this.name = name;
		this.avatar = avatar;
		this.notice = notice;
		this.customName = customName;
		this.intro = intro;
		this.category = category;
		this.extra = extra;
		this.type = type;
		this.memberCount = memberCount;
		this.pushStatus = pushStatus;
		this.visibility = visibility;
		this.verified = verified;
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
	/**
	 * A non-null, non-empty customName wins. Otherwise name is used. For example, customName ""
	 * falls back to name.
	 */
	public String getDisplayName() {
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
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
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
	public String getCategory() {
		return category;
	}
	public String getExtra() {
		return extra;
	}
	public int getType() {
		return type;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public boolean isPushEnabled() {
		return pushStatus == STATUS_ENABLED;
	}
	/**
	 * Writes 1 or 2, matching the pushStatus comment rather than STATUS_DISABLED.
	 */
	public void setPushEnabled(boolean pushEnabled){
		if(pushEnabled)
			pushStatus = 1;
		else
			pushStatus = 2;
	}
	public boolean isVisible() {
		return visibility == VISIBLE_ON;
	}
	public void setVisible(boolean visible){
		if(visible)
			visibility = 1;
		else
			visibility = 2;
	}
	public boolean isVerified() {
		return verified == 1;
	}
	public void setVerified(boolean isVerified){
		if(isVerified)
			verified = 1;
		else
			verified = 0;
	}
	public String getName() {
		return name;
	}
	public String getCustomName() {
		return customName;
	}
	public int getPushStatus() {
		return pushStatus;
	}
	public int getVisibility() {
		return visibility;
	}
	public int getVerifiedState() {
		return verified;
	}
	
	@Override
	public int hashCode() {
		// id must not be null, or this throws NullPointerException. The no-arg constructor starts
		// it as "".
		return 17 * getId().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof Group))
			return false;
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
		dest.writeString(getId());
		dest.writeString(getEasemobId());
		// Raw name and customName are written, so getDisplayName's fallback is recomputed after
		// unparcelling.
		dest.writeString(name);
		dest.writeString(getAvatar());
		dest.writeString(getNotice());
		dest.writeString(customName);
		dest.writeString(getIntro());
		dest.writeString(getCategory());
		dest.writeString(getExtra());
		dest.writeInt(getType());
		dest.writeInt(getMemberCount());
		dest.writeInt(pushStatus);
		dest.writeInt(visibility);
		dest.writeInt(verified);
	}

	public static final Parcelable.Creator<Group> CREATOR = new GroupCreator();
	
}
