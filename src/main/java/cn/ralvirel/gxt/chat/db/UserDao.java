/*
 * Maps User objects to rows of the users table through ChatDbHelper. save clears the table before
 * inserting, so afterwards the table holds at most one row. findByChatUsername reads a row back by
 * chat username, update rewrites a row matched by user id, and updateAvatarUrl changes only the
 * avatar column. Each method fetches the writable database itself.
 */
package cn.ralvirel.gxt.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvirel.gxt.chat.api.User;

public class UserDao {
    /**
     * Reads and writes both use these names, so renaming one changes the column that every method
     * touches.
     */
    public static final String TABLE_USERS = "users";
    public static final String COLUMN_USER_ID = "userid";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_NICKNAME = "nickname";
    public static final String COLUMN_AVATAR_URL = "avatar_url";
    public static final String COLUMN_AVATAR_SMALL_URL = "avatar_small_url";
    public static final String COLUMN_CHAT_USERNAME = "chat_username";
    public static final String COLUMN_CHAT_PASSWORD = "chat_password";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_USER_TYPE = "user_type";
    public static final String COLUMN_SCHOOL_ID = "school_id";
    public static final String COLUMN_SCHOOL_NAME = "school_name";

    /**
     * Only the helper is kept; each method fetches the database from it again.
     */
    private ChatDbHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = ChatDbHelper.getInstance(context);
    }


    public User findByChatUsername(String chatUsername) {
        User user = null;
        // A null name returns null without querying.
        if (chatUsername != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // If the database is not open, the method returns null, the same as when no row
            // matches.
            if (db.isOpen()) {
                String columns[] = {COLUMN_USER_ID, COLUMN_TOKEN, COLUMN_USERNAME, COLUMN_NICKNAME, COLUMN_AVATAR_URL,
                        COLUMN_AVATAR_SMALL_URL, COLUMN_CHAT_USERNAME, COLUMN_CHAT_PASSWORD, COLUMN_PHONE, COLUMN_USER_TYPE, COLUMN_SCHOOL_ID, COLUMN_SCHOOL_NAME};
                String selection = COLUMN_CHAT_USERNAME + "=?" ;
                String[] selectionArgs = {chatUsername};
                Cursor cursor = db.query(TABLE_USERS, columns, selection, selectionArgs, null, null, null);
                // Only the first matching row is used; since save keeps a single row, there is at
                // most one anyway.
                if (cursor.moveToNext()) {
                    // The arguments follow the User constructor's order, with schoolName before
                    // schoolId. Columns are looked up by name, so their order in the columns array
                    // does not matter, as long as every column read here is listed there.
                    user = new User(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_TOKEN)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_NICKNAME)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR_URL)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR_SMALL_URL)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_CHAT_USERNAME)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_CHAT_PASSWORD)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_PHONE)),
                            cursor.getInt(cursor.getColumnIndex(COLUMN_USER_TYPE)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_SCHOOL_NAME)),
                            cursor.getInt(cursor.getColumnIndex(COLUMN_SCHOOL_ID))
                    );
                }
                // Closed only after the values have been read into the User.
                cursor.close();
            }
        }
        return user;
    }


    /**
     * Matches by chat username and returns true if at least one row changed; an unknown name gives
     * false.
     */
    public boolean updateAvatarUrl(String chatUsername, String avatarUrl) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_AVATAR_URL, avatarUrl);
        return db.update(TABLE_USERS, values, COLUMN_CHAT_USERNAME + "=?", new String[]{chatUsername}) >= 1;
    }


    public boolean save(User user) {
        boolean result = false;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Deleting every row first leaves the table holding only the user being saved, so the
            // row of any earlier account, token included, is dropped.
            db.delete(TABLE_USERS, null, null);

            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, user.getUid());
            values.put(COLUMN_USERNAME, user.getUsername());
            values.put(COLUMN_TOKEN, user.getToken());
            values.put(COLUMN_NICKNAME, user.getNickname());
            values.put(COLUMN_AVATAR_URL, user.getAvatar());
            values.put(COLUMN_AVATAR_SMALL_URL, user.getAvatarSmall());
            values.put(COLUMN_CHAT_USERNAME, user.getChatUsername());
            values.put(COLUMN_CHAT_PASSWORD, user.getChatPassword());
            values.put(COLUMN_PHONE, user.getPhone());
            values.put(COLUMN_USER_TYPE, user.getUserType());
            values.put(COLUMN_SCHOOL_NAME, user.getSchoolName());
            values.put(COLUMN_SCHOOL_ID, user.getSchoolId());
            // replace returns -1 on failure, so result is true once the row is written. If the
            // database is not open, the table is left untouched and false is returned.
            result = (db.replace(TABLE_USERS, null, values) != -1);
        }
        return result;
    }

    /**
     * Matches the row by uid and rewrites every column, userid included. It returns true only if a
     * row changed, so a user that was never saved gives false and nothing is inserted.
     */
    public boolean update(User user) {
        boolean result = false;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, user.getUid());
            values.put(COLUMN_USERNAME, user.getUsername());
            values.put(COLUMN_TOKEN, user.getToken());
            values.put(COLUMN_NICKNAME, user.getNickname());
            values.put(COLUMN_AVATAR_URL, user.getAvatar());
            values.put(COLUMN_AVATAR_SMALL_URL, user.getAvatarSmall());
            values.put(COLUMN_CHAT_USERNAME, user.getChatUsername());
            values.put(COLUMN_CHAT_PASSWORD, user.getChatPassword());
            values.put(COLUMN_PHONE, user.getPhone());
            values.put(COLUMN_USER_TYPE, user.getUserType());
            values.put(COLUMN_SCHOOL_NAME, user.getSchoolName());
            values.put(COLUMN_SCHOOL_ID, user.getSchoolId());
            result =  (db.update(TABLE_USERS, values, COLUMN_USER_ID + "=?", new String[]{user.getUid()}) >= 1);
        }
        return result;
    }
}
