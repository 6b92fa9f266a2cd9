/*
 * Reads and updates notices in the notice table: counting unread ones, marking all read, reading
 * them newest id first whole or by page, and deleting one by id. The isread column is an integer
 * in which 0 is counted as unread, 1 is written by the mark methods, and 1 alone reads back as
 * true. getAll is getNoticesPage with no page given.
 */
package cn.ralvirel.gxt.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvirel.gxt.chat.domain.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticeDao {
    
	public static final String TABLE_NAME = "notice";
    
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_REMOTE_TIME = "remote_time";
    public static final String COLUMN_LOCAL_TIME = "local_time";
    public static final String COLUMN_CONTENT_DESC = "content_desc";
    public static final String COLUMN_GOTO_URL = "goto_url";
    public static final String COLUMN_MSG_TYPE = "msg_type";
	public static final String COLUMN_IS_READ = "isread";
	
    private ChatDbHelper dbHelper;
    
    public NoticeDao(Context context) {
    	dbHelper = ChatDbHelper.getInstance(context);
    }
    
    public long getUnreadCount(){
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	// Counts unread notices by selecting just the id column of rows whose isread is "0" and
    	// taking the cursor's row count.
    	Cursor c = db.query(TABLE_NAME, new String[]{COLUMN_ID},COLUMN_IS_READ+"=?",new String[]{"0"}, null, null, null);
    	long cnt = c.getCount();
    	c.close();
    	return cnt;
    }
    
    public void markAllRead(){
    	SQLiteDatabase db = dbHelper.getWritableDatabase();    
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_READ, 1);
		// A null where clause updates every row of the table.
		db.update(TABLE_NAME, values, null, null);
    }
    
    
    public boolean save(Notice notice){
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	return false;
    }
    
    public List<Notice> getAll(){
        return getNoticesPage(null, null);
    }

    public List<Notice> getNoticesPage(Integer page, Integer rows) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	Cursor cursor = null;
    	// A null or negative page means no paging: every row is returned.
    	if (page == null || page < 0) {
    		cursor = db.query(TABLE_NAME, null, null, null, null, null,
    				NoticeDao.COLUMN_ID + " desc");
    	} else {
    		// A missing or negative page size falls back to 10 rows per page.
    		if (rows == null || rows < 0) {
				rows = 10;
			}
    		// Pages count from 0. For example, page 2 with 10 rows gives offset 20 and a limit of
    		// "20,10", which skips 20 rows and returns the next 10, that is rows 21 to 30 in
    		// id-descending order.
    		int offset = page * rows;
    		cursor = db.query(TABLE_NAME, null, null, null, null, null,
    				NoticeDao.COLUMN_ID + " desc", offset+","+rows);
    	}
    	List<Notice> notices = new ArrayList<Notice>();
    	if(cursor != null){
    		while (cursor.moveToNext()) {
    			// The second and fourth constructor arguments are passed as null, and the image
    			// and local_time columns are not read. isread becomes true only when it equals 1.
    			notices.add(new Notice(cursor.getString(cursor.getColumnIndex(COLUMN_ID)), null,
    					cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)), null,
    					cursor.getLong(cursor.getColumnIndex(COLUMN_REMOTE_TIME)),
    					cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_DESC)),
    					cursor.getString(cursor.getColumnIndex(COLUMN_GOTO_URL)),
    					cursor.getInt(cursor.getColumnIndex(COLUMN_MSG_TYPE)),
    					cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ)) == 1));
    		}
    		cursor.close();
    	}
        return notices;
    }
    
    public List<Notice> getEmptyNotices(){
        return new ArrayList<Notice>();
    }
    
    public void deleteById(String id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{id});
		}
    }
    
    public void markAllReadIfOpen(){
    	SQLiteDatabase db = dbHelper.getWritableDatabase();    
    	// Same update as markAllRead, skipped when the database is not open.
    	if (db.isOpen()) {
    		ContentValues values = new ContentValues();
    		values.put(COLUMN_IS_READ, 1);
    		db.update(TABLE_NAME, values, null, null);
		}
    }

	public List<Notice> identity(List<Notice> sources) {
		return sources;
	}
}
