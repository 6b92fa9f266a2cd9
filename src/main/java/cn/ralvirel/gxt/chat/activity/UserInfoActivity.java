/*
 * Displays the signed-in account's name, phone, nickname and school, and updates the nickname.
 * NicknameRowClickListener handles taps on the nickname row. A result with REQUEST_CODE_NICKNAME
 * then brings the new nickname in its "data" extra, and UpdateNicknameTask sends it to the server
 * off the main thread. On success the task writes the nickname to the in-memory account and the
 * UserDao database and redraws the fields. The views are refilled from the application's account
 * on every resume, and closing always reports RESULT_OK.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.UserDao;

public class UserInfoActivity extends BaseActivity {
	private TextView nameView;
	private TextView phoneView;
	private TextView nicknameView;
	private TextView depView;
	private TableRow nicknameRow;
	/**
	 * Request code that onActivityResult matches to recognise a returning nickname edit.
	 */
	public static final int REQUEST_CODE_NICKNAME = 15562;

	/**
	 * Most recently started update, kept so that a new edit can cancel one still running.
	 */
	private UpdateNicknameTask updateTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		bindViews();
	}

	/**
	 * 获取界面控件并设置点击响应
	 */
	private void bindViews() {
		nameView = (TextView) findViewById(R.id.name_userinfo);
		phoneView = (TextView) findViewById(R.id.phone_userinfo);
		nicknameView = (TextView) findViewById(R.id.nickname_userinfo);
		depView = (TextView) findViewById(R.id.dep_userinfo);
		nicknameRow = (TableRow) findViewById(R.id.nickname_row_userinfo);
		nicknameRow.setOnClickListener(new NicknameRowClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refilled on each resume so account changes made elsewhere are shown.
		showUserInfo();
	}

	private void showUserInfo() {
		User user = GXTApplication.getInstance().getAccount();
		// With no signed-in account, the screen closes instead of showing empty fields.
		if (user == null) {
			finish();
		} else {
			nameView.setText(user.getUsername());
			phoneView.setText(user.getPhone());
			nicknameView.setText(user.getNickname());
			depView.setText(user.getSchoolName());
		}
	}

	/**
	 * 处理修改之后的返回结果，从修改的界面返回到当前界面执行
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_NICKNAME && resultCode == RESULT_OK) {
			if (null != updateTask) {
				// A cancelled AsyncTask does not get onPostExecute, so only the newest task's
				// nickname is applied.
				updateTask.cancel(true);
			}
			updateTask = new UpdateNicknameTask();
			updateTask.execute(data.getStringExtra("data"));
		}
	}

	@Override
	public void back(View view) {
		// RESULT_OK is returned whether or not anything changed; onBackPressed does the same.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * The result is the String "succ" on success or the ApiException on a server error, and
	 * onPostExecute branches on that type.
	 */
	class UpdateNicknameTask extends AsyncTask<String, Void, Object> {
		public Dialog progressDialog = null;
		/**
		 * Saved in the background step so onPostExecute applies exactly the value that was sent.
		 */
		private String nickname = "";

		@Override
		protected Object doInBackground(String... params) {
			return saveNickname(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
			View v = LayoutInflater.from(UserInfoActivity.this).inflate(
					R.layout.layout_download_tip, null);
			TextView view = (TextView) v.findViewById(R.id.tip_progress);
			view.setText("正在操作,请稍候...");
			progressDialog = builder.create();
			// The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute
			// closes it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setContentView(v);
			Log.i("FriendInfoActivity", "onclick onPreExecute");

		}

		protected Object saveNickname(String... str) {
			try {
				// Waits one second before the request; an interrupt here is only logged and the
				// request still goes ahead.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				nickname = str[0];
				ServerApi.updateNickname(str[0]);
			} catch (ApiException e) {
				e.printStackTrace();
				return e;
			}
			return new String("succ");
		}

		@Override
		protected void onPostExecute(Object obj) {
			super.onPostExecute(obj);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.cancel();
			// Cancelled tasks and null results close the dialog but leave the account unchanged.
			if (isCancelled() || obj == null) {
				Log.e("FriendInfo", "请求出错OR取消请求");
				return;
			}

			if (obj instanceof String) {
				User user = GXTApplication.getInstance().getAccount();
				// The in-memory account is updated first so showUserInfo redraws the new nickname,
				// and the database is written after that.
				user.setNickname(nickname);
				showUserInfo();
				UserDao dao = new UserDao(UserInfoActivity.this);
				dao.update(user);
			} else if (obj instanceof ApiException) {
				ApiException e = ((ApiException) obj);
				// An invalid token is passed to the application's onTokenInvalid; any other error
				// shows the server's message as a short toast.
				if (ApiException.ERROR_CODE_TOKEN_INVALID == e.getErrorCode()) {
					GXTApplication.getInstance().onTokenInvalid();
				} else {
					Toast.makeText(UserInfoActivity.this.getApplicationContext(), e.getErrorMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
