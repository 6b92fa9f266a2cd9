/*
 * Turns worker-thread results into UI changes on CodeActivity, choosing the action by msg.what and
 * reading a text payload from the msg_des key of the message data. It writes the activity's shared
 * fields canGetCode, serverCode and countdownSeconds directly, then starts the countdown.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 响应处理handler
 */
class CodeHandler extends Handler{

	final CodeActivity codeActivity;

	CodeHandler(CodeActivity codeActivity) {
		this.codeActivity = codeActivity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		String info = msg.getData().getString("msg_des");
		switch (msg.what) {
		case 1:
			Toast.makeText(codeActivity, info, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// Cases 2 and 5 clear canGetCode before starting the countdown; PhoneTextWatcher reads
			// that flag to decide whether a new number resets the countdown.
			codeActivity.canGetCode = false;
			codeActivity.serverCode = info;
			codeActivity.startCountdown();
			break;
		case 3:
			Toast.makeText(codeActivity, info, Toast.LENGTH_SHORT).show();
			break;
		case 4:// 跳转到注册界面
			Intent intent = new Intent(codeActivity, RegisterActivity.class);
			intent.putExtra("state", info);
			intent.putExtra("phone", codeActivity.phone);
			intent.putExtra("reset_pwd", codeActivity.resetPwd);
			codeActivity.startActivity(intent);
			break;
		case 5:
			codeActivity.canGetCode = false;
			// The payload is seconds and text separated by a comma: for example "60,sent" sets
			// countdownSeconds to 60, starts the countdown and toasts "sent".
			String[] parts = info.split(",");
			String seconds = parts[0];//倒计时秒数
			codeActivity.countdownSeconds = Integer.valueOf(seconds);
			codeActivity.startCountdown();
			Toast.makeText(codeActivity, parts[1], Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
