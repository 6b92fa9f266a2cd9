/*
 * Covers the me tab and the screens it leads to: profile and recommended apps, avatar capture and
 * crop, nickname editing, authentication sync, alert settings, feedback and diagnostics. Most
 * tests sign in with AroundJobsTest.logIn and build the screen under test directly. openMeTab
 * switches MainActivity to the tab and waits until its list holds all its rows. Results from the
 * camera, the crop and the editor are fed back with receiveResult, and background requests are
 * awaited with waitFor before the account, UserDao or ApiStandInServer.dump are read.
 */
package cn.ralvirel.gxt.chat.activity;

import static cn.ralvirel.gxt.chat.activity.AroundJobsTest.logIn;
import static cn.ralvirel.gxt.chat.activity.AroundJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.auth.helper.BaseChatHelper;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.RecommendDao;
import cn.ralvirel.gxt.chat.db.UserDao;
import cn.ralvirel.gxt.chat.utils.PhotoUtils;

import com.easemob.chat.EMStandInServer;

/** J26–J32: the me tab, avatar, my info, authentication, settings, feedback, diagnostics. */
public class MeJobsTest extends AppTestBase {

	private static ListView openMeTab(MainActivity main) throws Exception {
		main.onTabClicked(main.findViewById(R.id.btn_setting));
		idle(); // the fragment transaction
		final ListView list = (ListView) main.findViewById(R.id.listview_me);
		// Polled because the application rows arrive from a request after the tab is shown.
		waitFor(() -> list.getCount() == 6); // profile, authentication, settings, 3 applications
		return list;
	}

	@Test
	public void meTabShowsTheAccountAndRecommendedApplications() throws Exception {
		logIn();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = openMeTab(main);
		View profile = list.getAdapter().getView(0, null, list);
		assertEquals("张伟", text(profile, R.id.name_row_me_info));
		assertEquals("手机号：13800000001", text(profile, R.id.phone_row_me_info));
		// Row 1 shows this account as authenticated; row 3 is the first recommended application,
		// after the settings row at 2.
		assertEquals("高校通实名认证 - 已认证", text(list.getAdapter().getView(1, null, list), R.id.title_row_me_setting));
		assertEquals("课程表", text(list.getAdapter().getView(3, null, list), R.id.title_row_me_recommend));
		// The recommended applications are also stored locally, all three of them.
		assertEquals(3, new RecommendDao(main).getAll().size());

		// Clicking row 5, the last application, opens its URL in WebActivity.
		list.performItemClick(null, 5, 5);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.service.example/map", web.getStringExtra(WebActivity.EXTRA_URL));
	}

