/*
 * Stores chat friends in the local SQLite table "friends" and reads them back as Friend objects.
 * Every method reaches the database through the helper from ChatDbHelper.getInstance. Before
 * writing, the writers run computeNamePinyin, which sets the friend's header (a one-letter index)
 * and stores it in the name_pinyin column. saveFriends swaps the whole table in one transaction,
 * while saveFriend, updateFriend and the delete methods touch single rows. The readers copy each
 * cursor row onto a Friend column by column and differ only in which rows they skip and how they
 * key the result. When the database is not open, methods do nothing or return an empty result,
 * null or false.
 */
package cn.ralvirel.gxt.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvirel.gxt.chat.domain.Friend;

import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friend Dao Class
 *
 */
public class FriendDao {
    /** 好友表名 **/
    public static final String TABLE_NAME = "friends";
    /** 好友uid字段名 **/
    public static final String UID = "uid";
    /** 好友真实名字字段名 **/
    public static final String NAME_REALLY = "name_really";
    /** 好友昵称字段名 **/
    public static final String NICKNAME = "nickname";
    /** 好友聊天帐号字段名 **/
    public static final String CHAT_USERNAME = "chat_username";
    /** 好友头像路径字段名 **/
    public static final String AVATAR_URL = "avatar_url";
    /**  用户类型字段名 **/
    public static final String USER_TYPE = "user_type";
    /**  用户 学校/园所 名字字段名 **/
    public static final String USER_DEPARTMENT = "user_deparment";
    /** 好友帐号名字字段名 **/
    public static final String ACCOUNT = "account";
    /** 好友手机号码字段名 **/
    public static final String PHONE = "phone";
    /** 好友名称首字拼音字段名 **/
    public static final String NAME_PINYIN = "name_pinyin";
    /** 好友签名名字字段名 **/
    public static final String SIGNATURES = "signatures";
    /** 好友备注名字字段名 **/
    public static final String REMARK = "remark";

    /**
     * Helper obtained from ChatDbHelper.getInstance; each method asks it for a fresh database
     * handle per call instead of keeping one.
     */
    private ChatDbHelper dbHelper;

    /**
     * Only stores the helper; no database is opened until a method asks for one.
     */
    public FriendDao(Context context) {
        dbHelper = ChatDbHelper.getInstance(context);
    }

