package cn.ralvirel.gxt.chat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.chat.domain.Friend;

/** The contact list's rules in FriendDao: pinyin headers (also after a rename), the fixed rows, friends without a phone, an updated signature. */
public class FriendDaoTest extends AppTestBase {

	static Friend friend(String uid, String name, String phone) {
		return new Friend(uid, "account", "gxt" + uid, phone, name, "", 0, "", "", "", "");
	}

	static Friend fixedRow(String key, String name) {
		Friend f = new Friend();
		f.setUid(key);
		f.setChatUsername(key);
		f.setName(name);
		return f;
	}

	static Map<String, Friend> byUid(List<Friend> friends) {
		Map<String, Friend> map = new HashMap<String, Friend>();
		for (Friend f : friends) {
			map.put(f.getUid(), f);
		}
		return map;
	}

	@Test
	public void headersAreThePinyinInitialOrHashAndFollowARename() {
		FriendDao dao = new FriendDao(RuntimeEnvironment.getApplication());
		List<Friend> friends = new ArrayList<Friend>();
		friends.add(friend("1", "王芳", "13800000002"));
		friends.add(friend("2", "刘洋", "13900000001"));
		friends.add(friend("3", "3班班长", "13900000003"));
		friends.add(friend("4", "赵六", ""));
		friends.add(fixedRow("item_new_friends", "新的朋友"));
		friends.add(fixedRow("item_groups", "群聊"));
		dao.saveFriends(friends);

		Map<String, Friend> saved = byUid(dao.getAllFriends());
		assertEquals("W", saved.get("1").getHeader());
		assertEquals("L", saved.get("2").getHeader());
		assertEquals("#", saved.get("3").getHeader());
		// a friend without a phone is left out; the fixed rows are kept, with an empty header
		assertNull(saved.get("4"));
		assertEquals("", saved.get("item_new_friends").getHeader());
		assertEquals("", saved.get("item_groups").getHeader());
		assertEquals(5, saved.size());

		Friend f = saved.get("1");
		f.setName("陈芳");
		f.setSignatures("好好学习");
		dao.updateFriend(f);
		assertEquals("C", dao.getFriendByChatUsername("gxt1").getHeader());
		assertEquals("好好学习", dao.getFriendByChatUsername("gxt1").getSignatures());
		assertEquals("C", byUid(dao.getAllFriends()).get("1").getHeader());
	}
}
