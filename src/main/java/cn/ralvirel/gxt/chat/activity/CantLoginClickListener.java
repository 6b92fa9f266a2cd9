/*
 * Click handler on the login screen that shows a fixed help dialog about which phone number and
 * password to use; its OK button only closes the dialog.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;

/**
 * 无法登录：提示用户
 */
class CantLoginClickListener implements View.OnClickListener {

	final LoginActivity activity;

	CantLoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new android.app.AlertDialog.Builder(activity).setTitle("无法登录")
				.setMessage("请使用注册时的手机号码和密码登录；忘记密码请点击“找回密码”重新设置。")
				.setPositiveButton("确定", null).show();
	}

}
