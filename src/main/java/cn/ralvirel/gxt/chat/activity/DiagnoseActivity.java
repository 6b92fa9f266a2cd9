/*
 * Screen with one button that uploads the chat SDK's logs and shows a progress dialog until
 * LogUploadCallback reports the outcome.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import cn.ralvirel.gxt.R;

import com.easemob.chat.EMChat;

/**
 * 诊断：把聊天SDK的日志上传到聊天服务器，结果由LogUploadCallback告知
 */
public class DiagnoseActivity extends BaseActivity {

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnose);
	}

	/**
	 * 上传日志（布局中的android:onClick）
	 */
	public void uploadLog(View view) {
		// The dialog is created once and reused, so repeated taps show the same instance.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在上传日志...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
		// The dialog is left showing here; closing it is up to the callback.
		EMChat.getInstance().uploadLog(new LogUploadCallback(this));
	}
}
