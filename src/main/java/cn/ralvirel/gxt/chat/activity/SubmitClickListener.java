/*
 * Submits the entered verification code. It checks in order that a phone number exists, that a
 * code was typed and that a server code has arrived, showing a different short toast at the first
 * missing item. Only when all three are present does VerifyCodeTask start on a new thread with the
 * reset flag, phone, typed code and server code.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;
import android.widget.Toast;

class SubmitClickListener implements View.OnClickListener {

	final CodeActivity codeActivity;

	SubmitClickListener(CodeActivity codeActivity) {
		this.codeActivity = codeActivity;
	}

	@Override
	public void onClick(View v) {
		String code =codeActivity.codeEditText.getText().toString().trim();
		if (codeActivity.phone != null && !"".equals(codeActivity.phone)) {
			if (code != null && !"".equals(code)) {
				// serverCode is filled by CodeHandler when a send result arrives; until then,
				// submission stops at this check.
				if (codeActivity.serverCode != null && !"".equals(codeActivity.serverCode)) {
					new Thread(codeActivity.new VerifyCodeTask(codeActivity.resetPwd, codeActivity.phone, code,
							codeActivity.serverCode))
							.start();
				} else {
					Toast.makeText(codeActivity, "\u8bf7\u83b7\u53d6\u9a8c\u8bc1\u7801",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(codeActivity, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(codeActivity, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7",
					Toast.LENGTH_SHORT).show();
		}

	}

}
