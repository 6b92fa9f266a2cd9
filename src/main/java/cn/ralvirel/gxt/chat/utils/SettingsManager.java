/*
 * Every getter and setter reads or writes TokenStore.getInstance() directly and keeps no copy, so
 * each value is whatever TokenStore holds at that moment.
 */
package cn.ralvirel.gxt.chat.utils;

import android.content.Context;

import cn.ralvirel.gxt.auth.session.TokenStore;

/**
 * Singleton over TokenStore for four flags: notification, sound, vibrate and speaker.
 */
public class SettingsManager {
	
	public static final String SAVE_INFO_KEY = "saveInfo";

	private static SettingsManager instance;
	
	private SettingsManager() {
	}
	
	/**
	 * The first call creates the instance and runs TokenStore.initialize with that context; later
	 * calls ignore their context. Get the manager through here before using the flag methods, so
	 * the initialization has happened.
	 */
	public static synchronized SettingsManager getInstance(final Context context) {
		if (instance == null) {
			instance = new SettingsManager();
			TokenStore.initialize(context);
		}
		return instance;
	}
	
	public void setNotificationEnabled(boolean value){
		TokenStore.getInstance().setNotificationEnabled(value);
	}
	
	public boolean isNotificationEnabled(){
		return TokenStore.getInstance().isNotificationEnabled();
	}
	public void setSoundEnabled(boolean value){
		TokenStore.getInstance().setSoundEnabled(value);
	}
	
	public boolean isSoundEnabled(){
		return TokenStore.getInstance().isSoundEnabled();
	}
	public void setVibrateEnabled(boolean value){
		TokenStore.getInstance().setVibrateEnabled(value);
	}
	
	public boolean isVibrateEnabled(){
		return TokenStore.getInstance().isVibrateEnabled();
	}
	public void setSpeakerEnabled(boolean value){
		TokenStore.getInstance().setSpeakerEnabled(value);
	}
	
	public boolean isSpeakerEnabled(){
		return TokenStore.getInstance().isSpeakerEnabled();
	}
}
