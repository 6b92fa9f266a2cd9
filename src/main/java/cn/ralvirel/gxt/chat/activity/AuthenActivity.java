/*
 * Shows the signed-in account's verification details and lets the user refresh them from the
 * server. onResume fills the fields from the application's cached account and finishes the screen
 * if there is none. The sync button runs a SyncTask that fetches user data, stores it in the
 * application and the database, and redraws the fields. The tail parts of two help texts, and a
 * privilege label, open help pages in WebActivity.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.UserDao;
import cn.ralvirel.gxt.chat.widget.ClickSpan;

/**
 * 认证信息
 * 
 * 
 */
public class AuthenActivity extends BaseActivity {

	/* 控件 TextView */
	private Button syncButton;
	private TextView moreText;
	private TextView updateText;
	private TextView vipText;
	
	private TextView nameText;
	private TextView phoneText;
	private TextView nicknameText;
	private TextView depText;
	private TextView titleText;
	
	/**
	 * Holds the most recently started sync; a new press cancels the previous one before starting
	 * another.
	 */
	private SyncTask syncTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authened);
		syncButton = (Button)findViewById(R.id.sync_authened);
		moreText =(TextView)findViewById(R.id.more_authened);
		updateText =(TextView)findViewById(R.id.update_authened);
		vipText = (TextView)findViewById(R.id.vip_authened);
		
		nameText = (TextView)findViewById(R.id.name_userinfo);
		phoneText = (TextView)findViewById(R.id.phone_userinfo);
		nicknameText = (TextView)findViewById(R.id.nickname_userinfo);
		depText = (TextView)findViewById(R.id.dep_userinfo);
		
		// The shared header's title view is reused here and given this screen's title.
		titleText = (TextView)findViewById(R.id.name);
		titleText.setText("认证信息");
		
		setupLinks();
	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = GXTApplication.getInstance().getAccount();
		// Reading the account on every resume means that returning to the screen shows the current
		// cached account. With no account the screen closes.
		if(user==null){
			finish();
		}else{
			nameText.setText(user.getUsername());
			phoneText.setText(user.getPhone());
			nicknameText.setText(user.getNickname());
			depText.setText(user.getSchoolName());
		}
	}

	/**
	 * 设置点击预定义
	 */
	private void setupLinks(){
		// One click listener and one LinkSpan instance serve several views; each handler tells
		// them apart by the id of the clicked view.
		ButtonClickListener buttonListener = new ButtonClickListener();
		LinkSpan linkSpan = new LinkSpan();
		syncButton.setOnClickListener(buttonListener);
		vipText.setOnClickListener(buttonListener);
		
		String more_1 =  getResources().getString(R.string.more_1_authen);
		String more_2 =  getResources().getString(R.string.more_2_authen);
		
		// The clickable range starts after more_1 and ends at the total length, so only more_2 is
		// a link. For example, with 4 and 3 characters the span covers [4, 7). EXCLUSIVE_INCLUSIVE
		// extends the span over text inserted at its end.
		SpannableStringBuilder sp = new SpannableStringBuilder(more_1+more_2);
		sp.setSpan(linkSpan, more_1.length(), more_1.length()+more_2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_login_normal)),
				more_1.length(), more_1.length()+more_2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		moreText.setText(sp);
		// LinkMovementMethod is what lets the text view deliver taps to the click span; without it
		// the link text is only coloured.
		moreText.setMovementMethod(LinkMovementMethod.getInstance());
		
		String update_1 =  getString(R.string.update_1_authen);
		String update_2 =  getString(R.string.update_2_authen);
		
		sp = new SpannableStringBuilder(update_1+update_2);
		// The same span object is attached to both texts. LinkSpan.onClick uses the host view's id
		// to pick the page to open.
		sp.setSpan(linkSpan, update_1.length(), update_2.length()+update_1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_login_normal)),
				update_1.length(), update_1.length()+update_2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		updateText.setText(sp);
		updateText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	// 同步认证用户信息
	class SyncTask extends AsyncTask<String, Void, Object> {

		private AlertDialog progressDialog;

		@Override
		protected Object doInBackground(String... params) {
			return fetchUserInfo(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog that cannot be cancelled, even by touches outside it, blocks the screen
			// while the sync runs.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AuthenActivity.this);
			View view = LayoutInflater.from(AuthenActivity.this).inflate(
					R.layout.layout_download_tip, null);
			((TextView) view.findViewById(R.id.tip_progress))
					.setText(R.string.sync_process);
			progressDialog = builder.create();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The custom view is set after show() because AlertDialog installs its own layout when
			// first shown and would replace a view set earlier.
			progressDialog.setContentView(view);
		}

		protected Object fetchUserInfo(String... params) {
			try {
				return ServerApi.loadUserCredentials();
			} catch (ApiException e) {
				e.printStackTrace();
				// Returning the exception lets onPostExecute report it on the UI thread.
				return e;
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// The dialog is closed first so it goes away even when the result is then ignored.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			// Nothing is applied to a screen that is already finishing, or for a cancelled task or
			// a null result.
			if (isCancelled() || result == null || isFinishing()) {
				return;
			}

			if (result instanceof User) {
				User user = (User) result;
				// The fresh account replaces the application's copy and is saved through UserDao,
				// so later onResume calls show the same values as the fields set below.
				GXTApplication.getInstance().setAccount(user);
				new UserDao(AuthenActivity.this).save(user);
				
				nameText.setText(user.getUsername());
				phoneText.setText(user.getPhone());
				nicknameText.setText(user.getNickname());
				depText.setText(user.getSchoolName());
				Toast.makeText(AuthenActivity.this, "同步成功", Toast.LENGTH_SHORT)
						.show();
			} else if (result instanceof ApiException) {
				ApiException ae = (ApiException) result;
				// An invalid token is handled by the application; any other error shows the
				// server's message.
				if(ApiException.ERROR_CODE_TOKEN_INVALID==ae.getErrorCode()){
					GXTApplication.getInstance().onTokenInvalid();
				}else{
					Toast.makeText(AuthenActivity.this, ae.getErrorMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class LinkSpan extends ClickSpan {
		@Override
		public void onClick(View widget) {
			Log.e("AuthenActivity", "WidgetClickSpan   view   id-->");
			Intent intent = new Intent();
			// Picks the help page from the id of the text view that hosts the tapped span; any
			// other host opens the site root.
			switch (widget.getId()) {
			case R.id.more_authened:
				intent.putExtra(WebActivity.EXTRA_URL,
						"http://app.service.example/help/auth/apply");
				break;
			case R.id.update_authened:
				intent.putExtra(WebActivity.EXTRA_URL,
						"http://app.service.example/help/auth/correct");
				break;
			default:
				intent.putExtra(WebActivity.EXTRA_URL,
						"http://app.service.example/");
				break;
			}
			intent.setClass(AuthenActivity.this, WebActivity.class);
			startActivity(intent);
		}
	}
	
	class ButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch(v.getId()){
			case R.id.vip_authened:
				intent = new Intent();
				intent.putExtra(WebActivity.EXTRA_URL, "http://app.service.example/help/auth/privilege");
				intent.setClass(AuthenActivity.this, WebActivity.class);
				startActivity(intent);
				break;
			case R.id.sync_authened:
				// Cancelling the earlier task means its onPostExecute is not called, so only the
				// newest sync updates the screen.
				if(syncTask != null){
					syncTask.cancel(true);
				}
				syncTask = new SyncTask();
				syncTask.execute(new String[0]);
				break;
			}
		}
		
	}
}
