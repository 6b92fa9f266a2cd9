/*
 * Caches recommended topics in the recommend table, keyed by r_id. replaceAll swaps the whole set
 * inside one transaction, insert and update write single rows, deleteById removes one, and getAll
 * reads back up to five with the highest ids. Every write maps the same seven Recommend getters to
 * the same columns, and each method returns false, 0 or an empty list when the database is not
 * open.
 */
package cn.ralvirel.gxt.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvirel.gxt.chat.adapter.model.Recommend;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库推荐话题表
 */
public class RecommendDao {
	public static final String TABLE_NAME = "recommend";
	
	public static final String COLUMN_ID = "r_id";
	public static final String COLUMN_NAME = "r_name";
	public static final String COLUMN_SUMMARY = "r_summary";
	public static final String COLUMN_AVATAR_URL = "r_avatar_url";
	public static final String COLUMN_CONTENT_URL = "r_content_url";
	public static final String COLUMN_TYPE = "r_type";
	public static final String COLUMN_PACKAGE = "r_package";

	private ChatDbHelper dbHelper;

	public RecommendDao(Context context) {
		dbHelper = ChatDbHelper.getInstance(context);
	}
	/**
	 * 按ID倒序获取最多5条
	 * @return
	 */
	public List<Recommend> getAll(){
		List<Recommend> result = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// The limit is carried in the orderBy argument, so the query ends with ORDER BY r_id
			// desc limit 5.
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_ID+" desc limit 5");
			// Sized from the cursor's row count, which is at most 5.
			result = new ArrayList<Recommend>(cursor.getCount());
			while(cursor.moveToNext()){
				// The sixth constructor argument is a fixed 0; it has no column in this table.
				result.add(new Recommend(
						cursor.getString(cursor.getColumnIndex(COLUMN_ID)),
						cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR_URL)),
						cursor.getString(cursor.getColumnIndex(COLUMN_NAME)),
						cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY)),
						cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_URL)),
						0,
						cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)),
						cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE))));
			}
			cursor.close();
		}
		// Covers a closed database, so callers always get a list, never null.
		if (result == null) {
			result = new ArrayList<Recommend>(0);
		}
		return result;
	}
	
	/**
	 * 批量插入数据
	 * @param recs
	 * @return boolean
	 */
	public boolean replaceAll(List<Recommend> recs){
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			try {
				db.beginTransaction();
				// Deleting every row and inserting the new set inside one transaction means an
				// exception rolls both back: the old rows stay and the method returns false.
				db.delete(TABLE_NAME, null, null);
				int size = recs.size();
				for(int i=0;i<size;i++){
					Recommend r = recs.get(i);
					ContentValues values = new ContentValues();
					values.put(COLUMN_ID, r.getRid());
					values.put(COLUMN_AVATAR_URL, r.getAvatar());
					values.put(COLUMN_CONTENT_URL, r.getContentUrl());
					values.put(COLUMN_NAME, r.getTitle());
					values.put(COLUMN_PACKAGE, r.getPackageName());
					values.put(COLUMN_SUMMARY, r.getSummary());
					values.put(COLUMN_TYPE, r.getType());
					// replace inserts each row, or on a uniqueness conflict removes the
					// conflicting row and writes this one.
					db.replace(TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
				// Set only after the transaction is marked successful, so true means the whole new
				// set is committed.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.endTransaction();
			}

		}
		return result;
	}
	/**
	 * 插入一条数据
	 * @param rec
	 * @return boolean
	 */
	public boolean insert(Recommend rec){
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, rec.getRid());
			values.put(COLUMN_AVATAR_URL, rec.getAvatar());
			values.put(COLUMN_CONTENT_URL, rec.getContentUrl());
			values.put(COLUMN_NAME, rec.getTitle());
			values.put(COLUMN_PACKAGE, rec.getPackageName());
			values.put(COLUMN_SUMMARY, rec.getSummary());
			values.put(COLUMN_TYPE, rec.getType());
			// replace returns -1 on failure and the new row id otherwise.
			if(db.replace(TABLE_NAME, null, values) != -1){
				result = true;
			}
		}
		return result;
	}
	/**
	 * 更新一条数据
	 * @param rec
	 * @return
	 */
	public boolean update(Recommend rec){
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, rec.getRid());
			values.put(COLUMN_AVATAR_URL, rec.getAvatar());
			values.put(COLUMN_CONTENT_URL, rec.getContentUrl());
			values.put(COLUMN_NAME, rec.getTitle());
			values.put(COLUMN_PACKAGE, rec.getPackageName());
			values.put(COLUMN_SUMMARY, rec.getSummary());
			values.put(COLUMN_TYPE, rec.getType());
			// update returns how many rows changed, so true means at least one row had this r_id.
			// The id is also written, with the same value it is matched on.
			if(db.update(TABLE_NAME, values, COLUMN_ID + "=?",new String[]{rec.getRid()}) != 0){
				result = true;
			}
		}
		return result;
	}
	/**
	 * 根据ID删除一条数据
	 * @param id
	 * @return
	 */
	public int deleteById(String id){
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Returns the number of rows deleted: 0 when no row has this id or the database is not
			// open.
			result = db.delete(TABLE_NAME, COLUMN_ID + " = ?",
					new String[] { id });
		}
		return result;
	}
}
