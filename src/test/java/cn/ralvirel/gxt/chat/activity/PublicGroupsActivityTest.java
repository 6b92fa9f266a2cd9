package cn.ralvirel.gxt.chat.activity;

import static cn.ralvirel.gxt.chat.activity.GroupsActivityTest.account;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;

import com.easemob.chat.EMStandInServer;

public class PublicGroupsActivityTest extends AppTestBase {

	@Test
	public void listsFiltersClearsAndOpensAPublicGroup() throws Exception {
		account("13677770001", "小文");
		GroupsActivityTest.logIn("13677770001");
		EMStandInServer.createGroup("1500000000001", "篮球社", "gxt900", true);
		EMStandInServer.createGroup("1500000000002", "书法社", "gxt900", true);
		EMStandInServer.createGroup("1500000000003", "篮球裁判组", "gxt901", true);
		EMStandInServer.createGroup("1500000000004", "篮球内部群", "gxt901", false);

		final PublicGroupsActivity groups = Robolectric.setupActivity(PublicGroupsActivity.class);
		waitFor(() -> groups.adapter != null);
		final ListView list = (ListView) groups.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		EditText query = (EditText) groups.findViewById(R.id.query);
		query.setText("篮球");
		waitFor(() -> list.getAdapter().getCount() == 2);
		groups.findViewById(R.id.search_clear).performClick();
		assertEquals("", query.getText().toString());
		waitFor(() -> list.getAdapter().getCount() == 3);

		query.setText("书法");
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(groups).getNextStartedActivity();
		GroupSimpleDetailActivity detail = Robolectric.buildActivity(GroupSimpleDetailActivity.class, next)
				.setup().get();
		assertEquals("书法社", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("1500000000002", ((TextView) detail.findViewById(R.id.tv_group_id)).getText().toString());
	}
}
