/*
 * Runs on every change to the username field, including programmatic setText calls, and clears the
 * password each time; the before and after hooks are empty.
 */
package cn.ralvirel.gxt.chat.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 用户名改变时清空密码
 */
class UsernameWatcher implements TextWatcher {

	final LoginActivity activity;

	UsernameWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.passwordInput.setText(null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
