/*
 * Runs the login screen: when the chat helper is already ready it jumps straight to MainActivity,
 * otherwise it checks the phone number and password and runs the server login on a worker thread
 * that posts MSG_SUCCESS or MSG_ERROR to the handler. LoginCallback acts on chat-login success: it
 * copies the user's session into the application, loads groups and conversations, and pulls
 * archives into the local DAOs before opening MainActivity. currentUser is written by LoginTask
 * and read by LoginCallback, so it must be set before onSuccess runs. progressDialog is shown in
 * login and dismissed by the callbacks.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.auth.session.AppInfo;
import cn.ralvirel.gxt.chat.ChatHelper;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.FriendDao;
import cn.ralvirel.gxt.chat.db.GroupDao;
import cn.ralvirel.gxt.chat.db.SchoolAccountDao;
import cn.ralvirel.gxt.chat.db.UserDao;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.utils.Validator;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.List;
import java.util.Map;

/**
 * Activity: 登录页面
 * 
 */
public class LoginActivity extends BaseActivity {
	
	/**
	 * Bundle key under which createMessage stores the message text, so whatever reads MSG_ERROR
	 * data must use the same key.
	 */
	private final String bundleKey = "des";
	/**
	 * LoginTask sends MSG_ERROR with the ApiException text. It sends MSG_SUCCESS with no data once
	 * credentials are loaded.
	 */
	static final int MSG_ERROR = 4;
	static final int MSG_SUCCESS = 5;
	
	private EditText usernameInput;
	EditText passwordInput;
	ProgressDialog progressDialog;
	
	/**
	 * Set on the worker thread in LoginTask and read in LoginCallback.onSuccess. If it is null
	 * there, the resulting exception falls into the generic catch and shows the busy toast.
	 */
	User currentUser;
	
	
	public Handler handler = new LoginHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The early return skips setContentView, so none of the view lookups below may run in this
		// case.
		if (ChatHelper.getInstance().isReady()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		
		TextView txtVersion = (TextView)findViewById(R.id.txt_version_login);
		TextView txtCantLogin = (TextView)findViewById(R.id.txt_cant_login);
		TextView txtFindPwd = (TextView)findViewById(R.id.txt_find_pwd);
		
		usernameInput = (EditText)findViewById(R.id.username);
		passwordInput = (EditText)findViewById(R.id.password);
		progressDialog = new ProgressDialog(this);
		
		txtVersion.setText("Version: " + AppInfo.getVersionName(this));
		usernameInput.addTextChangedListener(new UsernameWatcher(this));
		txtCantLogin.setOnClickListener(new CantLoginClickListener(this));
		txtFindPwd.setOnClickListener(new FindPwdClickListener(this));
		
		// The "phone" extra takes priority. Otherwise the username saved by LoginTask on a
		// previous login is prefilled.
		if(getIntent()!=null) {
			String phone = getIntent().getStringExtra("phone");
			if(phone == null) {
				phone = GXTApplication.chatHelper.getModel().getGxtUsername();
			}
			usernameInput.setText(phone);
		}
	}
	
