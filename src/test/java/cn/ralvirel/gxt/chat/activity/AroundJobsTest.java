/*
 * Drives the campus activity, news and offers screens through Robolectric after a real login,
 * checking paging against the stub API's twelve items, the page a tapped row opens and what the
 * share dialog hands the share SDK. Each test calls logIn before setting up its screen, because
 * the screens load their data for the logged-in account. scrollToEnd stands in for a user reaching
 * the bottom of a list, which is what triggers the next page. field reads private state of the
 * share objects by reflection, walking up the class hierarchy.
 */
package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.share.ShareDialog;

import com.umeng.socialize.bean.h;

/** J23–J25: campus activities, news and sharing, offers (data from stubs/apiserver/directory.json). */
public class AroundJobsTest extends AppTestBase {

	/** Logs in on the launcher screen as the directory's first teacher. */
	static void logIn() throws Exception {
		// setupActivity runs create, start and resume, so the input fields exist before they are
		// filled.
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		// Calls the button's handler directly; the wait below returns only once the login has
		// started another screen, so the caller goes on after the login is done.
		login.login(null);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
	}

	/** Lays every row out and stops scrolling there, as a user reaching the end does. */
	static void scrollToEnd(ListView list) {
		// Robolectric does not lay views out by itself; an exact 100000-pixel height makes the
		// list create a child for every row, so the last row counts as visible when the listener
		// runs.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 100000);
		// Invokes the listener the screen registered, with the idle state a finished fling
		// reports; the screen decides there whether to load another page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void activitiesArePagedUntilAShortPageAndOneOpens() throws Exception {
		logIn();
		ActiveActivity activity = Robolectric.setupActivity(ActiveActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.listView_active);
		// The first page arrives asynchronously, so the count is polled rather than read once.
		waitFor(() -> list.getCount() == 11); // the first 10 of 12 and the loading footer
		scrollToEnd(list);
		// The footer is removed once a page shorter than the first one's 10 items arrives, here
		// the remaining 2, which brings the count to 12.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getCount());
		scrollToEnd(list); // after the short page nothing more is asked for
		// Flushes queued work so that a stray page request would already have changed the count
		// before the assertion.
		idle();
		assertEquals(12, list.getCount());

		// A null view is accepted by performItemClick; position 0 is the row whose page url ends
		// in 12.
		list.performItemClick(null, 0, 0);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("毕业晚会", web.getStringExtra(WebActivity.EXTRA_TITLE));
		assertEquals("http://www.service.example/activity/12.html", web.getStringExtra(WebActivity.EXTRA_URL));
	}

	@Test
	public void newsOpensAnArticleAndSharesIt() throws Exception {
		// Registers a package under that name before anything starts, so the share target is seen
		// as installed when the dialog is built.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat());
		logIn();
		NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.listView_news);
		waitFor(() -> list.getCount() == 11);
		scrollToEnd(list); // the server's 12 items, then no more pages
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getCount());
		list.performItemClick(null, 0, 0);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals("毕业晚会", web.getStringExtra(WebActivity.EXTRA_TITLE));
		assertEquals("http://www.service.example/activity/12.html", web.getStringExtra(WebActivity.EXTRA_URL));
		// The default of true makes a missing extra fail the assertion: news pages must open with
		// the share button explicitly turned off.
		assertFalse(web.getBooleanExtra(WebActivity.EXTRA_SHOW_SHARE, true));

		// getView builds a fresh row for position 0 outside the list, with the click listener the
		// adapter binds to its share label.
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_share_news_list_item).performClick();
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.wechat).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Follows the dialog's controller to its contents map and takes the entry stored under the
		// SDK's platform constant h.WEIXIN.
		Object content = ((Map<?, ?>) field(field(dialog, "controller"), "contents")).get(h.WEIXIN);
		assertEquals(web.getStringExtra(WebActivity.EXTRA_TITLE), field(content, "title"));
		assertEquals("http://www.service.example/activity/12.html", field(content, "targetUrl"));
		assertEquals("毕业晚会火热进行中", field(content, "text"));
	}

	@Test
	public void offersListCampaigns() throws Exception {
		logIn();
		ChinaMobileSaleActivity activity = Robolectric.setupActivity(ChinaMobileSaleActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.listView_china_mobile_sale);
		// Three campaigns and no loading footer make the count 3.
		waitFor(() -> list.getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("流量包优惠", text(row, R.id.txt_title_china_mobile_row));
		assertEquals("120人感兴趣", text(row, R.id.txt_number_china_mobile_row));
		assertEquals("剩余", text(row, R.id.txt_info_count_down));
	}

	private static PackageInfo wechat() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		return info;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** What the share SDK stand-in was handed (its fields are not public). */
	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only sees fields declared by that exact class, so the loop climbs
		// superclasses; the first match from the most derived class wins.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class up to Object declares the name.
		throw new NoSuchFieldException(name);
	}
}
