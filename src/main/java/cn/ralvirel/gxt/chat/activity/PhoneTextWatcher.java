/*
 * Reacts only after each edit of the phone field. An invalid number disables the get-code button.
 * A valid number is stored as the activity's phone; the countdown is reset if one is running, and
 * otherwise the button is enabled.
 */
package cn.ralvirel.gxt.chat.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.ralvirel.gxt.chat.utils.Validator;

class PhoneTextWatcher implements TextWatcher {

	final CodeActivity codeActivity;

	PhoneTextWatcher(CodeActivity codeActivity) {
		this.codeActivity = codeActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String phone = s.toString().trim();
		if (!Validator.isPhoneNumber(phone)) {
			codeActivity.getCodeButton.setEnabled(false);
		} else {
			codeActivity.phone = phone;
			if (!codeActivity.canGetCode) {
				// Passing null drops every pending CountdownTask and message on this handler, so
				// the old countdown stops before resetCountdown runs.
				codeActivity.handler.removeCallbacksAndMessages(null);
				codeActivity.resetCountdown();
			} else {
				codeActivity.getCodeButton.setEnabled(true);
			}

		}
	}

}
