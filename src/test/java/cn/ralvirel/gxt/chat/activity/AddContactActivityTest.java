/*
 * Drives AddContactActivity end to end against the servers set up by AppTestBase. Each test logs
 * in by phone number, opens the screen, clicks its views and waits for lists filled from the
 * server. It then checks rows, fragments, started intents, the saved invite table and the chat
 * server's contact state. Helpers find a fragment by tag once its view exists and wait until a
 * list's first row holds data.
 */
package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.api.FriendSearch;
import cn.ralvirel.gxt.chat.db.NewFriendsMsgDao;
import cn.ralvirel.gxt.chat.domain.InviteMessage;

import com.easemob.chat.EMStandInServer;

/** Finding people (J14): keyword search, recommended organisations and their members, invite from a row. */
public class AddContactActivityTest extends AppTestBase {

	static AddContactActivity open(String phone) throws Exception {
		// Every account uses the same password; the phone number picks the account, and with it
		// the teacher or student recommendations shown.
		LoginActivityTest.logIn(phone, "123456");
		return Robolectric.setupActivity(AddContactActivity.class);
	}

	static FriendSearch row(ListView list, int position) {
		// Reads through the ListView's adapter, whose positions include any footer view.
		return (FriendSearch) list.getAdapter().getItem(position);
	}

	/** The shown fragment of the given tag, once its view is made. */
	static Fragment fragment(final AddContactActivity activity, final String tag) throws Exception {
		// Both checks are needed because a fragment can be found by tag before its view has been
		// created.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Waits for the first page of a list whose rows come from the server. */
	static ListView loaded(Fragment fragment) throws Exception {
		final ListView list = (ListView) fragment.getView().findViewById(R.id.ll_listview);
		// A count above zero can be met by the footer row alone, so the first item must also be
		// non-null.
		waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
		return list;
	}

	@Test
	public void keywordSearchIsPagedAndInvitesFromARow() throws Exception {
		AddContactActivity add = open("13800000001");
		View root = add.searchFragment.getView();
		// an empty keyword is told
		root.findViewById(R.id.search).performClick();
		// An empty keyword starts the alert activity with a prompt instead of running a search.
		Intent alert = shadowOf(add).getNextStartedActivity();
		assertEquals(AlertDialog.class.getName(), alert.getComponent().getClassName());
		assertEquals("请输入用户名", alert.getStringExtra("msg"));

		((EditText) root.findViewById(R.id.edit_note)).setText("1390000");
		root.findViewById(R.id.search).performClick();
		final ListView list = (ListView) root.findViewById(R.id.ll_listview);
		// Eleven is the ten results of the first page plus the loading footer, which the adapter
		// count includes.
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(View.VISIBLE, root.findViewById(R.id.list_warpper).getVisibility());
		assertEquals(1, list.getFooterViewsCount());
		// 刘洋 is a friend already, 陈静 is not
		View friendRow = list.getAdapter().getView(0, null, list);
		assertEquals("刘洋", ((TextView) friendRow.findViewById(R.id.name)).getText().toString());
		assertEquals("已添加", ((Button) friendRow.findViewById(R.id.tip)).getText().toString());
		View otherRow = list.getAdapter().getView(1, null, list);
		assertEquals("陈静", ((TextView) otherRow.findViewById(R.id.name)).getText().toString());
		assertEquals("添加", ((Button) otherRow.findViewById(R.id.tip)).getText().toString());

		// the second page (13 people match) ends the paging
		add.searchFragment.loadFriends(true);
		// The call with true asks for the next page; with 13 matches it brings three more and no
		// further page, so the footer goes and the count is 13.
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals(0, list.getFooterViewsCount());

		final FriendSearch target = row(list, 1);
		// otherRow was built by getView for position 1, so the click listener on its button
		// carries that row's position and FriendSearch.
		otherRow.findViewById(R.id.tip).performClick();
		// The invite runs in the background, so the test waits for the row's status to reach 11
		// before checking what was saved.
		waitFor(() -> target.getStatus() == 11);
		// Exactly one invite is stored, from the target's chat username and marked as sent by this
		// user.
		List<InviteMessage> invites = new NewFriendsMsgDao(add).getAll();
		assertEquals(1, invites.size());
		assertEquals(target.getChatUsername(), invites.get(0).getFrom());
		assertEquals(InviteMessage.InvitationStatus.INVITEED, invites.get(0).getStatus());
		assertTrue(EMStandInServer.contactAgreed(target.getChatUsername()));

		// a row opens the person's info; back closes the results first
		shadowOf(list).performItemClick(2);
		// The row tap starts FriendInfoActivity with the row's user id and a cateFrom extra of 20.
		Intent info = shadowOf(add).getNextStartedActivity();
		assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(row(list, 2).getUserId(), info.getStringExtra("user_id"));
		assertEquals(20, info.getIntExtra("cateFrom", 0));
		// While results are shown, back hides the result list instead of finishing the activity.
		add.onBackPressed();
		assertEquals(View.GONE, root.findViewById(R.id.list_warpper).getVisibility());
		assertFalse(add.isFinishing());
	}

	@Test
	public void teacherSeesWorkmateOrganisationsThenTheirMembers() throws Exception {
		AddContactActivity add = open("13800000001");
		// For a teacher account the magic button opens workmates' organisations under the
		// organizational tag.
		add.searchFragment.getView().findViewById(R.id.magic).performClick();
		RecommendFriendFragment organs = (RecommendFriendFragment) fragment(add, "organizational");
		ListView list = loaded(organs);
		assertEquals("同事", ((TextView) organs.getView().findViewById(R.id.title_text)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("计算机学院", ((TextView) row.findViewById(R.id.name)).getText().toString());

		// Choosing an organisation adds the members fragment under the recommend tag and hides the
		// organisation list, which returns after the members' back button.
		shadowOf(list).performItemClick(0);
		RecommendFriendFragment2 members = (RecommendFriendFragment2) fragment(add, "recommend");
		ListView people = loaded(members);
		assertTrue(organs.isHidden());
		assertEquals("王芳", row(people, 0).getUserName());

		members.getView().findViewById(R.id.recommend_back).performClick();
		// The fragment change runs on the main looper, so it is drained before checking that the
		// list is visible again.
		idle();
		assertFalse(organs.isHidden());
	}

	@Test
	public void studentSeesTeachersAndClassmates() throws Exception {
		final AddContactActivity add = open("13900000001");
		View root = add.searchFragment.getView();
		// For a student account the same button is labelled for teachers and opens the member list
		// directly, with no organisation step.
		assertEquals("老师", ((TextView) root.findViewById(R.id.magic_name)).getText().toString());
		root.findViewById(R.id.magic).performClick();
		RecommendFriendFragment2 teachers = (RecommendFriendFragment2) fragment(add, "recommend");
		ListView list = loaded(teachers);
		assertEquals("老师", ((TextView) teachers.getView().findViewById(R.id.title_text)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		teachers.getView().findViewById(R.id.recommend_back).performClick();
		// Waiting until the tag is gone keeps the next lookup from finding the old fragment.
		waitFor(() -> add.getSupportFragmentManager().findFragmentByTag("recommend") == null);

		add.searchFragment.getView().findViewById(R.id.classmate).performClick();
		RecommendFriendFragment2 classmates = (RecommendFriendFragment2) fragment(add, "recommend");
		list = loaded(classmates);
		assertEquals("同学", ((TextView) classmates.getView().findViewById(R.id.title_text)).getText().toString());
		// ten a page, with the loading footer after them
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("陈静", row(list, 0).getUserName());
	}
}
