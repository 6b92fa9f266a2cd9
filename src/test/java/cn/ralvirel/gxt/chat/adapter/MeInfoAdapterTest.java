package cn.ralvirel.gxt.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.model.MeInfo;
import cn.ralvirel.gxt.chat.adapter.model.MeListItem;
import cn.ralvirel.gxt.chat.adapter.model.Recommend;
import cn.ralvirel.gxt.chat.adapter.model.Setting;
import cn.ralvirel.gxt.chat.api.User;

/** The me tab's rows: a layout per row type, recycled only within its type; header on the first application. */
public class MeInfoAdapterTest extends AppTestBase {

	private ListView parent;

	private MeInfoAdapter adapter(int userType) {
		parent = new ListView(RuntimeEnvironment.getApplication());
		GXTApplication.getInstance().setAccount(new User("1", "张伟", "", "张老师", "", "", "gxt1", "", "13800000001",
				userType, "示例大学", 1));
		List<MeListItem> items = new ArrayList<MeListItem>();
		items.add(new MeListItem(new MeInfo("", "张伟", "手机号：13800000001", "昵称：张老师")));
		items.add(new MeListItem(new Setting(R.drawable.me_authen, "高校通实名认证 - ", 4)));
		Recommend first = new Recommend("1", "", "课程表", "随时查看课表", "http://app.service.example/timetable");
		first.setCategory(1);
		items.add(new MeListItem(first));
		items.add(new MeListItem(new Recommend("2", "", "成绩查询", "查询各科成绩", "http://app.service.example/score")));
		return new MeInfoAdapter(items, null);
	}

	@Test
	public void eachRowTypeHasItsLayoutAndIsRecycledOnlyWithinItsType() {
		MeInfoAdapter adapter = adapter(11);
		assertEquals("昵称：张老师", text(adapter.getView(0, null, parent), R.id.nickname_row_me_info));
		assertEquals("高校通实名认证 - 已认证", text(adapter.getView(1, null, parent), R.id.title_row_me_setting));
		View firstApp = adapter.getView(2, null, parent);
		assertEquals("课程表", text(firstApp, R.id.title_row_me_recommend));
		assertEquals(View.VISIBLE, firstApp.findViewById(R.id.headerwapper_row_me_recommend).getVisibility());
		View secondApp = adapter.getView(3, firstApp, parent);
		assertSame(firstApp, secondApp);
		assertEquals(View.GONE, secondApp.findViewById(R.id.headerwapper_row_me_recommend).getVisibility());

		// a row of another type is not reused; an unauthenticated account is told so
		adapter = adapter(1);
		View setting = adapter.getView(1, null, parent);
		assertEquals("高校通实名认证 - 未认证", text(setting, R.id.title_row_me_setting));
		View app = adapter.getView(2, setting, parent);
		assertNotSame(setting, app);
		assertEquals("课程表", text(app, R.id.title_row_me_recommend));
		assertEquals(View.GONE, adapter.getView(0, app, parent).findViewById(R.id.anthen_row_me_info).getVisibility());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
