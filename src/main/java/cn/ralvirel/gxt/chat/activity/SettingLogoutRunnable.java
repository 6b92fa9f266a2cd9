/*
 * The dialog is dismissed for both outcomes. setResult comes before finish so the caller receives
 * RESULT_LOGOUT; on failure the settings screen stays open for another try.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

/**
 * 退出成功时以RESULT_LOGOUT关闭设置界面；失败时提示
 */
class SettingLogoutRunnable implements Runnable {

	final SettingActivity activity;
	private final boolean success;

	SettingLogoutRunnable(SettingActivity activity, boolean success) {
		this.activity = activity;
		this.success = success;
	}

	@Override
	public void run() {
		activity.progressDialog.dismiss();
		if (success) {
			activity.setResult(SettingActivity.RESULT_LOGOUT);
			activity.finish();
		} else {
			Toast.makeText(activity, "退出登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
