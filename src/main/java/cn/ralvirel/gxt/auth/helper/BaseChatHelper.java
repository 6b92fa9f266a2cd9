/*
 * Base for the app's chat helper: it starts the Easemob chat SDK once, applies the stored
 * notification switches, installs a connection listener and, when asked to, logs the saved account
 * back in. Subclasses supply the UserStore, the message notifier, the click handler and the
 * reaction to a login conflict through factory methods that initialize calls, so these run only
 * after context is set. Username and password go through the UserStore, while token, avatar URL
 * and nickname live in the default SharedPreferences. The constructor publishes the newest
 * instance as the global one, and every accessor needs initialize to have run first.
 */
package cn.ralvirel.gxt.auth.helper;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.ralvirel.gxt.auth.store.UserStore;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;

/**
 * 环信SDK的基础帮助类：初始化SDK、监听连接、保存登录信息
 */
public abstract class BaseChatHelper {

	private static final String TAG = "BaseChatHelper";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_AVATAR_URL = "avatar_url";
	private static final String KEY_NICKNAME = "nickname";

	/**
	 * Set by the constructor, so it holds whichever subclass was constructed last; it is null
	 * until one exists.
	 */
	private static BaseChatHelper instance;

	public Context context;
	protected UserStore dataModel;

	private OnMessageNotifyListener messageNotifier;
	private OnNotificationClickListener clickHandler;
	/**
	 * Guards initialize so that repeated calls return at once, without starting the SDK again or
	 * adding a second connection listener.
	 */
	private boolean inited = false;

	public BaseChatHelper() {
		instance = this;
	}

	public static BaseChatHelper getInstance() {
		return instance;
	}

	/**
	 * 在Application的onCreate中调用一次
	 */
	public synchronized boolean initialize(Context context) {
		// Synchronized together with the inited flag, so concurrent callers set up only once; the
		// method returns true on every path, including repeat calls.
		if (inited) {
			return true;
		}
		this.context = context;
		// createDataModel runs after context is set, so the subclass store can use it; everything
		// below, including getUsername, needs dataModel to be non-null.
		dataModel = createDataModel();
		EMChat.getInstance().init(context);
		// 新消息提醒的设置交给SDK
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// The SDK's notification flags mirror the three stored switches; the master switch is also
		// checked again in BaseActivity.notifyNewMessage.
		options.setNotifyBySoundAndVibrate(dataModel.isNotificationEnabled());
		options.setNoticeBySound(dataModel.isSoundEnabled());
		options.setNoticedByVibrate(dataModel.isVibrateEnabled());
		initHelper();
		// Marked done before the auto-login, so a failed login does not make a later call run the
		// whole setup again.
		inited = true;
		// 已登录过的用户自动登录聊天服务器
		if (dataModel.isAutoLogin() && isReady()) {
			// Auto-login runs only when the store allows it and both credentials are stored; the
			// outcome is only logged, so a failure shows the user nothing.
			EMChatManager.getInstance().login(getUsername(), getPassword(),
					new EMCallBack() {
						@Override
						public void onSuccess() {
							Log.d(TAG, "auto login success");
						}

						@Override
						public void onError(int code, String message) {
							Log.e(TAG, "auto login error: " + message);
						}

						@Override
						public void onProgress(int progress, String status) {
						}
					});
		}
		return true;
	}

	/**
	 * Called once from initialize after the SDK is started; the notifier and click handler are
	 * created here, so their getters return null before initialize.
	 */
	protected void initHelper() {
		messageNotifier = createMessageNotifier();
		clickHandler = createClickHandler();
		EMChatManager.getInstance().addConnectionListener(
				new EMConnectionListener() {
					@Override
					public void onConnected() {
					}

					@Override
					public void onDisconnected(int error) {
						// -1014: 账号在其他设备登录
						if (error == -1014) {
							// Every other disconnect code is ignored by this listener.
							onConflict();
						}
					}
				});
		// Hook for subclasses; the base version does nothing.
		registerVoiceReceiver();
	}

	protected abstract OnMessageNotifyListener createMessageNotifier();

	protected abstract OnNotificationClickListener createClickHandler();

	protected abstract UserStore createDataModel();

	/**
	 * 账号在其他设备登录
	 */
	protected abstract void onConflict();

	/**
	 * 子类在此注册音视频通话的广播接收者
	 */
	protected void registerVoiceReceiver() {
	}

	public OnMessageNotifyListener getMessageNotifier() {
		return messageNotifier;
	}

	public OnNotificationClickListener getNotificationClickHandler() {
		return clickHandler;
	}

	public UserStore getDataModel() {
		return dataModel;
	}

	/**
	 * True only when both username and password are non-null; empty strings still count as ready.
	 */
	public boolean isReady() {
		return getUsername() != null && getPassword() != null;
	}

	/**
	 * 退出聊天服务器，完成后调用callback
	 */
	public void logout(EMCallBack callback) {
		// onSuccess is called synchronously right after logout returns, on the caller's thread;
		// onError is never called here.
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public String getUsername() {
		return dataModel.getUsername();
	}

	public void setUsername(String username) {
		dataModel.setUsername(username);
	}

	public String getPassword() {
		return dataModel.getPassword();
	}

	public void setPassword(String password) {
		dataModel.setPassword(password);
	}

	/**
	 * Returns null when no token has been saved.
	 */
	public String getToken() {
		return getString(KEY_TOKEN);
	}

	public void setToken(String token) {
		putString(KEY_TOKEN, token);
	}

	public String getAvatarUrl() {
		return getString(KEY_AVATAR_URL);
	}

	public void setAvatarUrl(String avatarUrl) {
		putString(KEY_AVATAR_URL, avatarUrl);
	}

	public void setNickname(String nickname) {
		putString(KEY_NICKNAME, nickname);
	}

	/**
	 * Needs context from initialize; returns null for a missing key.
	 */
	private String getString(String key) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, null);
	}

	private void putString(String key, String value) {
		// commit writes synchronously on the calling thread, and storing a null value removes the
		// key.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}
}
