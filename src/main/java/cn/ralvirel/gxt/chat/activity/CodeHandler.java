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
			codeActivity.canGetCode = false;
			codeActivity.serverCode = info;
			codeActivity.startCountdown();
			break;
		case 3:
			Toast.makeText(codeActivity, info, Toast.LENGTH_SHORT).show();
			break;
		case 4:// 跳转到注册界面
			Intent mIntent = new Intent(codeActivity, RegisterActivity.class);
			mIntent.putExtra("state", info);
			mIntent.putExtra("phone", codeActivity.phone);
			mIntent.putExtra("reset_pwd", codeActivity.resetPwd);
			codeActivity.startActivity(mIntent);
			break;
		case 5:
			codeActivity.canGetCode = false;
			String[] infoa = info.split(",");
			String Secod = infoa[0];//倒计时秒数
			codeActivity.countdownSeconds = Integer.valueOf(Secod);
			codeActivity.startCountdown();
			Toast.makeText(codeActivity, infoa[1], Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
