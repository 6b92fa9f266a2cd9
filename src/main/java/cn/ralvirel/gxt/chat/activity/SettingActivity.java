/*
 * onCreate loads the checkbox states from UserStore. Each toggle writes the new state back
 * together with the matching EMChatOptions flag, keeping the stored setting and the SDK setting in
 * step. The blacklist, feedback, traffic and diagnosis buttons only open their screens. Logout
 * shows a dialog and hands off to SettingLogoutCallback, which ends this activity through
 * SettingLogoutRunnable.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.auth.helper.BaseChatHelper;
import cn.ralvirel.gxt.auth.store.UserStore;
import cn.ralvirel.gxt.chat.GXTApplication;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

/**
 * 设置：新消息通知、声音、振动（保存在UserStore），黑名单，意见反馈，流量统计，诊断，退出登录。
 * 退出登录后以结果码12231返回，MainActivity据此清除登录信息并打开登录界面。
 */
public class SettingActivity extends BaseActivity {

	/**
	 * 退出登录的结果码
	 */
	public static final int RESULT_LOGOUT = 12231;

	/**
	 * BaseChatHelper's data model. It supplies the three checkbox states and receives every
	 * toggle.
	 */
	private UserStore settings;
	/**
	 * Package-visible so SettingLogoutRunnable can dismiss it. It is created on the first logout
	 * and reused afterwards.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		settings = BaseChatHelper.getInstance().getDataModel();
		((CheckBox) findViewById(R.id.checkbox_notification_setting))
				.setChecked(settings.isNotificationEnabled());
		((CheckBox) findViewById(R.id.checkbox_sound_setting))
				.setChecked(settings.isSoundEnabled());
		((CheckBox) findViewById(R.id.checkbox_vibrate_setting))
				.setChecked(settings.isVibrateEnabled());
	}

	/**
	 * 开关（布局中的android:onClick），保存勾选后的状态并交给SDK
	 */
	public void switchSetting(View view) {
		// The checkbox has already flipped when this runs, so this is the new value.
		boolean checked = ((CheckBox) view).isChecked();
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		switch (view.getId()) {
		case R.id.checkbox_notification_setting:
			settings.setNotificationEnabled(checked);
			// The notification switch drives the SDK's combined sound-and-vibrate flag, while the
			// other two switches each drive only their own flag.
			options.setNotifyBySoundAndVibrate(checked);
			break;
		case R.id.checkbox_sound_setting:
			settings.setSoundEnabled(checked);
			options.setNoticeBySound(checked);
			break;
		case R.id.checkbox_vibrate_setting:
			settings.setVibrateEnabled(checked);
			options.setNoticedByVibrate(checked);
			break;
		}
	}

	public void blacklist(View view) {
		startActivity(new Intent(this, BlacklistActivity.class));
	}

	public void feedback(View view) {
		startActivity(new Intent(this, FeedBackActivity.class));
	}

	public void trafficMonitor(View view) {
		startActivity(new Intent(this, TrafficMonitor.class));
	}

	public void diagnose(View view) {
		startActivity(new Intent(this, DiagnoseActivity.class));
	}

	/**
	 * 退出登录：退出聊天服务器，完成后SettingLogoutCallback以RESULT_LOGOUT关闭本界面
	 */
	public void logout(View view) {
		// Creating the dialog only once means a retry after a failed logout reuses the same
		// dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在退出登录...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
		GXTApplication.getInstance().logout(new SettingLogoutCallback(this));
	}
}
