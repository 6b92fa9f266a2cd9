package cn.ralvirel.gxt.chat.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.chat.domain.Notice;

/** The school accounts and their notices as stored: SchoolAccountDao and NoticeDao. */
public class SchoolNoticeDaoTest extends AppTestBase {

	@Test
	public void aFailedReplaceKeepsTheSchoolAccounts() {
		SchoolAccountDao dao = new SchoolAccountDao(RuntimeEnvironment.getApplication());
		dao.replaceAll(Arrays.asList("gxt900,实验小学"));
		// the second entry has no comma: nothing of this call is stored, the old accounts stay
		dao.replaceAll(Arrays.asList("gxt901,第二中学", "gxt902"));
		assertEquals("{gxt900=实验小学}", dao.getSchoolNameMap().toString());
	}

	@Test
	public void storedNoticesAreReadNewestFirstAndByPage() {
		SQLiteDatabase db = ChatDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for (int id = 1; id <= 2; id++) {
			ContentValues values = new ContentValues();
			values.put(NoticeDao.COLUMN_ID, id);
			values.put(NoticeDao.COLUMN_TITLE, "通知" + id);
			values.put(NoticeDao.COLUMN_CONTENT_DESC, "明天开班会");
			values.put(NoticeDao.COLUMN_REMOTE_TIME, "1700000000000");
			values.put(NoticeDao.COLUMN_GOTO_URL, "http://x/" + id);
			values.put(NoticeDao.COLUMN_MSG_TYPE, 2);
			values.put(NoticeDao.COLUMN_IS_READ, id - 1);
			db.insert(NoticeDao.TABLE_NAME, null, values);
		}
		NoticeDao dao = new NoticeDao(RuntimeEnvironment.getApplication());
		List<Notice> all = dao.getAll();
		assertEquals(2, all.size());
		assertEquals("Notice [id=2, chatMsgId=null, title=通知2, from=null, remoteTime=1700000000000, "
				+ "content=明天开班会, gotoUrl=http://x/2, type=2, isRead=true]", all.get(0).toString());
		assertEquals(Arrays.asList(all.get(1)), dao.getNoticesPage(1, 1));
	}
}
