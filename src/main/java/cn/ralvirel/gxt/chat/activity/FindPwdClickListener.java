/*
 * Login-screen click handler that opens CodeActivity in password-recovery mode.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;

/**
 * 找回密码
 */
class FindPwdClickListener implements View.OnClickListener {

	final LoginActivity activity;

	FindPwdClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CodeActivity.class);
		// With reset_pwd set to true, CodeActivity shows the recovery title and calls the
		// forgot-password endpoints.
		intent.putExtra("reset_pwd", true);
		activity.startActivity(intent);
	}

}
