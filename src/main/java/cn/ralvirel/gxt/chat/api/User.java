/*
 * Holds a user account's data: ids, token, names, avatar links, chat credentials, phone, school
 * and a packed userType. The display rules come from the digits of userType: the tens digit
 * decides whether the username or the nickname is shown, and the ones digit gives the base type.
 * UserDao stores and loads these objects column by column.
 */
package cn.ralvirel.gxt.chat.api;

import android.webkit.URLUtil;

public class User{
    /**
     * Base type values. Compare them with getBaseUserType rather than userType, since userType may
     * carry extra digits.
     */
    public static final int USER_TYPE_0 = 0;
    public static final int USER_TYPE_2 = 2;
    public static final int USER_TYPE_1 = 1;

    private String uid;
    private String username;
    private String token;
    private String nickname;
    private String avatar;
    private String avatarSmall;

    private String chatUsername;
    private String chatPassword;

    private String phone;

    /**
     * Packed value: the sign is ignored, the ones digit is the base type and the tens digit is the
     * display flag, both read by the helpers below.
     */
    private int userType;
    private String schoolName;
    private int schoolId;

    public User() {}

    public User(String uid, String username, String token, String nickname, String avatar, String avatarSmall,
             String chatUsername, String chatPassword, String phone, int userType, String schoolName,
             int schoolId) {
        this.uid = uid;
        this.username = username;
        this.token = token;
        this.nickname = nickname;
        this.avatar = avatar;
        this.avatarSmall = avatarSmall;
        this.chatUsername = chatUsername;
        this.chatPassword = chatPassword;
        this.phone = phone;
        this.userType = userType;
        this.schoolName = schoolName;
        this.schoolId = schoolId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarSmall() {
        return avatarSmall;
    }

    public void setAvatarSmall(String avatarSmall) {
        this.avatarSmall = avatarSmall;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getChatUsername() {
        return chatUsername;
    }

    public void setChatUsername(String chatUsername) {
        this.chatUsername = chatUsername;
    }

    public String getChatPassword() {
        return chatPassword;
    }

    public void setChatPassword(String chatPassword) {
        this.chatPassword = chatPassword;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    /**
     * For example, userType 12 shows the username, and userType 2 shows the nickname.
     */
    public String getDisplayName() {
        return isUsernameDisplay() ? username : nickname;
    }

    /**
     * Takes the absolute value, drops hundreds and above with % 100, then keeps the tens digit.
     * For -315: 315 % 100 = 15, 15 / 10 = 1, so the result is true.
     */
    public boolean isUsernameDisplay() {
        return Math.abs(userType) % 100 / 10 == 1;
    }

    /**
     * Values 0 to 9 are returned as they are; from 10 up only the ones digit remains, so 12 gives
     * 2 and -21 gives 1.
     */
    public int getBaseUserType() {
        int absUserType = Math.abs(userType);
        return absUserType >= 10 ? absUserType % 10 : absUserType;
    }

    /**
     * Accepts only links with an http or https scheme, so any other form, such as a local file
     * path, gives false.
     */
    public boolean hasAvatarUrl() {
        return URLUtil.isHttpUrl(getAvatar()) || URLUtil.isHttpsUrl(getAvatar());
    }

    @Override
    public String toString() {
        return "User [uid=" + uid + ", username=" + username + ", token="
                + token + ", nickname=" + nickname + ", avatar=" + avatar
                + ", avatarSmall=" + avatarSmall + ", chat_username="
                + chatUsername + ", chat_password=" + chatPassword + ", phone="
                + phone + ", userType=" + userType + ", schoolName="
                + schoolName + ", schoolId=" + schoolId + "]";
    }

}
