package cn.ralvirel.gxt.chat.db;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ralvirel.gxt.AppTestBase;

/** The school accounts as stored: SchoolAccountDao. */
public class SchoolNoticeDaoTest extends AppTestBase {

	@Test
	public void aFailedReplaceKeepsTheSchoolAccounts() {
		SchoolAccountDao dao = new SchoolAccountDao(RuntimeEnvironment.getApplication());
		dao.replaceAll(Arrays.asList("gxt900,实验小学"));
		// the second entry has no comma: nothing of this call is stored, the old accounts stay
		dao.replaceAll(Arrays.asList("gxt901,第二中学", "gxt902"));
		assertEquals("{gxt900=实验小学}", dao.getSchoolNameMap().toString());
	}
}
