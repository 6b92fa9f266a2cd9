/*
 * Describes one user found by a friend search: name, phone, department, ids, nickname, chat
 * account, avatar and a status code. The type field is set separately from the rest. The class is
 * Serializable, so whole instances can be written and read with Java serialization.
 */
package cn.ralvirel.gxt.chat.api;

import java.io.Serializable;

public class FriendSearch implements Serializable{

    /**
     * Fixed serialization version, so changing the fields without changing it can break reading
     * instances stored earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These are the possible values for status; the class only stores them and attaches no checks.
     */
    public final static int STATUS_CODE_10 = 10;
    public final static int STATUS_CODE_11 = 11;
    public final static int STATUS_CODE_12 = 12;
    public final static int STATUS_CODE_13 = 13;
    public final static int STATUS_CODE_14 = 14;
    public final static int STATUS_CODE_15 = 15;

    // 用户姓名
    private String userName = "";
    /**
     * The string fields default to empty strings, but the constructor assigns every one of them,
     * so a null argument replaces the default with null.
     */
    private String phone = "";

    // 部门信息
    private String department = "";

    // 用户Id
    private String userId = "";
    // 用户昵称
    private String nickname = "";

    // chat-username
    private String chatUsername = "";
    // 头像地址
    private String avatar = "";
    /**
     * The constructor does not set this, so it stays 0 until setType is called.
     */
    private int type = 0;

    /**
     * The constructor always overwrites this default with its status argument.
     */
    private int status = STATUS_CODE_10;

    public FriendSearch(String userName, String phone, String department,
            String userId, String nickname, String chatUsername,
            String avatar, int status) {
        this.userName = userName;
        this.phone = phone;
        this.department = department;
        this.userId = userId;
        this.nickname = nickname;
        this.chatUsername = chatUsername;
        this.avatar = avatar;
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getChatUsername() {
        return chatUsername;
    }

    public void setChatUsername(String chatUsername) {
        this.chatUsername = chatUsername;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getType() {
        return type;
    }

    /**
     * Includes every field, type and status among them.
     */
    @Override
    public String toString() {
        return "FriendSearch [userName=" + userName + ", phone=" + phone
                + ", department=" + department + ", userId=" + userId
                + ", nickname=" + nickname + ", chatUsername=" + chatUsername
                + ", avatar=" + avatar + ", type=" + type + ", status="
                + status + "]";
    }
}
