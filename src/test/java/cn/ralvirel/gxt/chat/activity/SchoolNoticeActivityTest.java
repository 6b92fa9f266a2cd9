package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMStandInServer;
import com.easemob.chat.TextMessageBody;

/**
 * J10: notices are the messages of the school accounts of the login's archives (directory.json: 7 教务处通知,
 * 9 高校通小助手 for this school), newest first; one opens in detail, or on the web with its link.
 */
public class SchoolNoticeActivityTest extends AppTestBase {

	static EMMessage notice(String account, String text, String url, int type) throws InterruptedException {
		idle();
		Thread.sleep(5); // each a later time
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(account);
		message.addBody(new TextMessageBody(text));
		if (url != null) {
			message.setAttribute("goto_url", url);
			message.setAttribute("msg_type", type);
		}
		return EMStandInServer.receive(message);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void noticesOfSchoolAccountsListNewestFirstAndOpenInDetailOrWeb() throws Exception {
		MainActivity main = ChatActivityTest.logInAsTeacher();
		notice("7", "期末考试安排", null, 0);
		notice("9", "选课系统开放", "http://www.service.example/course.html", 2);
		idle();
		EMStandInServer.receiveText(MainJobsTest.chatName(2), "不是通知");
		EMMessage holiday = notice("7", "放假通知", "http://www.service.example/holiday.html", 1);
		idle();

		// the notification of a notice opens the notices, not a chat
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		Intent tap = shadowOf(notifications.get(notifications.size() - 1).contentIntent).getSavedIntent();
		assertEquals(SchoolNoticeActivity.class.getName(), tap.getComponent().getClassName());
		// the 校园通知 tile of the 周边 tab
		main.onTabClicked(main.findViewById(R.id.btn_around));
		idle();
		main.findViewById(R.id.two_around_item).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SchoolNoticeActivity.class.getName(), open.getComponent().getClassName());
		SchoolNoticeActivity screen = Robolectric.buildActivity(SchoolNoticeActivity.class, open).setup().get();

		ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		String[][] rows = { { "教务处通知", "放假通知" }, { "高校通小助手", "选课系统开放" }, { "教务处通知", "期末考试安排" } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], MainJobsTest.rowText(list, i, R.id.from));
			assertEquals(rows[i][1], MainJobsTest.rowText(list, i, R.id.content));
		}
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date(holiday.getMsgTime())),
				MainJobsTest.rowText(list, 0, R.id.date));

		// with a link of msg_type 2: the web page
		shadowOf(list).performItemClick(1);
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals("http://www.service.example/course.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// a link of another type is no link: the detail, and the notice is read
		assertTrue(holiday.isUnread());
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(SchoolNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertFalse(holiday.isUnread());
		SchoolNoticeDetailActivity shown = Robolectric.buildActivity(SchoolNoticeDetailActivity.class, detail)
				.setup().get();
		assertEquals("放假通知", text(shown, R.id.content));
		assertEquals("教务处通知", text(shown, R.id.from));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(holiday.getMsgTime())),
				text(shown, R.id.date));
	}
}
