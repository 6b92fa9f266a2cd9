/*
 * Keeps a map from a school account's chat username to its school name in the school_account
 * table. replaceAll takes "username,name" strings, splits each at its first comma, and rewrites
 * the whole table inside one transaction; getSchoolNameMap reads every row back into a HashMap. If
 * any entry fails, the transaction is not committed and the previous rows remain.
 */
package cn.ralvirel.gxt.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;

/**
 * 学校公众号数据库
 */
public class SchoolAccountDao {
	public static final String TABLE_NAME = "school_account";
	public static final String COLUMN_CHAT_USERNAME = "chat_username";
	public static final String COLUMN_SCHOOL_NAME = "school_name";

	private ChatDbHelper dbHelper;

	public SchoolAccountDao(Context context) {
		dbHelper = ChatDbHelper.getInstance(context);
	}
	/**
	 * 获取学校公众号列表
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> getSchoolNameMap() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		HashMap<String, String> result = null;
		// A closed database gives an empty map rather than null.
		if (!db.isOpen()) {
			result = new HashMap<String, String>(1);
		} else {
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
			result = new HashMap<String, String>(cursor.getCount());
			while (cursor.moveToNext()) {
				// A username stored more than once keeps the school name of the last row read.
				result.put(cursor.getString(cursor.getColumnIndex(COLUMN_CHAT_USERNAME)),
						cursor.getString(cursor.getColumnIndex(COLUMN_SCHOOL_NAME)));
			}
			cursor.close();
		}
		return result;
	}
	/**
	 * 更新学校公众号列表
	 * @param schoolAccount
	 */
	public void replaceAll(List<String> schoolAccount) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			try {
				db.beginTransaction();
				// Deleting all rows first makes the new list replace the old one entirely, and an
				// empty list leaves the table empty.
				db.delete(TABLE_NAME, null, null);
				for (String s : schoolAccount) {
					// An entry without a comma makes indexOf return -1 and substring throw. The
					// catch then rolls back the delete and the inserts of this call.
					String[] contents = splitAccountAndName(s);
					ContentValues values = new ContentValues();
					values.put(COLUMN_CHAT_USERNAME, contents[0]);
					values.put(COLUMN_SCHOOL_NAME, contents[1]);
					db.replace(TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	/**
	 * 拆分username和name
	 * @param s
	 * @return
	 */
	private String[] splitAccountAndName(String s) {
		// Splits at the first comma only. For example, "u1,A,B" gives "u1" and "A,B", and "u1,"
		// gives "u1" and an empty name.
		int index = s.indexOf(",");
		return new String[] { s.substring(0, index),
				s.substring(index + 1, s.length()) };
	}
}
