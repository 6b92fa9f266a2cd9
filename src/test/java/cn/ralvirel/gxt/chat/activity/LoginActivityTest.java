package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;

import com.easemob.chat.EMStandInServer;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void launcherShowsPhoneAndPasswordFields() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		assertNotNull(activity.findViewById(R.id.username));
		assertNotNull(activity.findViewById(R.id.password));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loginWithPhoneAndPasswordReachesMainScreen() throws Exception {
		ApiStandInServer.addAccount("13912345678", "secret1", "小明");
		final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText("13912345678");
		((EditText) activity.findViewById(R.id.password)).setText("secret1");
		activity.login(null);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13912345678", GXTApplication.getInstance().getAccount().getPhone());
		// signed in to chat: a message from another user is delivered
		assertNotNull(EMStandInServer.receiveText("someone", "hi"));
	}

	@Test
	public void wrongPasswordIsTold() throws Exception {
		ApiStandInServer.addAccount("13912345678", "secret1", "小明");
		final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText("13912345678");
		((EditText) activity.findViewById(R.id.password)).setText("wrong99");
		activity.login(null);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void numberThatIsNoPhoneIsTold() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText("12345");
		((EditText) activity.findViewById(R.id.password)).setText("secret1");
		activity.login(null);
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
	}
}
