package cn.ralvirel.gxt.chat.utils;

import android.content.Context;

import cn.ralvirel.gxt.auth.session.TokenStore;

/**
 * Singleton over TokenStore for four flags: One is notification, Two sound, Three vibrate, Four
 * speaker.
 */
public class SettingsManager {
	
	public static final String SAVE_INFO_KEY = "saveInfo";

	private static SettingsManager instance;
	
	private SettingsManager() {
	}
	
	/**
	 * TokenStore is initialized only on the first call, so this must run before any getter or
	 * setter here reaches TokenStore.getInstance().
	 */
	public static synchronized SettingsManager getInstance(final Context context) {
		if (instance == null) {
			instance = new SettingsManager();
			TokenStore.initialize(context);
		}
		return instance;
	}
	
	public void setOptionOne(boolean value){
		TokenStore.getInstance().setNotificationEnabled(value);
	}
	
	public boolean isOptionOne(){
		return TokenStore.getInstance().isNotificationEnabled();
	}
	public void setOptionTwo(boolean value){
		TokenStore.getInstance().setSoundEnabled(value);
	}
	
	public boolean isOptionTwo(){
		return TokenStore.getInstance().isSoundEnabled();
	}
	public void setOptionThree(boolean value){
		TokenStore.getInstance().setVibrateEnabled(value);
	}
	
	public boolean isOptionThree(){
		return TokenStore.getInstance().isVibrateEnabled();
	}
	public void setOptionFour(boolean value){
		TokenStore.getInstance().setSpeakerEnabled(value);
	}
	
	public boolean isOptionFour(){
		return TokenStore.getInstance().isSpeakerEnabled();
	}
}