	@Test
	public void avatarFromTheCameraIsCroppedUploadedAndStored() throws Exception {
		logIn();
		// Marked mounted before the camera option is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = openMeTab(main);
		list.getAdapter().getView(0, null, list).findViewById(R.id.avatar_row_me_info).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		// The camera never runs here, so a picture is written to account 1's avatar path before
		// its result is delivered.
		File photo = new File(PhotoUtils.getAvatarPath("1"));
		Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2 }); // the camera app's picture
		// RESULT_OK from the camera leads to a crop request, and RESULT_OK from the crop starts
		// the upload.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);

		final User account = GXTApplication.getInstance().getAccount();
		// Polls until the account's avatar becomes an https address from the upload; UserDao must
		// then hold the same value.
		waitFor(() -> account.getAvatar().startsWith("https://"));
		assertEquals(account.getAvatar(), new UserDao(main).findByChatUsername("gxt1").getAvatar());
	}

	@Test
	public void nicknameChangesThroughTheEditorAndTheServer() throws Exception {
		logIn();
		final UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
		assertEquals("张老师", text(info.getWindow().getDecorView(), R.id.nickname_userinfo));
		info.findViewById(R.id.nickname_row_userinfo).performClick();
		IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals("张老师", edit.intent.getStringExtra("data"));
		// The editor never runs; its result is delivered directly, with the new nickname under
		// data, the same key that carried the old one.
		shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("data", "小张"));
		// Polled because the screen only updates after the change has gone to the server; UserDao
		// and the server dump then both hold it too.
		waitFor(() -> "小张".equals(text(info.getWindow().getDecorView(), R.id.nickname_userinfo)));
		assertEquals("小张", new UserDao(info).findByChatUsername("gxt1").getNickname());
		assertTrue(ApiStandInServer.dump().contains("小张"));
	}

	@Test
	public void authenticationSyncsAndItsHelpLinksOpen() throws Exception {
		logIn();
		AuthenActivity activity = Robolectric.setupActivity(AuthenActivity.class);
		assertEquals("示例大学-计算机学院", text(activity.getWindow().getDecorView(), R.id.dep_userinfo));
		activity.findViewById(R.id.sync_authened).performClick();
		// Polls the latest toast, since the sync request completes asynchronously.
		waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));

		TextView more = (TextView) activity.findViewById(R.id.more_authened);
		Spanned link = (Spanned) more.getText();
		// The help text is a Spanned, and its first ClickableSpan is invoked directly instead of
		// tapping the view; it opens WebActivity on the apply-help page.
		link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(more);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://app.service.example/help/auth/apply", web.getStringExtra(WebActivity.EXTRA_URL));
	}

	@Test
	public void settingsSwitchTheAlertsAndOpenFeedback() throws Exception {
		Robolectric.buildActivity(MainActivity.class, LoginActivityTest.logIn("13800000001", "123456")).setup();
		idle();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// only 振动 off: the notification shows without vibration
		settings.findViewById(R.id.checkbox_vibrate_setting).performClick();
		assertFalse(BaseChatHelper.getInstance().getDataModel().isVibrateEnabled());
		EMStandInServer.receiveText(MainJobsTest.chatName(2), "下午开会");
		idle();
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		assertFalse(shadowOf(vibrator).isVibrating());
		// 新消息通知 off: no notification
		manager.cancelAll();
		// Notifications are turned off as well, so the next message leaves the manager empty.
		settings.findViewById(R.id.checkbox_notification_setting).performClick();
		EMStandInServer.receiveText(MainJobsTest.chatName(2), "收到请回复");
		idle();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		// Called directly with no view.
		settings.feedback(null);
		assertEquals(FeedBackActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// logging out with result 12231: MainActivityTest.logoutFromSettingsOpensLogin
	}

	@Test
	public void feedbackIsSentWithTheAccountIdAndAnEmptyOneIsTold() throws Exception {
		logIn();
		final FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
		// An empty submission only shows a toast and keeps the screen open.
		activity.findViewById(R.id.activity_feedback_ensure).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.activity_feedback_content)).setText("希望支持夜间模式&大字体");
		activity.findViewById(R.id.activity_feedback_ensure).performClick();
		waitFor(() -> activity.isFinishing());
		// The request body pairs contact set to account id 1 with the text unchanged, including
		// its ampersand.
		assertTrue(ApiStandInServer.dump().contains("\"contact\":\"1\",\"content\":\"希望支持夜间模式&大字体\""));
	}

	@Test
	public void trafficDumpShowsAndTheChatLogIsUploaded() throws Exception {
		logIn();
		TrafficMonitor monitor = Robolectric.setupActivity(TrafficMonitor.class);
		// The traffic text contains the signed-in chat username.
		assertTrue(text(monitor.getWindow().getDecorView(), R.id.txt_traffic_info).contains("chat_username=gxt1"));

		DiagnoseActivity diagnose = Robolectric.setupActivity(DiagnoseActivity.class);
		// Called directly; after idle the success toast shows, the progress dialog is gone, and
		// the uploaded log names the signed-in chat user.
		diagnose.uploadLog(null);
		idle();
		assertEquals("日志上传成功", ShadowToast.getTextOfLatestToast());
		assertFalse(diagnose.progressDialog.isShowing());
		assertTrue(EMStandInServer.getUploadedLog().toString().contains("signed in as gxt1"));
	}
}
