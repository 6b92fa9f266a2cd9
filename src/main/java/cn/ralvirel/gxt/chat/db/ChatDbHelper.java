/*
 * Opens a SQLite database for chat data, with one file per signed-in account. It defines the
 * tables for users, notices, groups, recommended apps, friends, invitation messages, group members
 * and school accounts. getInstance lazily builds one shared helper on the application context, and
 * SQLiteOpenHelper then calls onCreate for a new file or onUpgrade when the stored version is
 * lower than DB_VERSION. closeDB closes the database and drops the shared helper, so the next
 * getInstance opens the file named for the user signed in at that time.
 */
package cn.ralvirel.gxt.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.ralvirel.gxt.auth.helper.BaseChatHelper;
import cn.ralvirel.gxt.chat.GXTApplication;

/**
 * 数据库操作类
 */
public class ChatDbHelper extends SQLiteOpenHelper {
	/**
	 * One shared helper per process. It is cleared only by closeDB.
	 */
	private static ChatDbHelper instance;
	private Context context = null;
	/**
	 * 用户表
	 */
	private static final String SQL_CREATE_USERS = "CREATE TABLE users (userid TEXT PRIMARY KEY, token TEXT ,username TEXT ,nickname TEXT ,avatar_url TEXT ,avatar_small_url TEXT ,chat_username TEXT, chat_password TEXT, phone TEXT ,user_type INTEGER ,school_id INTEGER ,school_name TEXT );";
	/**
	 * 公共号消息表
	 */
	private static final String SQL_CREATE_NOTICE = "CREATE TABLE notice (id INTEGER PRIMARY KEY , title TEXT, content_desc TEXT ,local_time INTEGER ,remote_time TEXT ,goto_url TEXT ,msg_type INTEGER ,isread INTEGER ,image TEXT );";

	/**
	 * 群组数据表
	 */
	private static final String SQL_CREATE_GROUPS = "CREATE TABLE groups (group_id TEXT PRIMARY KEY , group_chat_id TEXT, group_name TEXT ,group_type INTEGER ,group_avatar TEXT ,group_custom_name TEXT ,group_custom_nickname TEXT ,group_description TEXT ,group_max_member INTEGER ,group_create_time TEXT ,group_owner TEXT ,group_allow_invite INTEGER ,group_allow_quit INTEGER ,group_msg_block INTEGER );";

	/**
	 * 推荐应用表
	 */
	private static final String SQL_CREATE_RECOMMEND = "CREATE TABLE recommend (r_id TEXT PRIMARY KEY , r_name TEXT, r_summary TEXT ,r_avatar_url TEXT ,r_content_url TEXT ,r_type INTEGER ,r_package TEXT );";
	
	/**
	 * 好友信息表
	 */
	private static final String SQL_CREATE_FRIENDS = "CREATE TABLE friends (uid TEXT PRIMARY KEY, name_really TEXT, nickname TEXT, chat_username TEXT ,avatar_url TEXT ,user_type INTEGER ,user_deparment TEXT ,account TEXT ,phone TEXT ,name_pinyin TEXT ,signatures TEXT ,remark TEXT );";
	
	/**
	 * 申请与通知信息
	 */
	private static final String SQL_CREATE_NEW_FRIENDS_MSGS = "CREATE TABLE new_friends_msgs " + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "username TEXT, avatar TEXT, groupid TEXT, groupname TEXT, "
			+ "reason TEXT, status INTEGER, isInviteFromMe INTEGER, "
			+ "time TEXT); ";
	
	/**
	 * 群成员信息
	 */
	private static final String SQL_CREATE_GROUP_MEMBER = "CREATE TABLE group_member " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, "
			+ "user_id TEXT, user_name TEXT, user_nickname TEXT, "
			+ "user_group_custom_nickname TEXT, user_chatname TEXT, user_avatar TEXT); ";
	
	/**学校账号信息*/
	private static final String SQL_CREATE_SCHOOL_ACCOUNT = "CREATE TABLE school_account (chat_username TEXT PRIMARY KEY , school_name TEXT)";
	/**
	 * 获取instance对象
	 *
	 * @param context
	 * @return
	 */
	public static ChatDbHelper getInstance(Context context) {
		// Only the first call builds the helper, using the application context so that no Activity
		// is held. The helper keeps the file name it was built with until closeDB clears it.
		if (instance == null) {
			instance = new ChatDbHelper(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * 构造方法
	 *
	 * @param cxt
	 */
	private ChatDbHelper(Context cxt) {
		super(cxt, getDbName(), null, DB_VERSION);
		this.context = cxt;
	}

	/**
	 * 获取用户数据库文件名
	 *
	 * @return DB file name
	 */
	private static String getDbName() {
		// The file name is the BaseChatHelper username plus "_demo.db": user "u1" gives
		// u1_demo.db, and a null username gives null_demo.db through string concatenation.
		return BaseChatHelper.getInstance().getUsername()
				+ "_demo.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All eight tables are created at the current version, so a fresh file never goes through
		// onUpgrade.
		db.execSQL(SQL_CREATE_FRIENDS);
		db.execSQL(SQL_CREATE_NEW_FRIENDS_MSGS);
		db.execSQL(SQL_CREATE_USERS);
		db.execSQL(SQL_CREATE_NOTICE);
		db.execSQL(SQL_CREATE_GROUPS);
		db.execSQL(SQL_CREATE_RECOMMEND);
		db.execSQL(SQL_CREATE_GROUP_MEMBER);
		db.execSQL(SQL_CREATE_SCHOOL_ACCOUNT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("DbOpenHelper","oldVersion:"+oldVersion+" , newVersion:"+newVersion);
		// The upgrade steps add up: a version 1 file runs both blocks and a version 2 file runs
		// only the second. This block drops new_friends_msgs, which loses its stored rows.
		if (oldVersion < 2) {
			db.execSQL("drop table new_friends_msgs");
			db.execSQL(SQL_CREATE_NEW_FRIENDS_MSGS);
		} 
		
		// This block clears the saved password and avatar URL and creates school_account, groups
		// and recommend without IF NOT EXISTS, so those tables must not exist yet. It also drops
		// and recreates friends and users, which empties them.
		if(oldVersion < 3) {
			GXTApplication.getInstance()
			.setPassword(null);
			GXTApplication.getInstance()
			.setAvatarUrl(null);
			db.execSQL(SQL_CREATE_SCHOOL_ACCOUNT);//学校账号
			db.execSQL("drop table friends");       //删除原有好友表
			db.execSQL(SQL_CREATE_FRIENDS);
			db.execSQL(SQL_CREATE_GROUPS);          //加入组表 
			db.execSQL(SQL_CREATE_RECOMMEND);       //推荐应用表
			db.execSQL("drop table users");
			db.execSQL(SQL_CREATE_USERS);
			Log.i("DbOpenHelper","usershuju啦啦啦啦啦");
		}
	}

	public void closeDB() {
		if (instance != null) {
			try {
				// Getting the writable database may open it only to close it. Any exception is
				// printed, and the shared instance is cleared anyway.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With the static field cleared, the next getInstance builds a new helper and computes
			// the file name again.
			instance = null;
		}
	}

	/**
	 * 数据库版本号
	 */
	public static final int DB_VERSION = 3;
}
