/*
 * Stores and reads the members of chat groups in the group_member table, where every row carries
 * the id of its group. replaceGroupMembers overwrites a group's whole member set, and the three
 * readers read it back: one member by chat name within a group, a list of a group's members, or a
 * map reached through the groups table by a group's chat id. Every reader builds GroupMember from
 * the same six columns, passed to the constructor in the order name, nickname, custom nickname,
 * chat name, avatar, user id. All three readers return an empty or null result when the database
 * is not open, rather than throwing.
 */
package cn.ralvirel.gxt.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvirel.gxt.chat.domain.GroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberDao {
	public static final String TABLE_NAME = "group_member";
    
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_USER_NAME = "user_name";
    public static final String COLUMN_USER_NICKNAME = "user_nickname";
    public static final String COLUMN_GROUP_CUSTOM_NICKNAME = "user_group_custom_nickname";
    public static final String COLUMN_CHATNAME = "user_chatname";
    public static final String COLUMN_AVATAR = "user_avatar";

    public static final String COLUMN_GROUP_ID = "group_id";

    private ChatDbHelper dbHelper;
    
    public GroupMemberDao(Context context){
    	 dbHelper = ChatDbHelper.getInstance(context);
    }
    /**
     * 根据username和groupid获取群成员对象
     * @param chatUsername
     * @param groupId
     * @return GroupMember
     */
    public GroupMember getMember(String chatUsername,String groupId){
    	SQLiteDatabase mdb = dbHelper.getWritableDatabase();
        GroupMember member = null;
        // When the database is not open the query is skipped and null is returned, the same result
        // as finding no matching row.
        if(mdb.isOpen()){
            String sql = COLUMN_CHATNAME + "=? AND " + COLUMN_GROUP_ID + "=?";
            Cursor cursor = mdb.query(TABLE_NAME, null, sql,
                    new String[]{chatUsername,groupId}, null, null, null);
            // Only the first matching row is read. If one chat name appears twice in a group, the
            // other rows are ignored, and with no match member stays null.
            if (cursor.moveToFirst()) {
            	String name = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME));
            	String nickname = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NICKNAME));
            	String customNickname = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_CUSTOM_NICKNAME));
            	String chatname = cursor.getString(cursor.getColumnIndex(COLUMN_CHATNAME));
            	String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR));
            	String uid = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID));
            	member = new GroupMember(name, nickname, customNickname, chatname, avatar, uid);
            }
            cursor.close();
        }
        return member;
    }
    /**
     * 更新全部群成员
     * @param members:所有群成员
     * @param group_id:所属群ID
     */
    public void replaceGroupMembers(List<GroupMember> members,String group_id){
    	SQLiteDatabase mdb = dbHelper.getWritableDatabase();
    	if (mdb.isOpen()) {
    		try {
                // The delete and the inserts share one transaction. An exception skips
                // setTransactionSuccessful, so endTransaction rolls back the delete and every
                // insert made by this call.
                mdb.beginTransaction();
                // Clearing every row of the group first means members left out of the new list
                // disappear. An empty list leaves the group with no rows at all.
                mdb.delete(TABLE_NAME, COLUMN_GROUP_ID + "=?",new String[]{group_id});
                // Each list entry becomes one row, and this loop does not check for duplicates.
                // Group id comes from the argument, not from the member object.
                for (int i = 0; i < members.size(); i++) {
                	GroupMember member = members.get(i);
                	ContentValues values = new ContentValues();
                	values.put(COLUMN_GROUP_ID, group_id);
                	values.put(COLUMN_USER_ID, member.getUid());
                	values.put(COLUMN_USER_NAME, member.getName());
                	values.put(COLUMN_USER_NICKNAME, member.getNickname());
                	values.put(COLUMN_GROUP_CUSTOM_NICKNAME, member.getCustomNickname());
                	values.put(COLUMN_CHATNAME, member.getChatUsername());
                	values.put(COLUMN_AVATAR, member.getAvatar());
                	
                	// insert reports a failed row by returning -1 rather than throwing, so that
                	// return value alone does not stop the commit below.
                	mdb.insert(TABLE_NAME, null, values);
                }
                mdb.setTransactionSuccessful();
            } catch (Exception e) {
            }finally{
            	mdb.endTransaction();
            }
		}
    }
    /**
     * 根据group_id获取群成员列表
     * @return list
     */
    public List<GroupMember> getMembersByGroup(String group_id){
    	// The capacity of 15 is only a sizing hint. The method never returns null: no rows, or a
    	// closed database, gives an empty list.
    	List<GroupMember> list = new ArrayList<GroupMember>(15);
    	SQLiteDatabase mdb = dbHelper.getReadableDatabase();
        if(mdb.isOpen()){
        	GroupMember member = null;
            String sql = COLUMN_GROUP_ID + "=?";
            Cursor cursor = mdb.query(TABLE_NAME, null, sql,
                    new String[]{group_id}, null, null, null);
            // The cursor starts before the first row, so moveToNext visits every matching row in
            // the order the query returns them.
            while (cursor.moveToNext()) {
            	String name = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME));
            	String nickname = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NICKNAME));
            	String customNickname = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_CUSTOM_NICKNAME));
            	String chatname = cursor.getString(cursor.getColumnIndex(COLUMN_CHATNAME));
            	String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR));
            	String uid = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID));
            	member = new GroupMember(name, nickname, customNickname, chatname, avatar, uid);
            	list.add(member);
            }
            cursor.close();
        }
    	return list;
    }
    
    
    /**
     * Finds a group's members by the chat id kept in the groups table, not by group_id, and
     * returns them keyed by chat name. For example, if a groups row has group_chat_id "g" and
     * group_id "7", the call with "g" returns every group_member row whose group_id is "7". A
     * closed database or an unknown chat id gives an empty map.
     */
    public Map<String,GroupMember> getMemberMapByGroupChatId (String groupChatId) {
    	Map<String,GroupMember> map = new HashMap<String,GroupMember>();
    	SQLiteDatabase mdb = dbHelper.getReadableDatabase();
        if(mdb.isOpen()){
        	GroupMember member = null;
        	// Two tables listed with a comma form a plain join. The where clause below pairs each
        	// member row with its group by group_id.
        	String table = TABLE_NAME + " , groups";
        	String[] columns = {COLUMN_USER_ID, COLUMN_USER_NAME, COLUMN_USER_NICKNAME,
        			COLUMN_GROUP_CUSTOM_NICKNAME, COLUMN_CHATNAME, COLUMN_AVATAR,"group_chat_id"};
            String sql = "groups.group_chat_id=? AND " 
            							+TABLE_NAME+"."+COLUMN_GROUP_ID+"=groups.group_id";
            Cursor cursor = mdb.query(table, columns, sql, new String[]{groupChatId}, null, null, null);
            while (cursor.moveToNext()) {
            	String name = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME));
            	String nickname = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NICKNAME));
            	String customNickname = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_CUSTOM_NICKNAME));
            	String chatname = cursor.getString(cursor.getColumnIndex(COLUMN_CHATNAME));
            	String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR));
            	String uid = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID));
            	member = new GroupMember(name, nickname, customNickname, chatname, avatar, uid);
            	// Keyed by chat name, so a later row with the same chat name replaces the earlier
            	// one and the map holds one member per name.
            	map.put(chatname, member);
            }
            cursor.close();
        }
    	return map;
    }
}
