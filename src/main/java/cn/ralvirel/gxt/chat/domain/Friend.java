/*
 * Represents a chat contact that Android can pass between components as a Parcelable. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order, so an added
 * field has to go into both at the same position. Several getters replace null or empty values as
 * they read them, and equality and hashing depend on the chat username only.
 */
package cn.ralvirel.gxt.chat.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Friend implements Parcelable {
	/**
	 * 未读消息数(不用持久化)
	 */
	private int unreadMsgCount;
	/**
	 * 学信通uid
	 */
	private String uid = "";
	/**
	 * 姓名
	 */
	private String name = "";
	/**
	 * 昵称
	 */
	private String nickName = "";
	/**
	 * 聊天username
	 */
	private String chatUsername = "";
	/**
	 * 头像地址 
	 */
	private String avatarUrl = "";
	/**
	 * 用户类型：个位为权限等级，十位为1表示VIP
	 */
	private int userType = 0;
	/**
	 * 用户所在学校
	 */
	private String userDepartment = "";
	
	private String account = "";
	/**
	 * 头像拼音片段
	 */
	private String header;
	/**
	 * 个性签名
	 */
	private String signatures = "";
	/**
	 * 备注
	 */
	private String remark = "";
	/**
	 * 电话
	 */
	private String phone = "";
	
	public Friend(){}
	
	/**
	 * Reads in exactly the order writeToParcel writes: header, uid, unread count, name, phone,
	 * user type, avatar, department, remark, nickname, account, chat username. signatures is not
	 * part of the parcel, so here it keeps its empty default.
	 */
	public Friend(Parcel parcel) {
		setHeader(parcel.readString());
		setUid(parcel.readString());
		setUnreadMsgCount(parcel.readInt());
		setName(parcel.readString());
		setPhone(parcel.readString());
		setUserType(parcel.readInt());
		setAvatarUrl(parcel.readString());
		setUserDepartment(parcel.readString());
		setRemark(parcel.readString());
		setNickName(parcel.readString());
		setAccount(parcel.readString());
		setChatUsername(parcel.readString());
	}
	
	/**
	 * 好友实体
	 * @param uid
	 * @param account
	 * @param chatUsername
	 * @param phone
	 * @param name
	 * @param nickName
	 * @param header
	 * @param userType
	 * @param avatarUrl
	 * @param userDepartment
	 * @param signatures
	 * @param remark
	 */
	public Friend(String uid, String account, String chatUsername,
			String phone,String name, String nickName,String header,int userType, String avatarUrl, String userDepartment,
			String signatures, String remark) {
		this.nickName = nickName;
		this.chatUsername = chatUsername;
		this.account = account;
		this.signatures = signatures;
		this.remark = remark;
		this.uid = uid;
		this.avatarUrl = avatarUrl;
		this.userDepartment = userDepartment;
		this.name = name;
		this.header=header;
		this.phone=phone;
		this.userType = userType;
	}
	
	/**
	 * 好友实体，header 为空字符串
	 */
	public Friend(String uid, String account, String chatUsername,
			String phone, String name, String nickName, int userType, String avatarUrl, String userDepartment,
			String signatures, String remark) {
		// Delegates with header "" so both constructors go through one assignment path.
		this(uid, account, chatUsername, phone, name, nickName, "", userType, avatarUrl, userDepartment,
				signatures, remark);
	}
	
	public String getChatUsername() {
		return chatUsername;
	}
	public void setChatUsername(String chatUsername) {
		this.chatUsername = chatUsername;
	}
	public String getNickName() {
		// The replacement is stored, so later reads and writeToParcel also see "" instead of null.
		if(nickName==null){
			nickName="";
		}
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getSignatures() {
		return signatures;
	}
	public void setSignatures(String signatures) {
		this.signatures = signatures;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getName() {
		// A null or empty name is replaced by the literal text "null" and kept in the field, so
		// after this call getRawName also returns "null".
		if(name==null||"".equals(name)){
			name="null";
		}
		return name;
	}
	
	/**
	 * VIP？
	 * @return
	 */
	public boolean isVip(){
		// Tests the tens digit of the absolute type. For 13: 13 % 100 = 13 and 13 / 10 = 1, so
		// VIP. For 123 the digit is also 1. For 23 it is 2, so not VIP.
		return ((Math.abs(userType) % 100 / 10) == 1);
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * 头像URL
	 * @return
	 */
	public String getAvatarUrl() {
		// As in getNickName, the "" replacement is kept, and it is what writeToParcel sends.
		if(avatarUrl==null){
			avatarUrl = "";
		}
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	/**
	 * 所在学校
	 * @return
	 */
	public String getUserDepartment() {
		return userDepartment;
	}
	public void setUserDepartment(String userDepartment) {
		this.userDepartment = userDepartment;
	}
	/**
	 * Returns the stored name without the "null" substitution, which is why writeToParcel uses it
	 * instead of getName.
	 */
	public String getRawName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 用户类型
	 * @return
	 */
	public int getUserType() {
		return userType;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * 获取权限等级
	 * @return
	 */
	public int getUserLevel(){
		// The ones digit is the level: 13 gives 3, -7 gives 7, and values under 10 are returned as
		// they are.
		int i = Math.abs(userType);
		if (i>=10){
			i =(i%10);
		}
		return i;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
	@Override
	public int describeContents() {
		// No file descriptors or other special objects are written, so 0 is the flag Android
		// expects.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int writeParams) {
		// The order of these writes is the parcel format and must match the Parcel constructor.
		dest.writeString(getHeader());
		dest.writeString(getUid());
		dest.writeInt(getUnreadMsgCount());
		dest.writeString(getRawName());
		dest.writeString(getPhone());
		dest.writeInt(getUserType());
		dest.writeString(getAvatarUrl());
		dest.writeString(getUserDepartment());
		dest.writeString(getRemark());
		dest.writeString(getNickName());
		dest.writeString(getAccount());
		dest.writeString(getChatUsername());
	}
	
	/**
	 * Android looks up this static field by name to rebuild Friend instances from a Parcel.
	 */
	public static final Parcelable.Creator<Friend> CREATOR = new FriendCreator();
	

	@Override
	public int hashCode() {
		// Uses only chatUsername, consistent with equals, so two friends with the same chat
		// username collide in hash sets and maps whatever their other fields.
		return 17 * getChatUsername().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof Friend))
			return false;
		// Only the chat username decides equality; uid, name and every other field are ignored.
		return getChatUsername().equals(((Friend) o).getChatUsername());
	}

	@Override
	public String toString() {
		// Prints the raw fields, so an empty name shows as it is stored rather than through
		// getName.
		return "Friend [unreadMsgCount=" + unreadMsgCount + ", uid=" + uid
				+ ", name=" + name + ", nickName=" + nickName
				+ ", chatUsername=" + chatUsername + ", avatarURL="
				+ avatarUrl + ", userType="
				+ userType + ", userDepartment=" + userDepartment + ", account="
				+ account + ", header=" + header + ", signatures=" + signatures
				+ ", remark=" + remark + ", phone=" + phone + "]";
	}
	
}