	@Override
	protected void onDestroy() {
		//防止延迟时消息造成内存泄漏
		handler.removeCallbacksAndMessages(null);
		// A failing dismiss is swallowed so that super.onDestroy still runs.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			System.out.println("myDialog取消，失败！");
		}
		super.onDestroy();
	}
	
	/**
	 * Obtaining from handler targets the message at it. The text travels in the data Bundle rather
	 * than obj.
	 */
	private Message createMessage(int what, String content) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putString(bundleKey, content);
		msg.setData(bundle);
		return msg;
	}
	
	/**
	 * 登陆
	 * @param view
	 */
	public void login(View view) {
		
		final String username = usernameInput.getText().toString().trim();
		final String password = passwordInput.getText().toString().trim();

		// Both fields are trimmed first, so whitespace-only input counts as empty and the tap does
		// nothing, with no feedback.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			// 验证手机号格式
			if(!Validator.isPhoneNumber(username)) {
				Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			progressDialog.setMessage("正在登录");
			progressDialog.show();
			
			// deviceId is the app's version code as text; version code 12 gives "12".
			String deviceId = AppInfo.getVersionCode(this) + "";
			
			// The network calls run off the UI thread, and results return only through handler.
			new Thread(new LoginTask(username, password, deviceId)).start();
		}
	}
	
	/**
	 * 注册
	 * @param view
	 */
	public void register(View view) {
		Intent intentRegister = new Intent(this, CodeActivity.class);
		intentRegister.putExtra("reset_pwd", false);
		startActivity(intentRegister);
	}
	
	private class LoginTask implements Runnable {
		private String username;
		private String password;
        private String deviceId;
		
		public LoginTask(String username, String password, String deviceId) {
			this.username = username;
			this.password = password;
            this.deviceId = deviceId;
		}

		@Override
		public void run() {
			// 登录，获取token
			try {
				// Order matters: the password login comes first, then account info, then
				// credentials. When loadUserCredentials returns null, nothing is posted and the
				// dialog stays up.
				ServerApi.loginWithPassword(username, password);
				// 首次登录时本地还没有账号信息
				GXTApplication.getInstance().setAccount(ServerApi.fetchAccountInfo());
				currentUser = ServerApi.loadUserCredentials();
				if (currentUser != null) {
					// These saved values are what onCreate later reads to prefill the username.
					GXTApplication.chatHelper.getModel().saveGxtUsername(username);
					GXTApplication.chatHelper.getModel().saveGxtPassword(password);
					handler.sendEmptyMessage(MSG_SUCCESS);
				}
			} catch (ApiException e) {
				e.printStackTrace();
				// Only ApiException is caught here, and its error message becomes the MSG_ERROR
				// text.
				Message msg = createMessage(MSG_ERROR, e.getErrorMessage());
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 登录回调函数
	 */
	class LoginCallback implements EMCallBack {
		final LoginActivity activity = LoginActivity.this;

		@Override
		public void onSuccess() {
			// The whole success path is guarded by the dialog still showing; if it was already
			// dismissed, onSuccess does nothing.
			if (progressDialog.isShowing()) {
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
					}
				});
				
				try {
					// The application-wide session is filled from currentUser before any local
					// data is written.
					GXTApplication.getInstance().setLoggedIn(true);
					GXTApplication.getInstance().setUsername(currentUser.getChatUsername());
					GXTApplication.getInstance().setAvatarUrl(currentUser.getAvatar());
					GXTApplication.getInstance().setToken(currentUser.getToken());
					GXTApplication.getInstance().setPassword(currentUser.getChatPassword());
					GXTApplication.getInstance().setNickname(currentUser.getNickname());
					GXTApplication.getInstance().setAccount(currentUser);
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					
					// 从服务器拉去教师常用数据
					Map<String, List> archvies = ServerApi.fetchArchives();
					
					// 保存 notices
					List accounts = archvies.get("notices");
					SchoolAccountDao saDao = new SchoolAccountDao(LoginActivity.this);
					saDao.replaceAll(accounts);
					
					// 保存 groups
					List groups = archvies.get("groups");
					GroupDao groupDao = new GroupDao(LoginActivity.this);
					groupDao.saveGroups(groups);
					
					// 保存 friends
					List<Friend> friends = archvies.get("friends");
					// Two placeholder entries with fixed uids are appended so that the saved
					// friend list also holds rows for new friends and group chat. A null "friends"
					// list throws here and ends in the busy toast.
					Friend friend = new Friend();
					friend.setChatUsername("item_new_friends");
					friend.setName("新的朋友");
					friend.setNickName("新的朋友");
					friend.setUid("item_new_friends");
					friends.add(friend);

				    // 添加"群聊"
					Friend groupFriend = new Friend();
					groupFriend.setChatUsername("item_groups");
					groupFriend.setName("群聊");
					groupFriend.setNickName("群聊");
					groupFriend.setUid("item_groups");
					friends.add(groupFriend);
					
					FriendDao fDao = new FriendDao(LoginActivity.this);
					fDao.saveFriends(friends);
					
					// save current user
					UserDao userDao = new UserDao(LoginActivity.this);
					userDao.save(currentUser);
					
					// 提前获取群组
					EMGroupManager.getInstance().getGroupsFromServer();
					
					// Dismissal is checked again because the earlier dismiss was only posted and
					// may already have run.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					// Any failure in the steps above dismisses the dialog and shows a retry toast.
					// Session values already set on the application are left as they are.
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "服务器繁忙，请重试...", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}

		@Override
		public void onError(int errorcode, final String errorstr) {
			// Like onSuccess, this only reacts while the dialog is showing, and it appends the
			// SDK's error string to the toast.
			if (progressDialog.isShowing()) {
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "服务器繁忙 ："+errorstr, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		@Override
		public void onProgress(int progress, String status) {

		}
	}
}
