/*
 * Drives the three ways a signed-in session ends and checks that each one lands on the login form
 * with the phone filled in. Each test signs in through LoginActivityTest.logIn and builds
 * MainActivity from the intent that logIn returns. It then triggers the exit: a logout result from
 * the settings, a rejected token seen by the me tab, or a conflict pushed by EMStandInServer.
 * startedLast names the screen launched, and loginFormShown confirms the launcher stops at its
 * form. startedLast also clears the application's queue of started screens, so calling it once
 * before the trigger drops the launches left by sign-in.
 */
package cn.ralvirel.gxt.chat.activity;

import static cn.ralvirel.gxt.chat.activity.LoginActivityTest.click;
import static cn.ralvirel.gxt.chat.activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.adapter.model.MeListItem;
import cn.ralvirel.gxt.chat.adapter.model.Setting;

import com.easemob.chat.EMStandInServer;

/** Leaving a session (J5): log out from the settings, an invalid token, a sign-in elsewhere. */
public class MainActivityTest extends AppTestBase {

	/**
	 * Signs in with the one account this class uses and takes MainActivity through its full setup,
	 * using the intent the login produced.
	 */
	private MainActivity signedIn() throws Exception {
		Intent main = logIn("13800000001", "123456");
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** The screen started last (by simple class name); forgets the others started so far. */
	private static String startedLast() throws Exception {
		idle();
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The greedy match removes everything up to the last dot, so
		// cn.ralvirel.gxt.chat.activity.LoginActivity becomes LoginActivity; null means nothing
		// was started since the last clear.
		return last == null ? null : last.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/** After the session ended the launcher shows its form again, with the phone. */
	private static void loginFormShown() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// A fresh LoginActivity that starts nothing by itself shows no saved session forwards it;
		// the username field still holds the phone of the account that left.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("13800000001", ((TextView) login.findViewById(R.id.username)).getText().toString());
	}

	@Test
	public void logoutFromSettingsOpensLogin() throws Exception {
		MainActivity main = signedIn();
		click(main, R.id.btn_setting);
		idle();
		ListView list = (ListView) main.findViewById(R.id.listview_me);
		// Clicks every row whose item is a Setting of category 1; the loop does not stop at a
		// match.
		for (int i = 0; i < list.getCount(); i++) {
			Object row = ((MeListItem) list.getItemAtPosition(i)).getItem();
			if (row instanceof Setting && ((Setting) row).getCategory() == 1) {
				list.performItemClick(null, i, i);
			}
		}
		Intent toSettings = shadowOf(main).getNextStartedActivityForResult().intent;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
		// Called directly with no view instead of through its button.
		settings.logout(null);
		idle();
		assertTrue(settings.isFinishing());
		assertEquals(SettingActivity.RESULT_LOGOUT, shadowOf(settings).getResultCode());
		// The result is handed back to MainActivity by hand, with the same intent and
		// RESULT_LOGOUT, because Robolectric does not deliver it; that is what makes MainActivity
		// start LoginActivity and finish.
		shadowOf(main).receiveResult(toSettings, SettingActivity.RESULT_LOGOUT, null);
		assertEquals("LoginActivity", startedLast());
		assertTrue(main.isFinishing());
		loginFormShown();
	}

	@Test
	public void invalidTokenEndsSessionAndLeadsToLogin() throws Exception {
		MainActivity main = signedIn();
		// Discards the launches recorded during sign-in, so the next started screen is the one the
		// rejected token causes.
		startedLast();
		// From here ApiStandInServer rejects tokens as expired.
		ApiStandInServer.expireTokens(true);
		// the Me tab fetches the recommended apps with the user token, which no refresh renews
		click(main, R.id.btn_setting);
		// Polled rather than idled once, because the rejection only shows up after the request for
		// the tab's data has come back.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The default of true makes a missing extra fail this check as well as a true one.
		assertFalse(intent.getBooleanExtra("token_valide", true));
		ShadowToast.reset();
		// Building MainActivity from that intent is what reacts to the flag: it toasts, finishes
		// and starts LoginActivity.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
		assertEquals("LoginActivity", startedLast());
		loginFormShown();
	}

	@Test
	public void signInElsewhereShowsDialogThenLogin() throws Exception {
		MainActivity main = signedIn();
		startedLast();
		// MainActivity answers the conflict with a dialog first rather than leaving at once.
		EMStandInServer.conflict();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您的账号已在其他设备登录", shadowOf(dialog).getMessage().toString());
		// The session ends only when the positive button is pressed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("LoginActivity", startedLast());
		assertTrue(main.isFinishing());
		loginFormShown();
	}
}
