/*
 * Logout callbacks can arrive off the UI thread, so both outcomes are posted to it. The error code
 * and message are dropped, and progress is ignored.
 */
package cn.ralvirel.gxt.chat.activity;

import com.easemob.EMCallBack;

/**
 * 退出登录的回调，结果交给界面线程上的SettingLogoutRunnable
 */
class SettingLogoutCallback implements EMCallBack {

	final SettingActivity activity;

	SettingLogoutCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.runOnUiThread(new SettingLogoutRunnable(activity, true));
	}

	@Override
	public void onError(int code, String message) {
		activity.runOnUiThread(new SettingLogoutRunnable(activity, false));
	}

	@Override
	public void onProgress(int progress, String status) {
	}
}
