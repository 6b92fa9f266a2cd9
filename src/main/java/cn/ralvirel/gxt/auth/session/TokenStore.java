/*
 * Keeps two token sets and four on/off settings in the private SharedPreferences file named by
 * PREF_FILE_NAME, behind one process-wide instance. initialize must run before getInstance, which
 * otherwise throws. prefs and editor are static and are created once in the constructor, and every
 * save method reuses that editor and ends with commit. The access token and the base token sit
 * under separate keys and are both removed by clearTokens, while the settings outlive a clear.
 */
package cn.ralvirel.gxt.auth.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store user token to shared preferences Key-value will be stored:
 * 
 * <li>access_token: string</li>
 * <li>refersh_token: string</li>
 * <li>alive_time: int</li>
 * <li>refersh_time: long</li>
 * 
 */
public class TokenStore {
	
	/**
	 * Static and assigned only in the constructor, so every method reads the file opened by the
	 * first initialize call.
	 */
	private static SharedPreferences prefs;
	private static TokenStore instance;
	/**
	 * Shared by every write method; each one ends with commit, which writes synchronously and
	 * returns a success flag that these methods ignore.
	 */
	private static SharedPreferences.Editor editor;
	public static final String PREF_FILE_NAME = "saveInfo";
	public static final String KEY_BASE_TOKEN = "base_token";
	public static final String KEY_BASE_ALIVE_TIME = "base_alive_time";
	public static final String KEY_BASE_REFRESH_TIME = "base_refersh_time";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_REFRESH_TOKEN = "refersh_token";
	public static final String KEY_REFRESH_TIME = "refersh_time";
	public static final String KEY_ALIVE_TIME = "alive_time";
	
	
	/**
	 * Keys for the four settings; clearTokens does not remove them.
	 */
	private String notificationKey = "shared_key_setting_notification";
	private String soundKey = "shared_key_setting_sound";
	private String vibrateKey = "shared_key_setting_vibrate";
	private String speakerKey = "shared_key_setting_speaker"; 

	
	private TokenStore(Context context) {
		prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Synchronized so two first callers cannot both build an instance; later calls keep the first
	 * Context and ignore their own.
	 */
	public static synchronized void initialize(Context context) {
		if (instance == null) {
			instance = new TokenStore(context);
		}
	}

	/**
	 * Throws a RuntimeException until initialize has run once in the process.
	 */
	public static TokenStore getInstance() {
		if (instance == null) {
			throw new RuntimeException("please init first!");
		}
		return instance;
	}

	/**
	 * Save access token info into local shared preference
	 * 
	 * @param token
	 *            access token info instance
	 */
	public void saveAccessToken(TokenInfo token) {
		this.editor.putString("access_token", token.token);
		this.editor.putString("refersh_token", token.refreshToken);
		this.editor.putInt("alive_time", token.aliveTime);
		// The stored time is the clock at save time, not token.refreshTime; saving when the clock
		// reads 1000 ms stores 1000 whatever refreshTime held.
		this.editor.putLong("refersh_time", System.currentTimeMillis());
		this.editor.commit();
	}

	/**
	 * Save user base token info into local shared preference
	 * 
	 * @param token
	 *            user base token info
	 */
	public void saveBaseToken(TokenInfo token) {
		// For the base token only token and aliveTime are kept; its refreshToken is not stored.
		this.editor.putString("base_token", token.token);
		this.editor.putInt("base_alive_time", token.aliveTime);
		this.editor.putLong("base_refersh_time", System.currentTimeMillis());
		this.editor.commit();
	}

	public TokenInfo loadBaseToken() {
		// Missing keys fall back to zero and the empty string, and refreshToken stays empty from
		// the TokenInfo constructor.
		TokenInfo base = new TokenInfo();
		base.aliveTime = prefs.getInt("base_alive_time", 0);
		base.refreshTime = prefs.getLong("base_refersh_time", 0L);
		base.token = prefs.getString("base_token", "");
		return base;
	}

	public TokenInfo loadAccessToken() {
		TokenInfo token = new TokenInfo();
		token.aliveTime = prefs.getInt("alive_time", 0);
		token.refreshTime = prefs.getLong("refersh_time", 0L);
		token.token = prefs.getString("access_token", "");
		token.refreshToken = prefs.getString("refersh_token", "");
		return token;
	}

	/**
	 * Removes all seven token keys and leaves the four setting keys in place.
	 */
	public void clearTokens() {
		this.editor.remove("alive_time");
		this.editor.remove("refersh_time");
		this.editor.remove("access_token");
		this.editor.remove("refersh_token");
		this.editor.remove("base_alive_time");
		this.editor.remove("base_refersh_time");
		this.editor.remove("base_token");
		this.editor.commit();
	}
	
	
	public void setNotificationEnabled(boolean enabled) {
		this.editor.putBoolean(this.notificationKey, enabled);
		this.editor.commit();
	}

	public boolean isNotificationEnabled() {
		// A setting that was never written reads as enabled, because the default is true.
		return prefs.getBoolean(this.notificationKey, true);
	}

	public void setSoundEnabled(boolean enabled) {
		this.editor.putBoolean(this.soundKey, enabled);
		this.editor.commit();
	}

	public boolean isSoundEnabled() {
		return prefs.getBoolean(this.soundKey, true);
	}

	public void setVibrateEnabled(boolean enabled) {
		this.editor.putBoolean(this.vibrateKey, enabled);
		this.editor.commit();
	}

	public boolean isVibrateEnabled() {
		return prefs.getBoolean(this.vibrateKey, true);
	}

	public void setSpeakerEnabled(boolean enabled) {
		this.editor.putBoolean(this.speakerKey, enabled);
		this.editor.commit();
	}

	public boolean isSpeakerEnabled() {
		return prefs.getBoolean(this.speakerKey, true);
	}
}
