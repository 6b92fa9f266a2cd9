/*
 * Screen that requests an SMS code for a phone number and verifies it, either for registration or,
 * with reset_pwd, for password recovery. The network calls run in SendCodeTask and VerifyCodeTask
 * off the UI thread and report back through sendResponse as numbered messages to CodeHandler: 2
 * and 4 for send and verify success, 1 and 3 for their failures, and 5 when the server asks to
 * wait. The countdown runs on handler with CountdownTask, and both handlers are cleared on destroy
 * so no late callback touches a finished screen.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;

/**
 * Activity: 获取并验证短信验证码（注册或找回密码）
 */
public class CodeActivity extends BaseActivity {

	String phone;
	boolean resetPwd;
	/** 获取验证码后服务器返回的数据验证码 */
	String serverCode;
	boolean canGetCode = true;
	/**
	 * Seconds of countdown before another code may be requested; resetCountdown restores the value
	 * to 300.
	 */
	int countdownSeconds = 300;

	Button getCodeButton;
	EditText codeEditText;
	/** 倒计时 */
	Handler handler = new Handler();
	/** 服务器响应 */
	private Handler responseHandler = new CodeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		resetPwd = getIntent().getBooleanExtra("reset_pwd", false);

		TextView title = (TextView) findViewById(R.id.title);
		EditText phoneEditText = (EditText) findViewById(R.id.et_phone);
		codeEditText = (EditText) findViewById(R.id.et_code);
		getCodeButton = (Button) findViewById(R.id.btn_get_code);
		Button submitButton = (Button) findViewById(R.id.btn_submit);

		title.setText(resetPwd ? "找回密码" : "注册");
		// Starts disabled; resetCountdown is what enables it.
		getCodeButton.setEnabled(false);
		phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
		getCodeButton.setOnClickListener(new GetCodeClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback and message, which stops the countdown and
		// drops late server responses.
		handler.removeCallbacksAndMessages(null);
		responseHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	void startCountdown() {
		// The first tick runs as soon as the main loop reaches it.
		handler.post(new CountdownTask(this));
	}

	/**
	 * 手机号改变后可以重新获取验证码
	 */
	void resetCountdown() {
		// Re-enables fetching and restores the full 300 seconds, however far the old countdown had
		// got.
		canGetCode = true;
		countdownSeconds = 300;
		getCodeButton.setEnabled(true);
		getCodeButton.setText("获取验证码");
	}

	private void sendResponse(int what, String des) {
		// The text travels in the msg_des bundle entry, and obtainMessage targets the message at
		// responseHandler.
		Message msg = responseHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString("msg_des", des);
		msg.setData(bundle);
		responseHandler.sendMessage(msg);
	}

	/**
	 * 获取短信验证码
	 */
	class SendCodeTask implements Runnable {
		private String phone;
		private boolean resetPwd;

		SendCodeTask(String phone, boolean resetPwd) {
			this.phone = phone;
			this.resetPwd = resetPwd;
		}

		@Override
		public void run() {
			try {
				String state;
				if (resetPwd) {
					// The state string from the server is passed through unchanged as the message
					// text.
					state = ServerApi.sendForgotPasswordCaptcha(phone);
				} else {
					state = ServerApi.sendRegisterCaptcha(phone);
				}
				sendResponse(2, state);
			} catch (ApiException e) {
				e.printStackTrace();
				// 1008: "秒数,提示"，需要等待后再获取
				if (e.getErrorCode() == ApiException.ERROR_CODE_PLEASE_WAIT) {
					// Code 5 forwards the raw wait text unchanged, kept apart from ordinary
					// failures, which use code 1.
					sendResponse(5, e.getErrorMessage());
				} else {
					sendResponse(1, e.getErrorMessage());
				}
			}
		}
	}

	/**
	 * 验证短信验证码
	 */
	class VerifyCodeTask implements Runnable {
		private boolean resetPwd;
		private String phone;
		private String code;
		/**
		 * The value returned earlier by the send step; it goes back to the server together with
		 * the user's code.
		 */
		private String serverCode;

		/**
		 * The values are copied at construction, so later changes to the activity's fields do not
		 * affect a check that is already running.
		 */
		VerifyCodeTask(boolean resetPwd, String phone, String code,
				String serverCode) {
			this.resetPwd = resetPwd;
			this.phone = phone;
			this.code = code;
			this.serverCode = serverCode;
		}

		@Override
		public void run() {
			try {
				String state;
				if (resetPwd) {
					state = ServerApi.verifyForgotPasswordCaptcha(phone, code,
							serverCode);
				} else {
					state = ServerApi.verifyRegisterCaptcha(phone, code,
							serverCode);
				}
				sendResponse(4, state);
			} catch (ApiException e) {
				e.printStackTrace();
				// Every verify failure is sent as code 3 with the server's message.
				sendResponse(3, e.getErrorMessage());
			}
		}
	}
}
