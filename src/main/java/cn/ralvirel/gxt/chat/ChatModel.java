/*
 * Gives ChatHelper its persistence by extending the preferences store. It adds methods that open a
 * fresh DAO per call to save or load the account, groups, friends and the special names map, plus
 * a way to close the chat database. Auto-login and debug mode are always reported as true.
 */
package cn.ralvirel.gxt.chat;

import android.content.Context;

import cn.ralvirel.gxt.auth.store.UserPrefs;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.ChatDbHelper;
import cn.ralvirel.gxt.chat.db.FriendDao;
import cn.ralvirel.gxt.chat.db.GroupDao;
import cn.ralvirel.gxt.chat.db.SchoolAccountDao;
import cn.ralvirel.gxt.chat.db.UserDao;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.Group;

import java.util.List;
import java.util.Map;

public class ChatModel extends UserPrefs {

	public ChatModel(Context ctx) {
		super(ctx);

	}


	@Override
	public boolean isAutoLogin() {
		return true;
	}

	@Override
	public boolean isDebugMode() {

		return true;
	}


	/**
	 * The save methods return true whenever the DAO call returns without throwing; they report no
	 * other outcome.
	 */
	public boolean saveAccount(User account) {

		UserDao dao = new UserDao(context);
		dao.save(account);
		return true;
	}

	public User loadAccount(String username) {

		UserDao dao = new UserDao(context);
		// The account is looked up by chat username; ChatHelper passes its current username.
		return dao.findByChatUsername(username);
	}

	public boolean saveGroups(List<Group> groups) {
		GroupDao dao = new GroupDao(context);
		dao.saveGroups(groups);
		return true;
	}

	public Map<String, Group> loadGroups() {
		GroupDao dao = new GroupDao(context);
		return dao.getGroupMapByChatId();
	}

	public boolean saveFriends(List<Friend> users) {
		FriendDao dao = new FriendDao(context);
		dao.saveFriends(users);
		return true;
	}

	public List<Friend> loadFriends() {
		FriendDao dao = new FriendDao(context);
		return dao.getAllFriends();
	}

	public Map<String, Friend> loadFriendsById() {
		FriendDao dao = new FriendDao(context);
		return dao.getFriendMapByUid();
	}

	public Map<String, String> loadSpecialNames() {
		SchoolAccountDao dao = new SchoolAccountDao(context);

		return dao.getSchoolNameMap();
	}

	public void resetDatabase() {
		
		// Closes the shared database helper; LogoutCallback calls this after a successful logout.
		ChatDbHelper.getInstance(context).closeDB();
		
	}

}
