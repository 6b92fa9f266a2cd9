/*
 * Requests a verification code for the activity's current phone number. An empty phone does
 * nothing, an invalid one shows a toast, and a valid one starts SendCodeTask on a new thread.
 */
package cn.ralvirel.gxt.chat.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.ralvirel.gxt.chat.utils.Validator;

class GetCodeClickListener implements View.OnClickListener {

	final CodeActivity codeActivity;

	GetCodeClickListener(CodeActivity codeActivity) {
		this.codeActivity = codeActivity;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(codeActivity.phone)) {
			if (Validator
					.isPhoneNumber(codeActivity.phone)) {
				new Thread(codeActivity.new SendCodeTask(codeActivity.phone,
						codeActivity.resetPwd)).start();

				// The button is disabled at once so repeated taps cannot start extra requests
				// while the first is pending.
				codeActivity.getCodeButton.setEnabled(false);

			} else {
				Toast.makeText(codeActivity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7535\u8bdd\u53f7\u7801",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
