/*
 * Base type for user settings and saved credentials. Subclasses must supply the four on/off
 * settings and username and password access, while every optional flag here reports false unless a
 * subclass overrides it.
 */
package cn.ralvirel.gxt.auth.store;

/**
 * Description: Access to user settings and saved login values
 */
public abstract class UserStore {

	/**
	 * Reports no saved account unless a subclass overrides it.
	 */
	public boolean isAccountSaved() {
		return false;
	}

	public boolean isAutoLogin() {
		return false;
	}

	public abstract void setNotificationEnabled(boolean enabled);

	public abstract boolean isNotificationEnabled();

	public abstract void setSoundEnabled(boolean enabled);

	public abstract boolean isSoundEnabled();

	public abstract void setVibrateEnabled(boolean enabled);

	public abstract boolean isVibrateEnabled();

	public abstract void setSpeakerEnabled(boolean enabled);

	public abstract boolean isSpeakerEnabled();

	/**
	 * Implementations return whether the value was stored.
	 */
	public abstract boolean setUsername(String username);

	public abstract boolean setPassword(String password);

	public abstract String getUsername();

	public abstract String getPassword();

	public boolean isGuestMode() {
		return false;
	}

	public boolean isPushEnabled() {
		return false;
	}

	public boolean isSyncEnabled() {
		return false;
	}

	public boolean isDebugMode() {
		return false;
	}
}