    /**
     * 保存好友list
     *
     * @param contactList
     */
    public void saveFriends(List<Friend> contactList) {
        // The list replaces the table: every existing row is deleted first, so an empty list
        // leaves the table empty and a friend missing from the list is removed. A null list throws
        // inside the try, is printed, and the delete is rolled back.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {

            try {
                // One transaction around the delete and the loop lets them commit together instead
                // of one commit per replace.
                db.beginTransaction();
                db.delete(TABLE_NAME, null, null);
                // Each Friend in the caller's list is changed in place, because computeNamePinyin
                // overwrites its header before the row is built. Outside the two special chat
                // usernames, a null or empty name makes that call throw, which rolls back the
                // whole batch.
                for (Friend friend : contactList) {
                    // 计算出好友姓名首字母
                    computeNamePinyin(friend);
                    ContentValues values = new ContentValues();
                    values.put(UID, friend.getUid());
                    //真实名字
                    values.put(NAME_REALLY, friend.getRawName());
                    //昵称
                    values.put(NICKNAME, friend.getNickName());
                    //聊天帐号
                    values.put(CHAT_USERNAME, friend.getChatUsername());
                    values.put(AVATAR_URL, friend.getAvatarUrl());
                    //用户类型
                    values.put(USER_TYPE, friend.getUserType());
                    //学校/园所 名字
                    values.put(USER_DEPARTMENT, friend.getUserDepartment());
                    //帐号名字
                    values.put(ACCOUNT, friend.getAccount());
                    values.put(PHONE, friend.getPhone());
                    //名称首字拼音
                    values.put(NAME_PINYIN, friend.getHeader());
                    values.put(SIGNATURES, friend.getSignatures());
                    values.put(REMARK, friend.getRemark());

                    // replace inserts the row, or deletes a row that clashes with it on a unique
                    // or primary key of the table's schema and inserts this one. After the full
                    // delete above, a clash can only come from two friends in the same list, and
                    // then the later one wins.
                    db.replace(TABLE_NAME, null, values);
                }
                // Reached only when every row was written. If any call throws, the catch skips
                // this line and endTransaction rolls back the delete and all rows written in the loop.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is printed and swallowed, so the caller gets no sign that the save
                // failed, and the table keeps its previous contents.
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }


    /**
     * 获取所有好友
     *
     * @return
     */
    public List<Friend> getAllFriends() {
        // Returns a new list, never null; an unopened database gives an empty list.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Friend> list = new ArrayList<Friend>();
        if (db.isOpen()) {
            // The query has no ORDER BY, so rows come back in SQLite's own order; callers that
            // need an order must sort the list themselves.
            Cursor cursor = db.rawQuery(
                    "select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                String phone = cursor.getString(cursor.getColumnIndex(PHONE));
                String chatUsername = cursor.getString(cursor.getColumnIndex(CHAT_USERNAME));
                // 去除没有手机号的信息（"新的朋友"、"群聊"两行没有手机号，保留）
                if ((phone == null || "".equals(cursor.getString(cursor.getColumnIndex(PHONE))))
                        && !"item_new_friends".equals(chatUsername) && !"item_groups".equals(chatUsername)) {
                    // Example: a row with phone "" and chat username "alice" is skipped here,
                    // while a row with phone "" and chat username "item_groups" is kept and
                    // returned with its empty phone.
                    continue;
                }
                // Each field is read by column name, so the table's column order does not matter,
                // but a column missing from the table gives index -1 and makes the getter throw.
                Friend friend = new Friend();

                //聊天帐号
                friend.setChatUsername(cursor.getString(cursor.getColumnIndex(CHAT_USERNAME)));
                //昵称
                friend.setNickName(cursor.getString(cursor.getColumnIndex(NICKNAME)));
                // 名称首字拼音
                friend.setHeader(cursor.getString(cursor.getColumnIndex(NAME_PINYIN)));
                //学校/园所 名字
                friend.setUserDepartment(cursor.getString(cursor.getColumnIndex(USER_DEPARTMENT)));
                //真实名字
                friend.setName(cursor.getString(cursor.getColumnIndex(NAME_REALLY)));
                friend.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                friend.setAvatarUrl(cursor.getString(cursor.getColumnIndex(AVATAR_URL)));
                //用户类型
                friend.setUserType(cursor.getInt(cursor.getColumnIndex(USER_TYPE)));

                friend.setUid(cursor.getString(cursor.getColumnIndex(UID)));
                friend.setAccount(cursor.getString(cursor.getColumnIndex(ACCOUNT)));
                friend.setRemark(cursor.getString(cursor.getColumnIndex(REMARK)));
                friend.setSignatures(cursor.getString(cursor.getColumnIndex(SIGNATURES)));

                list.add(friend);
            }
            cursor.close();
        }
        // Rows come back exactly as stored; unlike getFriendByChatUsername, the header is not
        // recomputed.
        return list;
    }

    /**
     * 获取model Map key是uid
     * @return
     */
    public Map<String, Friend> getFriendMapByUid() {
        // Same row mapping as getAllFriends, but the result is keyed by uid.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, Friend> friendMap = new HashMap<String, Friend>();

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(
                    "select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                // Unlike getAllFriends, this check makes no exception for item_new_friends and
                // item_groups, so those rows are left out when their phone is empty.
                String phone = cursor.getString(cursor.getColumnIndex(PHONE));
                // 去除没有手机号的信息
                if (phone == null || "".equals(cursor.getString(cursor.getColumnIndex(PHONE)))) {
                    continue;
                }
                Friend friend = new Friend();

                //聊天帐号
                friend.setChatUsername(cursor.getString(cursor.getColumnIndex(CHAT_USERNAME)));
                //昵称
                friend.setNickName(cursor.getString(cursor.getColumnIndex(NICKNAME)));
                // 名称首字拼音
                friend.setHeader(cursor.getString(cursor.getColumnIndex(NAME_PINYIN)));
                //学校/园所 名字
                friend.setUserDepartment(cursor.getString(cursor.getColumnIndex(USER_DEPARTMENT)));
                //真实名字
                friend.setName(cursor.getString(cursor.getColumnIndex(NAME_REALLY)));
                friend.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                friend.setAvatarUrl(cursor.getString(cursor.getColumnIndex(AVATAR_URL)));
                //用户类型
                friend.setUserType(cursor.getInt(cursor.getColumnIndex(USER_TYPE)));

                friend.setUid(cursor.getString(cursor.getColumnIndex(UID)));
                friend.setAccount(cursor.getString(cursor.getColumnIndex(ACCOUNT)));
                friend.setRemark(cursor.getString(cursor.getColumnIndex(REMARK)));
                friend.setSignatures(cursor.getString(cursor.getColumnIndex(SIGNATURES)));

                // Rows sharing a uid overwrite each other, so the one read last wins. A null uid
                // is stored under the null key, which HashMap allows.
                friendMap.put(friend.getUid(), friend);
            }
            cursor.close();
        }
        // Never null; an unopened database gives an empty map.
        return friendMap;
    }


