package cn.ralvirel.gxt.chat.db;

import static org.junit.Assert.assertEquals;

import android.os.StrictMode;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.chat.domain.Group;
import cn.ralvirel.gxt.chat.domain.GroupMember;

public class GroupDaoTest extends AppTestBase {

	private static String fields(Group g) {
		return Arrays.asList(g.getId(), g.getEasemobId(), g.getName(), g.getAvatar(), g.getCustomNickname(),
				g.getCustomName(), g.getIntro(), g.getCreateTime(), g.getOwner(), g.getType(), g.getMaxMembers(),
				g.getAllowInvite(), g.getAllowQuit(), g.getMsgBlock()).toString();
	}

	@Test
	public void everyReaderGetsBackWhatUpdateGroupStoredButTheOwner() {
		GroupDao dao = new GroupDao(RuntimeEnvironment.getApplication());
		dao.saveGroup(new Group("907", "1400000000907", "三年二班", "a.png", "", "", "简介", "1700000000", "3",
				1, 200, 1, 1, 0));
		dao.updateGroup(new Group("907", "1400000000907", "班委会", "b.png", "班长", "春游小组", "新简介",
				"1700000001", "9", 2, 300, 2, 2, 1));
		// the owner keeps its stored value
		String expected = fields(new Group("907", "1400000000907", "班委会", "b.png", "班长", "春游小组", "新简介",
				"1700000001", "3", 2, 300, 2, 2, 1));
		assertEquals(expected, fields(dao.getGroupById("907")));
		assertEquals(expected, fields(dao.getGroupByChatId("1400000000907")));
		for (Group read : dao.getAllGroups()) {
			if (read.getId().equals("907")) {
				assertEquals(expected, fields(read));
			}
		}
		assertEquals(expected, fields(dao.getGroupMapByChatId().get("1400000000907")));
	}

	private static void collectGarbage() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			System.gc();
			System.runFinalization();
		}
	}

	@Test
	public void groupAndMemberLookupsCloseTheirCursors() throws Exception {
		GroupDao groups = new GroupDao(RuntimeEnvironment.getApplication());
		GroupMemberDao members = new GroupMemberDao(RuntimeEnvironment.getApplication());
		groups.saveGroup(new Group("907", "1400000000907", "三年二班", "", "", "", "", "", "3", 1, 200, 1, 1, 0));
		members.replaceGroupMembers(Arrays.asList(new GroupMember("小文", "", "", "gxt1", "", "1")), "907");
		collectGarbage();
		// a cursor of these tables left open is reported when it is finalized
		final List<String> leaks = new Vector<String>();
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyListener(Runnable::run, v -> {
					if (v.getMessage().contains("table = group")) {
						leaks.add(v.getMessage());
					}
				}).build());
		try {
			for (String id : new String[] {"907", "908"}) {
				groups.getGroupById(id);
				groups.getGroupByChatId("1400000000" + id);
				members.getMember("gxt1", id);
				members.getMembersByGroup(id);
				members.getMemberMapByGroupChatId("1400000000" + id);
			}
			assertEquals(1, groups.getGroupMapByChatId().size());
			collectGarbage();
		} finally {
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
		assertEquals("[]", leaks.toString());
	}
}
