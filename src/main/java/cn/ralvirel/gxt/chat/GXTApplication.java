package cn.ralvirel.gxt.chat;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.auth.session.TokenInfo;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.Group;

import com.easemob.EMCallBack;

import java.io.File;
import java.util.Map;

public class GXTApplication extends Application {

	public static Context appContext;
	private static GXTApplication instance;
	public static final String picsPath = "gxt" + File.separator + "pics";

	// for save current logined user
	public static String currentUser = "";

	public final String usernameKey = "username";
	private boolean loggedIn = true;

	public static ChatHelper chatHelper = new ChatHelper();
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		instance = this;
		
		//初始化环信
		chatHelper.initialize(appContext);
		
		//友盟统计设置
		com.umeng.a.f.e(false);
		
		// 初始化网络图片缓存库
		initImageLoader();

		// WebView的Cookie同步
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().acceptCookie();
	}
	
	public static void initImageLoader() {
		File cacheDir = com.a.a.c.g.b(getInstance()
				.getApplicationContext(), picsPath);

		com.a.a.b.c_2.a_2 imageOption = new com.a.a.b.c_2.a_2();
		imageOption.d(true);
		imageOption.b(true);
		imageOption.a(new ColorDrawable(getInstance().getResources()
				.getColor(android.R.color.background_light)));
		imageOption.d(R.drawable.default_avatar);
		imageOption.c(R.drawable.default_avatar);

		com.a.a.b.e_2.a_2 builder = new com.a.a.b.e_2.a_2(getInstance()
				.getApplicationContext());

		com.a.a.b.e_2 config = builder.b(5).a()
				.a(new com.a.a.a.b.a.f(
						(int) (Runtime.getRuntime().maxMemory() / 8)))
				.b(new com.a.a.a.a.a.c_2(cacheDir)).f(31457280)
				.h(500).a(imageOption.d())
				.b(new com.a.a.a.a.b.b_2()).c();

		com.a.a.b.d_2.a()
				.a(config);

	}

	public static GXTApplication getInstance() {
		return instance;
	}

	public void onTokenInvalid() {
		Log.e("GXTApplication", "onTokenInvalide");
		chatHelper.logout(null);
	}

	public boolean getLoggedIn() {
		return loggedIn;
	}

	public boolean setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
		return loggedIn;
	}

	public void setAccount(User account) {
		chatHelper.setAccount(account);		
	}

	public User getAccount() {

		return chatHelper.getAccount();
	}

	public Map<String, Friend> getFriendsByName() {
		return chatHelper.getFriendsByName();
	}


	public Map<String, Group> getGroups() {
		return chatHelper.getGroups();
	}
	
	public void setGroups(Map<String, Group> groups) {
		chatHelper.setGroups(groups);
	}

	public Map<String, Friend> getFriendsById() {
		return chatHelper.getFriendsById();
	}

	public void setFriendsById(Map<String, Friend> groupIds) {
		chatHelper.setFriendsById(groupIds);
	}

	public Map<String, String> getSpecialNames() {
		return chatHelper.getSpecialNames();
	}

	public void setContactCache(TokenInfo tokenInfo) {
		chatHelper.setContactCache(tokenInfo);
	}
	public TokenInfo getContactCache(){
		return chatHelper.getContactCache();
	}
	public void setNoticeCache(TokenInfo tokenInfo){
		chatHelper.setNoticeCache(tokenInfo);
	}
	public TokenInfo getNoticeCache(){
		return chatHelper.getNoticeCache();
	}
	
	public void clearCaches() {
		chatHelper.clearCaches();
	}

	public void setToken(String token) {
		chatHelper.setToken(token);
	}

	public void setPassword(String password) {
		chatHelper.setPassword(password);
	}

	public void setNickname(String nickname) {
		chatHelper.setNickname(nickname);
	}

	public String getUsername() {

		return chatHelper.getUsername();
	}

	public String getPassword() {
		return chatHelper.getPassword();
	}

	public String getToken() {
		return chatHelper.getToken();

	}

	public void setUsername(String username) {
		chatHelper.setUsername(username);
	}

	public String getNickname() {
		return chatHelper.getCurrentUsername();
	}

	public void setAvatarUrl(String avatarUrl) {
		chatHelper.setAvatarUrl(avatarUrl);
	}

	public String getAvatarUrl() {
		return chatHelper.getAvatarUrl();
	}


	
	public void logout(final EMCallBack callback) {

		chatHelper.logout(callback);
	}

}
