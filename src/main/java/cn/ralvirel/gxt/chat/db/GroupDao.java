/*
 * Keeps chat groups in the local SQLite table "groups". Each group is identified both by its group
 * id and by the chat id it has on the chat service. Every reader builds a Group by passing
 * fourteen column values to its constructor in one fixed order, and the writers put the Group's
 * getters back into those columns. saveGroups swaps the whole table in one transaction, saveGroup
 * and updateGroup write one row, and lookups and deletes use either id. When the database is not
 * open, writers do nothing and readers return an empty collection or null.
 */
package cn.ralvirel.gxt.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvirel.gxt.chat.domain.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDao {
    /**
     * These column constants serve both the writers' ContentValues and the readers' getColumnIndex
     * calls, so a renamed constant must match the table's schema.
     */
    public static final String TABLE_NAME = "groups";
    // 群id
    public static final String GROUP_ID = "group_id";
    // 群的在环信里的id
    public static final String GROUP_CHAT_ID = "group_chat_id";
    //名字
    public static final String GROUP_NAME = "group_name";
    //群类型
    public static final String GROUP_TYPE = "group_type";
    //群头像
    public static final String GROUP_AVATAR = "group_avatar";
    //群自定义名字
    public static final String GROUP_CUSTOM_NAME = "group_custom_name";
    //群昵称
    public static final String GROUP_CUSTOM_NICKNAME = "group_custom_nickname";
    //群描述
    public static final String GROUP_DESCRIPTION = "group_description";
    //群最多成员
    public static final String GROUP_MAX_MEMBER = "group_max_member";
    //群的创建时间
    public static final String GROUP_CREATE_TIME = "group_create_time";
    //群主人
    public static final String GROUP_OWNER = "group_owner";
    // 是否允许邀请
    public static final String GROUP_ALLOW_INVITE = "group_allow_invite";
    // 是否允许退出群组
    public static final String GROUP_ALLOW_QUIT = "group_allow_quit";
    // 是否屏蔽群消息
    public static final String GROUP_MSG_BLOCK = "group_msg_block";

    /**
     * Helper obtained from ChatDbHelper.getInstance; each method asks it for a database handle per
     * call instead of caching one.
     */
    private ChatDbHelper dbHelper;

    /**
     * Only stores the helper; no database is opened here.
     */
    public GroupDao(Context context) {
        dbHelper = ChatDbHelper.getInstance(context);
    }

    /**
     * 获取所有群
     *
     * @return
     */
    public List<Group> getAllGroups() {
        // Never null: an unopened database or an empty table gives an empty list.
        List<Group> list = new ArrayList<Group>();
        // Readable handle; this method only queries.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Every row is returned, with no filtering and no ORDER BY, so the order is whatever
            // SQLite yields.
            Cursor cursor = db.rawQuery(
                    "select * from " + TABLE_NAME,
                    null);
            while (cursor.moveToNext()) {
                // Each value is read by column name, so the table's column order does not matter,
                // but a missing column gives index -1 and makes the getter throw.
                String groupId = cursor.getString(cursor.getColumnIndex(GROUP_ID));
                //easemobId 群组在环信里 面的id
                String easemobGroupId = cursor.getString(cursor.getColumnIndex(GROUP_CHAT_ID));


                String rawName = cursor.getString(cursor.getColumnIndex(GROUP_NAME));
                String avatarUrl = cursor.getString(cursor.getColumnIndex(GROUP_AVATAR));
                //群昵称
                String groupCustomNickName = cursor.getString(cursor.getColumnIndex(GROUP_CUSTOM_NICKNAME));
                //群自定义名字
                String groupCustomName = cursor.getString(cursor.getColumnIndex(GROUP_CUSTOM_NAME));
                //群描述
                String groupDescription = cursor.getString(cursor.getColumnIndex(GROUP_DESCRIPTION));
                //群的创建时间
                String groupCreateTime = cursor.getString(cursor.getColumnIndex(GROUP_CREATE_TIME));
                // getInt returns 0 for a NULL value in SQLite, so a group stored without a type,
                // maximum or flag comes back with 0 in that field.
                String groupOwner = cursor.getString(cursor.getColumnIndex(GROUP_OWNER));
                //群类型
                int groupType = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE));
                //群最多成员
                int groupMaxMember = cursor.getInt(cursor.getColumnIndex(GROUP_MAX_MEMBER));

                // 是否允许邀请
                int allowInvites = cursor.getInt(cursor.getColumnIndex(GROUP_ALLOW_INVITE));
                // 是否允许退出群组
                int allowQuite = cursor.getInt(cursor.getColumnIndex(GROUP_ALLOW_QUIT));
                // 是否屏蔽群消息
                int msgBlock = cursor.getInt(cursor.getColumnIndex(GROUP_MSG_BLOCK));

                //最后构建Group
                Group group = new Group(
                        groupId, easemobGroupId, rawName, avatarUrl, groupCustomNickName,
                        groupCustomName, groupDescription, groupCreateTime, groupOwner,
                        groupType, groupMaxMember, allowInvites, allowQuite, msgBlock
                );

                // The constructor arguments above must stay in the parameter order of Group's
                // constructor. Most of them are String or int, so swapping two of the same type
                // would still compile and silently mix up fields.
                list.add(group);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 保存群组list
     *
     * @param groupList
     */
    public void saveGroups(List<Group> groupList) {
        // Full replace of the table inside one transaction, so readers never see a half-written
        // list.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                db.beginTransaction();
                // Deletes everything first. Example: the table holds groups A and B and groupList
                // holds B and C; after the commit only B, with its new values, and C remain.
                db.delete(TABLE_NAME, null, null);
                // Indexed loop over the list. A null list throws on size() inside the try, and the
                // delete is then rolled back.
                for (int i = 0; i < groupList.size(); i++) {
                    Group group = groupList.get(i);
                    // A fresh ContentValues per group, so no value leaks from one row into the
                    // next.
                    ContentValues values = new ContentValues();

                    // saveGroup and updateGroup pair getters and columns the same way, so a
                    // change must be made in all three writers.
                    values.put(GROUP_ID, group.getId());
                    //群在环信里的id
                    values.put(GROUP_CHAT_ID, group.getEasemobId());
                    //名字
                    values.put(GROUP_NAME, group.getName());
                    //群头像
                    values.put(GROUP_AVATAR, group.getAvatar());
                    //群昵称
                    values.put(GROUP_CUSTOM_NICKNAME, group.getCustomNickname());
                    //群自定义名字
                    values.put(GROUP_CUSTOM_NAME, group.getCustomName());
                    //群描述
                    values.put(GROUP_DESCRIPTION, group.getIntro());
                    //群的创建时间
                    values.put(GROUP_CREATE_TIME, group.getCreateTime());
                    //群主人群的拥有者
                    values.put(GROUP_OWNER, group.getOwner());
                    //群类型
                    values.put(GROUP_TYPE, group.getType());
                    //群最多成员
                    values.put(GROUP_MAX_MEMBER, group.getMaxMembers());
                    // 是否允许邀请
                    values.put(GROUP_ALLOW_INVITE, group.getAllowInvite());
                    // 是否允许退出群组
                    values.put(GROUP_ALLOW_QUIT, group.getAllowQuit());
                    // 是否屏蔽群消息
                    values.put(GROUP_MSG_BLOCK, group.getMsgBlock());

                    // replace inserts the row, or deletes a row clashing with it on a unique or
                    // primary key of the table's schema and inserts this one. After the full
                    // delete, only duplicates within groupList can clash, and then the later one
                    // wins.
                    db.replace(TABLE_NAME, null, values);
                }
                // Reached only when every row was written. On any exception the catch leaves the
                // transaction unmarked and logs nothing, so endTransaction rolls back the delete and
                // all rows of this call.
                db.setTransactionSuccessful();

            } catch (Exception e) {
                // 出错时不提交事务
            } finally {
                // Always runs; the work commits only when setTransactionSuccessful was reached,
                // and is rolled back otherwise.
                db.endTransaction();
            }
        }
    }


    /**
     * 删除群
     *
     * @param groupId
     */
    public void deleteGroupById(String groupId) {
        // Removes a group by the app's own group id.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Deletes every row with this group id; when none match, nothing happens and nothing
            // is reported.
            db.delete(TABLE_NAME, GROUP_ID + "=?", new String[]{groupId});
        }
    }

    /**
     * 删除群
     *
     * @param chatId
     */
    public void deleteGroupByChatId(String chatId) {
        // Removes a group by its chat id, for callers that only hold that id.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Any number of rows may match; each of them is deleted.
            db.delete(TABLE_NAME, GROUP_CHAT_ID + "=?", new String[]{chatId});
        }
    }


    /**
     * 更新群
     *
     * @param group
     */
    public void updateGroup(Group group) {
        // Writes eleven of the fourteen columns. group_id, group_chat_id and group_owner keep
        // their stored values, so this method cannot change the chat id or the owner.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();

            //名字
            values.put(GROUP_NAME, group.getName());
            //群头像
            values.put(GROUP_AVATAR, group.getAvatar());
            //群昵称
            values.put(GROUP_CUSTOM_NICKNAME, group.getCustomNickname());
            //群自定义名字
            values.put(GROUP_CUSTOM_NAME, group.getCustomName());
            //群描述
            values.put(GROUP_DESCRIPTION, group.getIntro());
            //群的创建时间
            values.put(GROUP_CREATE_TIME, group.getCreateTime());
            //群类型
            values.put(GROUP_TYPE, group.getType());
            //群最多成员
            values.put(GROUP_MAX_MEMBER, group.getMaxMembers());
            // 是否允许邀请
            values.put(GROUP_ALLOW_INVITE, group.getAllowInvite());
            // 是否允许退出群组
            values.put(GROUP_ALLOW_QUIT, group.getAllowQuit());
            // 是否屏蔽群消息
            values.put(GROUP_MSG_BLOCK, group.getMsgBlock());

            // The row is found by group_id. When no row has that id, nothing is written and
            // nothing is inserted, and the count of changed rows is discarded.
            db.update(TABLE_NAME, values, GROUP_ID + "=?", new String[]{group.getId()});

        }
    }


    /**
     * Writes one group as a full row, without a transaction and without reporting success.
     */
    public void saveGroup(Group group) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(GROUP_ID, group.getId());
            //群在环信里的id
            values.put(GROUP_CHAT_ID, group.getEasemobId());
            //名字
            values.put(GROUP_NAME, group.getName());
            //群头像
            values.put(GROUP_AVATAR, group.getAvatar());
            //群昵称
            values.put(GROUP_CUSTOM_NICKNAME, group.getCustomNickname());
            //群自定义名字
            values.put(GROUP_CUSTOM_NAME, group.getCustomName());
            //群描述
            values.put(GROUP_DESCRIPTION, group.getIntro());
            //群的创建时间
            values.put(GROUP_CREATE_TIME, group.getCreateTime());
            //群主人群的拥有者
            values.put(GROUP_OWNER, group.getOwner());
            //群类型
            values.put(GROUP_TYPE, group.getType());
            //群最多成员
            values.put(GROUP_MAX_MEMBER, group.getMaxMembers());
            // 是否允许邀请
            values.put(GROUP_ALLOW_INVITE, group.getAllowInvite());
            // 是否允许退出群组
            values.put(GROUP_ALLOW_QUIT, group.getAllowQuit());
            // 是否屏蔽群消息
            values.put(GROUP_MSG_BLOCK, group.getMsgBlock());

            // replace deletes any row clashing on a unique or primary key of the schema and
            // inserts this one, so every column, owner and chat id included, takes the new values.
            db.replace(TABLE_NAME, null, values);
        }

    }


    /**
     * 获取group
     *
     * @param id
     * @return
     */
    public Group getGroupById(String id) {
        // Loads one group by the app's group id.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // A null column list selects every column, which the getColumnIndex reads below rely
            // on.
            Cursor cursor = db.query(
                    TABLE_NAME,
                    null,
                    GROUP_ID + "=?",
                    new String[]{id},
                    null, null, null);
            // Only the first matching row is built; no match or an unopened database returns null.
            if (cursor.moveToNext()) {
                String groupId = cursor.getString(cursor.getColumnIndex(GROUP_ID));
                //easemobId 群组在环信里 面的id
                String easemobGroupId = cursor.getString(cursor.getColumnIndex(GROUP_CHAT_ID));


                String rawName = cursor.getString(cursor.getColumnIndex(GROUP_NAME));
                String avatarUrl = cursor.getString(cursor.getColumnIndex(GROUP_AVATAR));
                //群昵称
                String groupCustomNickName = cursor.getString(cursor.getColumnIndex(GROUP_CUSTOM_NICKNAME));
                //群自定义名字
                String groupCustomName = cursor.getString(cursor.getColumnIndex(GROUP_CUSTOM_NAME));
                //群描述
                String groupDescription = cursor.getString(cursor.getColumnIndex(GROUP_DESCRIPTION));
                //群的创建时间
                String groupCreateTime = cursor.getString(cursor.getColumnIndex(GROUP_CREATE_TIME));
                String groupOwner = cursor.getString(cursor.getColumnIndex(GROUP_OWNER));
                //群类型
                int groupType = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE));
                //群最多成员
                int groupMaxMember = cursor.getInt(cursor.getColumnIndex(GROUP_MAX_MEMBER));

                // 是否允许邀请
                int allowInvites = cursor.getInt(cursor.getColumnIndex(GROUP_ALLOW_INVITE));
                // 是否允许退出群组
                int allowQuite = cursor.getInt(cursor.getColumnIndex(GROUP_ALLOW_QUIT));
                // 是否屏蔽群消息
                int msgBlock = cursor.getInt(cursor.getColumnIndex(GROUP_MSG_BLOCK));

                //最后构建Group
                Group group = new Group(
                        groupId, easemobGroupId, rawName, avatarUrl, groupCustomNickName,
                        groupCustomName, groupDescription, groupCreateTime, groupOwner,
                        groupType, groupMaxMember, allowInvites, allowQuite, msgBlock
                );


                // The cursor is closed on both the found and the not-found path before returning.
                cursor.close();
                return group;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * 根据chatId获取group
     *
     * @param chatId
     * @return
     */
    public Group getGroupByChatId(String chatId) {
        // Same mapping as getGroupById, but the row is matched on group_chat_id, the id the group
        // has on the chat service.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query(
                    TABLE_NAME,
                    null,
                    GROUP_CHAT_ID + "=?",
                    new String[]{chatId},
                    null, null, null);
            // Only the first row with this chat id is used; with none, the method falls through to
            // return null.
            if (cursor.moveToNext()) {
                String groupId = cursor.getString(cursor.getColumnIndex(GROUP_ID));
                //easemobId 群组在环信里 面的id
                String easemobGroupId = cursor.getString(cursor.getColumnIndex(GROUP_CHAT_ID));


                String rawName = cursor.getString(cursor.getColumnIndex(GROUP_NAME));
                String avatarUrl = cursor.getString(cursor.getColumnIndex(GROUP_AVATAR));
                //群昵称
                String groupCustomNickName = cursor.getString(cursor.getColumnIndex(GROUP_CUSTOM_NICKNAME));
                //群自定义名字
                String groupCustomName = cursor.getString(cursor.getColumnIndex(GROUP_CUSTOM_NAME));
                //群描述
                String groupDescription = cursor.getString(cursor.getColumnIndex(GROUP_DESCRIPTION));
                //群的创建时间
                String groupCreateTime = cursor.getString(cursor.getColumnIndex(GROUP_CREATE_TIME));
                String groupOwner = cursor.getString(cursor.getColumnIndex(GROUP_OWNER));
                //群类型
                int groupType = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE));
                //群最多成员
                int groupMaxMember = cursor.getInt(cursor.getColumnIndex(GROUP_MAX_MEMBER));

                // 是否允许邀请
                int allowInvites = cursor.getInt(cursor.getColumnIndex(GROUP_ALLOW_INVITE));
                // 是否允许退出群组
                int allowQuite = cursor.getInt(cursor.getColumnIndex(GROUP_ALLOW_QUIT));
                // 是否屏蔽群消息
                int msgBlock = cursor.getInt(cursor.getColumnIndex(GROUP_MSG_BLOCK));

                //最后构建Group
                Group group = new Group(
                        groupId, easemobGroupId, rawName, avatarUrl, groupCustomNickName,
                        groupCustomName, groupDescription, groupCreateTime, groupOwner,
                        groupType, groupMaxMember, allowInvites, allowQuite, msgBlock
                );


                // Closed before the return, matching the not-found path below.
                cursor.close();
                return group;
            }
            cursor.close();
        }
        return null;
    }


    /**
     * 获得群Map EasemobGroupId(群聊天ID)当做主键
     *
     * @return
     */
    public Map<String, Group> getGroupMapByChatId() {
        // Builds a map from chat id to Group over all rows; never null, and empty when the
        // database is not open.
        Map<String, Group> groupMap = new HashMap<String, Group>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // No selection and a null column list, so every row and every column is read.
            Cursor cursor = db.query(
                    TABLE_NAME,
                    null,
                    null, null, null, null, null);
            // Rows sharing a chat id collapse to the one read last, and a row with a null chat id
            // is kept under the null key, which HashMap allows.
            while (cursor.moveToNext()) {
                //整理整个Group信息
                String groupId = cursor.getString(cursor.getColumnIndex(GROUP_ID));
                //easemobId 群组在环信里 面的id
                String easemobGroupId = cursor.getString(cursor.getColumnIndex(GROUP_CHAT_ID));


                String rawName = cursor.getString(cursor.getColumnIndex(GROUP_NAME));
                String avatarUrl = cursor.getString(cursor.getColumnIndex(GROUP_AVATAR));
                //群昵称
                String groupCustomNickName = cursor.getString(cursor.getColumnIndex(GROUP_CUSTOM_NICKNAME));
                //群自定义名字
                String groupCustomName = cursor.getString(cursor.getColumnIndex(GROUP_CUSTOM_NAME));
                //群描述
                String groupDescription = cursor.getString(cursor.getColumnIndex(GROUP_DESCRIPTION));
                //群的创建时间
                String groupCreateTime = cursor.getString(cursor.getColumnIndex(GROUP_CREATE_TIME));
                String groupOwner = cursor.getString(cursor.getColumnIndex(GROUP_OWNER));
                //群类型
                int groupType = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE));
                //群最多成员
                int groupMaxMember = cursor.getInt(cursor.getColumnIndex(GROUP_MAX_MEMBER));

                // 是否允许邀请
                int allowInvites = cursor.getInt(cursor.getColumnIndex(GROUP_ALLOW_INVITE));
                // 是否允许退出群组
                int allowQuite = cursor.getInt(cursor.getColumnIndex(GROUP_ALLOW_QUIT));
                // 是否屏蔽群消息
                int msgBlock = cursor.getInt(cursor.getColumnIndex(GROUP_MSG_BLOCK));

                //最后构建Group
                Group group = new Group(
                        groupId, easemobGroupId, rawName, avatarUrl, groupCustomNickName,
                        groupCustomName, groupDescription, groupCreateTime, groupOwner,
                        groupType, groupMaxMember, allowInvites, allowQuite, msgBlock
                );
                // 以环信的 GroupId作为key
                groupMap.put(easemobGroupId, group);
            }
            cursor.close();
        }
        // Each Group in the map is newly built from its row, so changing one does not change the
        // table until a writer is called.
        return groupMap;
    }

}
