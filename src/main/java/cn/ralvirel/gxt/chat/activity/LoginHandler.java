/*
 * Handles the app-server login result on the thread that owns the handler. An error closes the
 * dialog and shows the "des" text from the message's data bundle; success moves on to the
 * chat-server login.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;

/**
 * 登录结果处理handler
 */
class LoginHandler extends Handler {

	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LoginActivity.MSG_ERROR:
			activity.progressDialog.dismiss();
			Toast.makeText(activity, msg.getData().getString("des"),
					Toast.LENGTH_SHORT).show();
			break;
		case LoginActivity.MSG_SUCCESS:// 登录聊天服务器
			// The progress dialog is left showing here, and only the chat login callback follows.
			EMChatManager.getInstance().login(
					activity.currentUser.getChatUsername(),
					activity.currentUser.getChatPassword(),
					activity.new LoginCallback());
			break;
		}
	}

}
