/*
 * Final step of registration or of a password reset, configured by intent extras. phone and state
 * come from the previous screen, and reset_pwd chooses the mode. submit validates the input on the
 * UI thread, shows the progress dialog and runs RegisterTask on a new thread. That task calls
 * ServerApi and posts the outcome back with runOnUiThread. On success the login screen is brought
 * forward with the phone number and this activity finishes; on failure the server's message is
 * shown and the form stays open.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.utils.Validator;

/**
 * Activity: 填写昵称和密码完成注册，或设置新密码
 */
public class RegisterActivity extends BaseActivity {

	private String phone;
	private String state;
	/**
	 * When true, the nickname field is hidden and ignored, and resetPassword is called instead of
	 * register.
	 */
	private boolean resetPwd;

	private EditText nicknameInput;
	private EditText passwordInput;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		phone = getIntent().getStringExtra("phone");
		state = getIntent().getStringExtra("state");
		resetPwd = getIntent().getBooleanExtra("reset_pwd", false);

		TextView title = (TextView) findViewById(R.id.title);
		nicknameInput = (EditText) findViewById(R.id.et_nickname);
		passwordInput = (EditText) findViewById(R.id.et_password);
		progressDialog = new ProgressDialog(this);

		if (resetPwd) {
			title.setText("设置新密码");
			nicknameInput.setVisibility(View.GONE);
		} else {
			title.setText("注册");
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog in case a request is still showing progress when the activity is
		// destroyed.
		progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * 完成
	 * @param view
	 */
	public void submit(View view) {
		String nickname = nicknameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		// A nickname is required only when registering; reset mode never reads it.
		if (!resetPwd && TextUtils.isEmpty(nickname)) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		// The password is trimmed before validation, so surrounding spaces do not count toward its
		// length.
		if (!Validator.isValidPassword(password)) {
			Toast.makeText(this, "密码至少6位", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog.setMessage("正在提交");
		progressDialog.show();
		// Network work runs off the UI thread. The task reads resetPwd, phone and state from the
		// activity when it runs.
		new Thread(new RegisterTask(nickname, password)).start();
	}

	private class RegisterTask implements Runnable {
		private String nickname;
		private String password;

		RegisterTask(String nickname, String password) {
			this.nickname = nickname;
			this.password = password;
		}

		@Override
		public void run() {
			try {
				// Both calls signal failure by throwing ApiException, so reaching the next
				// statement means the server accepted the request.
				if (resetPwd) {
					ServerApi.resetPassword(phone, password, state);
				} else {
					ServerApi.register(phone, nickname, password, state);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								resetPwd ? "密码已重新设置，请登录" : "注册成功，请登录",
								Toast.LENGTH_SHORT).show();
						// 回到登录页面，带上手机号
						Intent intent = new Intent(RegisterActivity.this,
								LoginActivity.class);
						// CLEAR_TOP reuses a LoginActivity already in the task and closes the
						// activities above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("phone", phone);
						startActivity(intent);
						finish();
					}
				});
			} catch (final ApiException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								e.getErrorMessage(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
}