    /**
     * 获取model Map key是chatUsername
     *
     * @return
     */
    public Map<String, Friend> getFriendMapByChatUsername() {
        // Keyed by chat username, so callers can look up the sender of a chat message directly.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, Friend> friendMap = new HashMap<String, Friend>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(
                    "select * from " + TABLE_NAME, null);
            String chatUsername;

            while (cursor.moveToNext()) {
                // Rows are filtered on the chat username rather than on phone, so friends without
                // a phone are included, unlike the two methods above.
                chatUsername = cursor.getString(cursor.getColumnIndex(CHAT_USERNAME));
                if (chatUsername == null || "".equals(chatUsername)) {
                    continue;
                }

                Friend friend = new Friend();

                //聊天帐号
                friend.setChatUsername(cursor.getString(cursor.getColumnIndex(CHAT_USERNAME)));
                //昵称
                friend.setNickName(cursor.getString(cursor.getColumnIndex(NICKNAME)));
                // 名称首字拼音
                friend.setHeader(cursor.getString(cursor.getColumnIndex(NAME_PINYIN)));
                //学校/园所 名字
                friend.setUserDepartment(cursor.getString(cursor.getColumnIndex(USER_DEPARTMENT)));
                //真实名字
                friend.setName(cursor.getString(cursor.getColumnIndex(NAME_REALLY)));
                friend.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                friend.setAvatarUrl(cursor.getString(cursor.getColumnIndex(AVATAR_URL)));
                //用户类型
                friend.setUserType(cursor.getInt(cursor.getColumnIndex(USER_TYPE)));

                friend.setUid(cursor.getString(cursor.getColumnIndex(UID)));
                friend.setAccount(cursor.getString(cursor.getColumnIndex(ACCOUNT)));
                friend.setRemark(cursor.getString(cursor.getColumnIndex(REMARK)));
                friend.setSignatures(cursor.getString(cursor.getColumnIndex(SIGNATURES)));

                // Keys are never null or empty because of the check above. When two rows share a
                // chat username, only the one read last stays in the map.
                friendMap.put(friend.getChatUsername(), friend);

            }
            cursor.close();
        }
        return friendMap;
    }

    /**
     * 根据ChatUsername查询有没有此好友
     * 同时把friend信息设置进去
     * 并且根据名字计算出首字母
     * @param chatUsername
     * @return
     */
    public Friend getFriendByChatUsername(String chatUsername) {
        // Looks up one friend by chat username with a parameterised query, so the value is bound
        // rather than pasted into the SQL.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Friend friend = null;
        if (db.isOpen()) {

            // Only the listed columns are fetched, so a column added to the table must be added to
            // this array as well as to the reads below.
            Cursor cursor = db.query(TABLE_NAME,
                    new String[]{UID, NAME_REALLY, NICKNAME, CHAT_USERNAME,
                            AVATAR_URL, USER_TYPE, USER_DEPARTMENT, ACCOUNT, PHONE, NAME_PINYIN,SIGNATURES,REMARK},
                    CHAT_USERNAME + " = ?", new String[]{chatUsername},
                    null, null, null);

            // When several rows share this chat username, only the first one returned is used;
            // with no match, friend stays null.
            if (cursor.moveToNext()) {
                // After all fields are read, computeNamePinyin recomputes the header from the
                // name, replacing the name_pinyin value just loaded. Outside the two special chat
                // usernames, a null or empty stored name makes that call throw.
                friend = new Friend();
                //聊天帐号
                friend.setChatUsername(cursor.getString(cursor.getColumnIndex(CHAT_USERNAME)));
                //昵称
                friend.setNickName(cursor.getString(cursor.getColumnIndex(NICKNAME)));
                // 名称首字拼音
                friend.setHeader(cursor.getString(cursor.getColumnIndex(NAME_PINYIN)));
                //学校/园所 名字
                friend.setUserDepartment(cursor.getString(cursor.getColumnIndex(USER_DEPARTMENT)));
                //真实名字
                friend.setName(cursor.getString(cursor.getColumnIndex(NAME_REALLY)));
                friend.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                friend.setAvatarUrl(cursor.getString(cursor.getColumnIndex(AVATAR_URL)));
                //用户类型
                friend.setUserType(cursor.getInt(cursor.getColumnIndex(USER_TYPE)));
                friend.setUid(cursor.getString(cursor.getColumnIndex(UID)));
                friend.setAccount(cursor.getString(cursor.getColumnIndex(ACCOUNT)));
                friend.setRemark(cursor.getString(cursor.getColumnIndex(REMARK)));
                friend.setSignatures(cursor.getString(cursor.getColumnIndex(SIGNATURES)));

                //计算出首字母
                computeNamePinyin(friend);
                cursor.close();
            } else {
                cursor.close();
            }
        }
        // null when the database is not open or no row matched.
        return friend;
    }

    /**
     * 保存好友
     *
     * @param friend
     */
    public boolean saveFriend(Friend friend) {
        // Writes one friend as a full row through replace, without a transaction.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // 计算出好友姓名首字母
            ContentValues values = new ContentValues();
            // Runs before the header is put, so the stored name_pinyin matches the current name;
            // it also updates the header on the caller's Friend.
            computeNamePinyin(friend);

            values.put(UID, friend.getUid());
            //真实名字
            values.put(NAME_REALLY, friend.getRawName());
            //有昵称的话，补上昵称
            if (friend.getNickName() != null) {
                values.put(NICKNAME, friend.getNickName());
            }
            //聊天帐号
            values.put(CHAT_USERNAME, friend.getChatUsername());
            values.put(AVATAR_URL, friend.getAvatarUrl());
            //用户类型
            values.put(USER_TYPE, friend.getUserType());
            //学校/园所 名字
            values.put(USER_DEPARTMENT, friend.getUserDepartment());
            //帐号名字
            values.put(ACCOUNT, friend.getAccount());
            values.put(PHONE, friend.getPhone());
            //名称首字拼音
            values.put(NAME_PINYIN, friend.getHeader());
            values.put(SIGNATURES, friend.getSignatures());
            values.put(REMARK, friend.getRemark());

            // replace deletes a clashing row and inserts a new one. So when the nickname is null
            // and left out of values, that column takes its default instead of keeping the old
            // nickname.
            db.replace(TABLE_NAME, null, values);
            // true only says the database was open; the result of replace is not checked.
            return true;
        }
        return false;
    }

    /**
     * 计算好友名字首字母
     *
     * @param friend
     */
    private void computeNamePinyin(Friend friend) {
        // Header rules: the two special rows get "", a name starting with a digit gets "#", and
        // any other name gets the upper-cased first letter of HanziToPinyin's first token for its
        // first character, or "#" if that letter is not a to z. Example: a name starting with '8'
        // gets "#".
        String name = friend.getName();

        if ("item_new_friends".equals(friend.getChatUsername())
                || "item_groups".equals(friend.getChatUsername())) {
            friend.setHeader("");
        } else if (Character.isDigit(name.charAt(0))) {
            friend.setHeader("#");
        } else {
            // Needs a non-null, non-empty name and a non-empty first token target; otherwise
            // get(0), charAt or substring throws.
            friend.setHeader(HanziToPinyin.getInstance().get(name.substring(0, 1))
                    .get(0).target.substring(0, 1).toUpperCase());
            //有时候有些不符合规范的汉字或者没法生成英文字母的时候?
            char header = friend.getHeader().toLowerCase().charAt(0);
            // The check runs on the lower-cased letter, so 'Z' and 'z' both pass, while a digit,
            // symbol or non-Latin character from the conversion becomes "#".
            if (header < 'a' || header > 'z') {
                friend.setHeader("#");
            }
        }
    }

    /**
     * 更新好友信息
     * @param friend
     * @return
     */
    public boolean updateFriend(Friend friend) {
        // Overwrites the row whose uid matches; it never inserts.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // 名称首字拼音
            computeNamePinyin(friend);

            ContentValues values = new ContentValues();
            values.put(CHAT_USERNAME, friend.getChatUsername());
            // A null nickname is left out, so update keeps the stored nickname. Every other field,
            // null included, overwrites its column.
            if (friend.getNickName() != null) {
                values.put(NICKNAME, friend.getNickName());
            }
            values.put(ACCOUNT, friend.getAccount());
            values.put(NAME_REALLY, friend.getRawName());
            //名称首字拼音
            values.put(NAME_PINYIN, friend.getHeader());
            values.put(PHONE, friend.getPhone());
            values.put(USER_TYPE, friend.getUserType());
            //好友uid
            values.put(UID, friend.getUid());
            values.put(AVATAR_URL, friend.getAvatarUrl());
            values.put(USER_DEPARTMENT, friend.getUserDepartment());
            values.put(SIGNATURES, friend.getSignatures());
            values.put(REMARK, friend.getRemark());

            // The row is found by uid, so the chat username, account and the other columns can all
            // be changed here. A friend with no stored row is not added.
            int rt = db.update(TABLE_NAME, values, UID + "=?", new String[]{friend.getUid()});
            // true when at least one row changed; false when no row has this uid or the database
            // is not open.
            if (rt >= 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除好友
     *
     * @param chatUsername
     */
    public void deleteFriendByChatUsername(String chatUsername) {
        // Deletes every row with this chat username, not just one; when nothing matches, nothing
        // is deleted and nothing is reported.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(TABLE_NAME, CHAT_USERNAME + " = ?", new String[]{chatUsername});
        }
    }

    /**
     * 根据好友的uid删除好友
     * @param uid
     */
    public void deleteFriendByUid(String uid) {
        // Deletes all rows whose uid equals the given text; when nothing matches, nothing happens.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(TABLE_NAME, UID + " = ?", new String[]{uid});
        }
    }


    /**
     * 删除多个好友
     *
     * @param chatUsernameList
     */
    public void deleteFriendsByChatUsernames(List<String> chatUsernameList) {
        // All deletes share one transaction. If any delete throws, or the list is null, the
        // exception is printed and every delete of this call is rolled back. An empty list commits
        // an empty transaction.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                db.beginTransaction();
                for (String chatUsername : chatUsernameList) {
                    db.delete(TABLE_NAME, CHAT_USERNAME + " = ?", new String[]{chatUsername});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /** 根据好友的id删除好友
     * @param friendId 要删除的id
     */
    public void deleteFriendByUid(long friendId) {
        // Converts the id to decimal text, so 42 becomes "42", then runs the same uid = ? delete
        // as the String overload.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(TABLE_NAME, UID + " = ?", new String[]{String.valueOf(friendId)});
        }
    }
}
