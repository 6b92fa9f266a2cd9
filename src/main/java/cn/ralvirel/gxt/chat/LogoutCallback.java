/*
 * Wraps a logout callback. On success it first clears the helper's avatar, password, friends,
 * groups and tokens, closes the database and removes all WebView cookies. It then either forwards
 * success or, when there is no caller callback, marks the app logged out and opens MainActivity as
 * a token-invalid restart. Errors and progress are only forwarded, leaving local state untouched.
 */
package cn.ralvirel.gxt.chat;

import android.util.Log;
import android.webkit.CookieManager;

import com.easemob.EMCallBack;

class LogoutCallback implements EMCallBack{
	final ChatHelper helper;
	
	LogoutCallback(ChatHelper helper, EMCallBack callback) {
		this.helper = helper;
		this.callback = callback;
	}
    private final EMCallBack callback;

	@Override
	public void onSuccess() {
		Log.d("DemoHXSDKHelper", "logout-->onSuccess");
        helper.setAvatarUrl(null);
        helper.setPassword(null);
        helper.setFriendsById(null);
        helper.setGroups(null);
        helper.clearCaches();
        helper.getModel().resetDatabase();
        // remove all cookies
        CookieManager.getInstance().removeAllCookie();

        if (callback != null) {
            callback.onSuccess();
        } else {
            GXTApplication.getInstance().setLoggedIn(false);
            helper.onTokenInvalid();
        }
	}

	@Override
	public void onError(int code, String message) {
		if (callback != null) {
			callback.onError(code, message);
		}
	}

	@Override
	public void onProgress(int progress, String status) {
		if (callback != null){
			callback.onProgress(progress, status);
		}
	}

}
