package cn.ralvirel.gxt.chat.db;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.chat.domain.Group;

public class GroupDaoTest extends AppTestBase {

	private static String fields(Group g) {
		return Arrays.asList(g.getId(), g.getEasemobId(), g.getName(), g.getAvatar(), g.getNotice(),
				g.getCustomName(), g.getIntro(), g.getCategory(), g.getExtra(), g.getType(), g.getMemberCount(),
				g.getPushStatus(), g.getVisibility(), g.getVerifiedState()).toString();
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
}
