/*
 * Implements UserStore by passing the four on/off settings to the TokenStore singleton and keeping
 * login values in the app's default SharedPreferences. The constructor calls
 * TokenStore.initialize, so the settings methods can call getInstance without it throwing. Each
 * save returns the boolean from commit, and each read opens the default preferences again through
 * context.
 */
package cn.ralvirel.gxt.auth.store;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.ralvirel.gxt.auth.session.TokenStore;
import cn.ralvirel.gxt.chat.db.FriendDao;

/**
 * Description: Preference setting
 */
public class UserPrefs extends UserStore {

	FriendDao friendDao;

	private final static String KEY_USERNAME = "username";
	private final static String KEY_PWD = "pwd";
	private final static String KEY_PWD_GXT = "pwd_gxt";
	private final static String KEY_UNAME_GXT = "uname_gxt";
	private final static String KEY_LAST_LOGIN = "lastlogin";
	/**
	 * Used by every read and write of the default preferences; set once in the constructor.
	 */
	protected Context context = null;

	public UserPrefs(Context context) {
		this.friendDao = null;

		this.context = context;
		
		// Must run before any settings call below; if TokenStore was already initialized
		// elsewhere, that earlier instance and its file are kept.
		TokenStore.initialize(context);
	}

	
	@Override
	public void setNotificationEnabled(boolean enabled) {
		// Settings go to the TokenStore file, not to the default preferences that hold the login
		// values, so the two groups are stored apart.
		TokenStore.getInstance().setNotificationEnabled(enabled);

	}

	@Override
	public boolean isNotificationEnabled() {
		
		return TokenStore.getInstance().isNotificationEnabled();
	}

	@Override
	public void setSoundEnabled(boolean enabled) {
		TokenStore.getInstance().setSoundEnabled(enabled);

	}

	@Override
	public boolean isSoundEnabled() {
		
		return TokenStore.getInstance().isSoundEnabled();
	}

	@Override
	public void setVibrateEnabled(boolean enabled) {
		TokenStore.getInstance().setVibrateEnabled(enabled);
	
	}

	@Override
	public boolean isVibrateEnabled() {
		
		return TokenStore.getInstance().isVibrateEnabled();
	}

	@Override
	public void setSpeakerEnabled(boolean enabled) {
		TokenStore.getInstance().setSpeakerEnabled(enabled);
		
	}

	@Override
	public boolean isSpeakerEnabled() {
		
		return TokenStore.getInstance().isSpeakerEnabled();
	}

	@Override
	public boolean isAutoLogin() {
		return false;
	}

	public boolean saveLastLogin(String time) {
		// Stores time as given; getLastLogin returns the empty string until this has been called
		// once.
		return PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(KEY_LAST_LOGIN, time).commit();
	}

	public String getLastLogin() {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(KEY_LAST_LOGIN, "");
	}

	public boolean saveGxtUsername(String gxt_username) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(KEY_UNAME_GXT, gxt_username).commit();
	}

	public String getGxtUsername() {
		// Returns null until saveGxtUsername has run, unlike getLastLogin, which falls back to the
		// empty string.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(KEY_UNAME_GXT, null);
	}

	public boolean saveGxtPassword(String gxt_pwd) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(KEY_PWD_GXT, gxt_pwd).commit();
	}

	public String getGxtPassword() {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(KEY_PWD_GXT, null);
	}

	@Override
	public boolean setUsername(String username) {
		// Returns true only when commit wrote the value to storage.
		return PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(KEY_USERNAME, username).commit();
	}

	@Override
	public String getUsername() {
		// Null means that no username has been saved yet.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(KEY_USERNAME, null);
	}

	@Override
	public boolean setPassword(String password) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(KEY_PWD, password).commit();
	}

	@Override
	public String getPassword() {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(KEY_PWD, null);
	}

}
