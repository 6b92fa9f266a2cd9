/*
 * Keeps friend and group invitation messages in the new_friends_msgs table. insert writes one
 * message and reads back its row id; update and updateById change a row matched by its id; getAll
 * reads every row highest id first; deleteByUsername drops a sender's messages. Status is stored
 * as the ordinal of InviteMessage.InvitationStatus and turned back into the constant by getAll, so
 * the order of that enum's constants is part of the stored data. insert and update are
 * synchronized on the DAO object.
 */
package cn.ralvirel.gxt.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvirel.gxt.chat.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsMsgDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	
	public static final String COLUMN_ID = "id";
	
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_GROUP_ID = "groupid";
	public static final String COLUMN_GROUP_NAME = "groupname";

	public static final String COLUMN_AVATAR = "avatar";
	
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_REASON = "reason";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_IS_INVITE_FROM_ME = "isInviteFromMe";
	
	private ChatDbHelper dbHelper;
	
	public NewFriendsMsgDao(Context context) {
		dbHelper = ChatDbHelper.getInstance(context);
	}
	
	/********************************************************************************
	 * insert InviteMessage to DB
	 * 
	 * @param msg
	 * @return the automatically incremental id of item
	 */
	public synchronized Integer insert(InviteMessage msg) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Stays -1 if the id query yields no row; -1 is also returned when the database is not
			// open.
			int id = -1;
			ContentValues values = new ContentValues();
			values.put(COLUMN_USERNAME, msg.getFrom());
			values.put(COLUMN_GROUP_ID, msg.getGroupId());
			values.put(COLUMN_GROUP_NAME, msg.getGroupName());

			values.put(COLUMN_REASON, msg.getReason());
			values.put(COLUMN_TIME, msg.getTime());
			// The enum is stored by position: the first InvitationStatus constant is written as 0,
			// the second as 1, and so on.
			values.put(COLUMN_STATUS, msg.getStatus().ordinal());
			values.put(COLUMN_AVATAR, msg.getAvatar());

			// replace inserts the row, or on a uniqueness conflict removes the conflicting row and
			// inserts this one in its place.
			db.replace(TABLE_NAME, null, values);

			// last_insert_rowid() gives the row id of the latest insert on this connection.
			// Selecting it from the table repeats that value once per table row, and only the
			// first is read.
			Cursor cursor = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME, null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
			return id;
		}
		return -1;
	}
	

	/********************************************************************************
	 * update InviteMessage
	 * 
	 * @param msg
	 * @return -1
	 */
	public synchronized Integer update(InviteMessage msg) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();

			values.put(COLUMN_USERNAME, msg.getFrom());
			values.put(COLUMN_GROUP_NAME, msg.getGroupName());
			values.put(COLUMN_REASON, msg.getReason());
			values.put(COLUMN_TIME, msg.getTime());
			values.put(COLUMN_STATUS, msg.getStatus().ordinal());
			values.put(COLUMN_AVATAR, msg.getAvatar());

			// The id is turned into a string for the bind argument. If no row has that id, nothing
			// changes and no error is raised.
			db.update(TABLE_NAME, values, COLUMN_ID + "=?",
					new String[] { msg.getId() + "" });

		}
		return -1;
	}
	
	/********************************************************************************
	 * update a few columns of the table
	 * 
	 * @param id
	 * @param values
	 */
	public void updateById(int id, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.update(TABLE_NAME, values, COLUMN_ID + " = ?",new String[] {String.valueOf(id) });
		}
	}

	/********************************************************************************
	 * get the all InviteMessage in DB
	 * 
	 * @return list with all InviteMessage
	 */
	public List<InviteMessage> getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
					NewFriendsMsgDao.COLUMN_ID + " desc");
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				int id = cursor.getInt(cursor.getColumnIndex(NewFriendsMsgDao.COLUMN_ID));
				String username = cursor.getString(cursor.getColumnIndex(NewFriendsMsgDao.COLUMN_USERNAME));
				String groupid = cursor.getString(cursor.getColumnIndex(NewFriendsMsgDao.COLUMN_GROUP_ID));
				String groupname = cursor.getString(cursor.getColumnIndex(NewFriendsMsgDao.COLUMN_GROUP_NAME));

				String reason = cursor.getString(cursor.getColumnIndex(NewFriendsMsgDao.COLUMN_REASON));
				String avatar = cursor.getString(cursor.getColumnIndex(NewFriendsMsgDao.COLUMN_AVATAR));
				long time = cursor.getLong(cursor.getColumnIndex(NewFriendsMsgDao.COLUMN_TIME));
				int status = cursor.getInt(cursor.getColumnIndex(NewFriendsMsgDao.COLUMN_STATUS));
				msg.setId(id);
				msg.setFrom(username);
				msg.setGroupId(groupid);
				msg.setGroupName(groupname);
				msg.setReason(reason);
				msg.setTime(time);
				msg.setAvatar(avatar);
				// Maps the stored ordinal back to its constant. A value that matches none of the
				// listed constants leaves setStatus uncalled for that message.
				if (status == InviteMessage.InvitationStatus.BEINVITEED.ordinal()){
					msg.setStatus(InviteMessage.InvitationStatus.BEINVITEED);
				}else if (status == InviteMessage.InvitationStatus.BEAGREED.ordinal()){
					msg.setStatus(InviteMessage.InvitationStatus.BEAGREED);
				}else if (status == InviteMessage.InvitationStatus.BEREFUSED.ordinal()){
					msg.setStatus(InviteMessage.InvitationStatus.BEREFUSED);
				}else if (status == InviteMessage.InvitationStatus.AGREED.ordinal()){
					msg.setStatus(InviteMessage.InvitationStatus.AGREED);
				}else if (status == InviteMessage.InvitationStatus.REFUSED.ordinal()){
					msg.setStatus(InviteMessage.InvitationStatus.REFUSED);
				}else if (status == InviteMessage.InvitationStatus.BEAPPLYED.ordinal()){
					msg.setStatus(InviteMessage.InvitationStatus.BEAPPLYED);
				}else if (status == InviteMessage.InvitationStatus.INVITEED.ordinal()){
					msg.setStatus(InviteMessage.InvitationStatus.INVITEED);
				}

				msgs.add(msg);
			}
			cursor.close();
		}
		return msgs;
	}
	
	/**
	 * Removes every message whose username column equals the given name, whatever its group.
	 */
	public void deleteByUsername(String username){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			db.delete(TABLE_NAME, COLUMN_USERNAME+" = ?", new String[]{username});
		}
	}
	
}
