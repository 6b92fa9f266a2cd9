package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.ChatHelper;
import cn.ralvirel.gxt.chat.GXTApplication;

import com.easemob.chat.EMStandInServer;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The session jobs from the launcher: start (J1), log in (J2), register (J3), reset the password (J4). */
public class LoginActivityTest extends AppTestBase {

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The activity this one starts next (waiting for background work), or null when none. */
	static Intent next(Activity activity) throws Exception {
		// idle() runs only the queued main-thread work, so a start decided later in the background
		// is missed. awaitNext covers that case.
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent awaitNext(final Activity activity) throws Exception {
		// Peeks while polling so the record is consumed only once it has appeared.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String toast() throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Resetting makes the next toast() wait for a newer toast instead of returning this one.
		ShadowToast.reset();
		return text;
	}

	/** Logs in through the launcher's form; returns what the login screen starts (the main screen). */
	static Intent logIn(String phone, String password) throws Exception {
		return logIn(Robolectric.setupActivity(LoginActivity.class), phone, password);
	}

	static Intent logIn(LoginActivity activity, String phone, String password) throws Exception {
		// A null phone keeps what the screen already shows, such as the number prefilled after
		// registration.
		if (phone != null) {
			type(activity, R.id.username, phone);
		}
		type(activity, R.id.password, password);
		click(activity, R.id.btn_login);
		return awaitNext(activity);
	}

	@Test
	public void launcherShowsPhoneAndPasswordFields() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		assertNotNull(activity.findViewById(R.id.username));
		assertNotNull(activity.findViewById(R.id.password));
		// Creating the login screen must initialise the image loader. Without a stored session,
		// nothing is started.
		assertTrue(ImageLoader.getInstance().isInited());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void readySessionGoesStraightToMainScreen() throws Exception {
		logIn("13800000001", "123456");
		// the app starts again, as a new process does
		GXTApplication.chatHelper = new ChatHelper();
		GXTApplication.chatHelper.initialize(RuntimeEnvironment.getApplication());
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginWithPhoneAndPasswordReachesMainScreen() throws Exception {
		Intent next = logIn("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		GXTApplication app = GXTApplication.getInstance();
		assertEquals("13800000001", app.getAccount().getPhone());
		// archives stored: friends, school accounts and the account, read back from the database
		assertEquals("王老师", app.getFriendsById().get("2").getNickName());
		assertTrue(app.getSpecialNames().containsValue("教务处通知"));
		// Clearing the cached account makes the getter fall back to the stored one.
		app.setAccount(null);
		assertEquals("张老师", app.getAccount().getNickname());
		// signed in to chat: a message from another user is delivered
		assertNotNull(EMStandInServer.receiveText("someone", "hi"));
	}

	@Test
	public void wrongPasswordIsTold() throws Exception {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity, R.id.username, "13800000001");
		type(activity, R.id.password, "wrong99");
		click(activity, R.id.btn_login);
		assertEquals("密码错误", toast());
		// After the refused login, no screen is started.
		assertNull(next(activity));
	}

	@Test
	public void emptyFieldsDoNothingAndNumberThatIsNoPhoneIsTold() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity, R.id.username, "13800000001");
		// With the password still empty, the click shows neither a toast nor the progress dialog.
		click(activity, R.id.btn_login);
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.progressDialog.isShowing());
		type(activity, R.id.username, "12345");
		type(activity, R.id.password, "secret1");
		click(activity, R.id.btn_login);
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
	}

	/** Through CodeActivity with the SMS code; returns what it starts (RegisterActivity). */
	private static Intent passCode(Intent codeIntent, String phone) throws Exception {
		CodeActivity code = Robolectric.buildActivity(CodeActivity.class, codeIntent).setup().get();
		type(code, R.id.et_phone, phone);
		click(code, R.id.btn_get_code);
		final TextView button = (TextView) code.findViewById(R.id.btn_get_code);
		// The countdown shows 299 once the code has been sent. One more second of main-looper time
		// moves it to 298, and the button stays disabled.
		waitFor(() -> button.getText().toString().startsWith("299"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("298秒后重新获取", button.getText().toString());
		assertFalse(button.isEnabled());
		String sms = ApiStandInServer.lastCaptcha(phone);
		type(code, R.id.et_code, sms.equals("000000") ? "111111" : "000000");
		click(code, R.id.btn_submit);
		assertEquals("验证码错误", toast());
		type(code, R.id.et_code, sms);
		click(code, R.id.btn_submit);
		return awaitNext(code);
	}

	/** Fills RegisterActivity and submits; returns what it starts (the login screen). */
	private static Intent submit(Intent registerIntent, String nickname, String password) throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerIntent)
				.setup().get();
		// The reset flow passes a null nickname and fills in only the password.
		if (nickname != null) {
			type(register, R.id.et_nickname, nickname);
		}
		type(register, R.id.et_password, password);
		click(register, R.id.btn_submit);
		return awaitNext(register);
	}

	@Test
	public void registerThroughSmsCodeThenLogIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.btn_register);
		Intent toRegister = passCode(next(login), "13712345678");
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
		// The password contains a plus sign, and logging in with it afterwards shows the same text
		// was accepted.
		Intent back = submit(toRegister, "新同学", "a+b12345");
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		// The login screen the registration returns to is prefilled with the new phone.
		assertEquals("13712345678", ((TextView) again.findViewById(R.id.username)).getText().toString());
		assertEquals(MainActivity.class.getName(), logIn(again, null, "a+b12345").getComponent().getClassName());
		assertEquals("新同学", GXTApplication.getInstance().getAccount().getNickname());
	}

	@Test
	public void resetForgottenPasswordThenLogIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.txt_find_pwd);
		Intent toReset = passCode(next(login), "13800000002");
		// The code screen marks the reset flow with a true reset_pwd extra on the intent it
		// starts.
		assertTrue(toReset.getBooleanExtra("reset_pwd", false));
		Intent back = submit(toReset, null, "newpass1");
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		assertEquals(MainActivity.class.getName(), logIn(again, null, "newpass1").getComponent().getClassName());
	}
}
