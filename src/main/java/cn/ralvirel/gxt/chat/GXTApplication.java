/*
 * Application entry point that owns the single ChatHelper in a static field and exposes it through
 * a thin instance facade: account, contacts, groups, tokens, credentials and logout all forward to
 * the helper. onCreate stores the app context and instance, initializes the helper, turns off
 * analytics debug mode, configures the image loader and prepares WebView cookies. Other code
 * reaches the app through getInstance(), which is null until onCreate has run. The loggedIn flag
 * starts true, and LogoutCallback sets it false when a logout ends without a caller callback.
 */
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
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

public class GXTApplication extends Application {

	public static Context appContext;
	private static GXTApplication instance;
	/**
	 * Relative path of the image cache directory, resolved under the app's own cache directory by
	 * initImageLoader.
	 */
	public static final String picsPath = "gxt" + File.separator + "pics";

	// for save current logined user
	public static String currentUser = "";

	public final String usernameKey = "username";
	private boolean loggedIn = true;

	/**
	 * Created when the class loads, before onCreate; it receives its context only when initialize
	 * is called in onCreate.
	 */
	public static ChatHelper chatHelper = new ChatHelper();
	@Override
	public void onCreate() {
		super.onCreate();
		// Both statics must be set before initImageLoader runs, since it reads the context and
		// resources through getInstance().
		appContext = this;
		instance = this;
		
		//初始化环信
		chatHelper.initialize(appContext);
		
		//友盟统计设置
		MobclickAgent.setDebugMode(false);
		
		// 初始化网络图片缓存库
		initImageLoader();

		// WebView的Cookie同步
		CookieSyncManager.createInstance(this);
		// CookieSyncManager is created first because older Android versions require it before
		// CookieManager is used.
		CookieManager.getInstance().acceptCookie();
	}
	
	public static void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getInstance()
				.getApplicationContext(), picsPath);

		DisplayImageOptions.Builder imageOption = new DisplayImageOptions.Builder();
		imageOption.cacheOnDisk(true);
		imageOption.cacheInMemory(true);
		// While an image loads, a plain light background color is shown; a failed load or an empty
		// URI shows the default avatar instead.
		imageOption.showImageOnLoading(new ColorDrawable(getInstance().getResources()
				.getColor(android.R.color.background_light)));
		imageOption.showImageOnFail(R.drawable.default_avatar);
		imageOption.showImageForEmptyUri(R.drawable.default_avatar);

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getInstance()
				.getApplicationContext());

		// The memory cache is an LRU sized to one eighth of the maximum heap, for example 256 MB
		// gives 32 MB. Only one decoded size per image is kept in memory, and disk files are named
		// by the URI's hash code.
		ImageLoaderConfiguration config = builder.threadPoolSize(5).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(
						(int) (Runtime.getRuntime().maxMemory() / 8)))
				.diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheSize(31457280)
				.diskCacheFileCount(500).defaultDisplayImageOptions(imageOption.build())
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();

		// Image display calls elsewhere depend on this init having run with the configuration
		// built above.
		ImageLoader.getInstance()
				.init(config);

	}

	public static GXTApplication getInstance() {
		return instance;
	}

	public void onTokenInvalid() {
		Log.e("GXTApplication", "onTokenInvalide");
		// Passing null as the callback makes LogoutCallback, on success, mark the app logged out
		// and start MainActivity with the token-invalid extra.
		chatHelper.logout(null);
	}

	public boolean getLoggedIn() {
		return loggedIn;
	}

	/**
	 * Returns the value just stored, so callers can set and test it in one expression.
	 */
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

	/**
	 * Contact and group getters may return null while no username is set, because ChatHelper loads
	 * nothing then.
	 */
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

	public void setFriendsById(Map<String, Friend> friendsById) {
		chatHelper.setFriendsById(friendsById);
	}

	public Map<String, String> getSpecialNames() {
		return chatHelper.getSpecialNames();
	}

	/**
	 * Token setters stamp the refresh time on the passed object and persist it through TokenStore.
	 */
	public void setUserToken(TokenInfo tokenInfo) {
		chatHelper.setUserToken(tokenInfo);
	}
	public TokenInfo getUserToken(){
		return chatHelper.getUserToken();
	}
	public void setAppToken(TokenInfo tokenInfo){
		chatHelper.setAppToken(tokenInfo);
	}
	public TokenInfo getAppToken(){
		return chatHelper.getAppToken();
	}
	
	public void clearCaches() {
		chatHelper.clearCaches();
	}

	/**
	 * 清除保存的登录密码，登录页不再自动进入主页面
	 */
	public void clearLoginInfo() {
		// Clears both the chat password held by the helper and the gxt password in ChatModel.
		chatHelper.setPassword(null);
		chatHelper.getModel().saveGxtPassword(null);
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
		return chatHelper.getUsername();
	}

	public void setAvatarUrl(String avatarUrl) {
		chatHelper.setAvatarUrl(avatarUrl);
	}

	public String getAvatarUrl() {
		return chatHelper.getAvatarUrl();
	}


	
	/**
	 * Logout goes through ChatHelper, which wraps the callback so that cached tokens, contacts,
	 * cookies and the database connection are cleared on success.
	 */
	public void logout(final EMCallBack callback) {

		chatHelper.logout(callback);
	}

}
