/*
 * Base for Robolectric tests that resets app state before every test. Each class loader starts one
 * ApiStandInServer on the port of the gxt.api.base_url property, and later tests only reset it. A
 * Runnable in the system properties lets a test in another class loader stop the running server
 * first. The chat server is reset, the TokenStore singleton is rebuilt, the chat database is
 * closed and a new ChatHelper is installed; after each test pending looper and background work is
 * drained.
 */
package cn.ralvirel.gxt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import apiserver.ApiStandInServer;
import cn.ralvirel.gxt.auth.session.TokenStore;
import cn.ralvirel.gxt.chat.ChatHelper;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.db.ChatDbHelper;

import com.easemob.chat.EMStandInServer;

/**
 * Runs a test as a fresh start of the app: the API stand-in at gxt.api.base_url, a clean chat
 * stand-in, and a token store and chat helper initialized for this test's Application, as a new
 * process would.
 * Conscrypt stays off: the JDK's own TLS serves the stand-in and the app's HTTPS alike.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

	/**
	 * Shared through JVM-wide system properties, which every class loader sees, unlike the static
	 * field below.
	 */
	private static final String STOP_KEY = "gxt.test.stopApiStandIn";
	/**
	 * Static per class loader; null means no server is running from this loader.
	 */
	private static ApiStandInServer server;

	@Before
	public void startStandIns() throws Exception {
		if (server == null) {
			// a test of another sandbox (other class loader) may hold the port: stop its server
			Object stopOther = System.getProperties().get(STOP_KEY);
			if (stopOther instanceof Runnable) {
				((Runnable) stopOther).run();
			}
			URI base = URI.create(System.getProperty("gxt.api.base_url"));
			// The port comes from the configured base url; the data file defaults to
			// directory.json under stubs/apiserver when gxt.api.data is unset.
			server = ApiStandInServer.start(base.getPort(),
					new File(System.getProperty("gxt.api.data", "stubs/apiserver/directory.json")));
			// Stops and forgets this loader's server, so the next test here starts a new one.
			System.getProperties().put(STOP_KEY, (Runnable) () -> {
				server.stop();
				server = null;
			});
		} else {
			ApiStandInServer.reset();
		}
		EMStandInServer.reset();
		// The private static instance is set to null before initialize, so no store made for an
		// earlier test's Application stays in the field.
		Field tokenStore = TokenStore.class.getDeclaredField("instance");
		tokenStore.setAccessible(true);
		tokenStore.set(null, null);
		TokenStore.initialize(RuntimeEnvironment.getApplication());
		ChatDbHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
		GXTApplication.chatHelper = new ChatHelper();
		GXTApplication.chatHelper.initialize(RuntimeEnvironment.getApplication());
	}

	@After
	public void finishBackgroundWork() throws Exception {
		idle();
	}

	/** Runs what the main looper holds and lets background tasks finish. */
	protected static void idle() throws InterruptedException {
		// Five rounds of idle and a short sleep give background threads time to post results, and
		// the final idle runs what they posted.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, running the main looper, until the condition holds (background tasks included). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten second limit; the looper is idled before each check so callbacks posted by
		// background tasks can make the condition true.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
