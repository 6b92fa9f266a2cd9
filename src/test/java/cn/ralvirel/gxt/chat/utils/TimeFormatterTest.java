package cn.ralvirel.gxt.chat.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class TimeFormatterTest {

	@Test
	public void timesOnA24HourClockAndElapsedTimeFromTheTimestamp() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 15);
		today.set(Calendar.MINUTE, 5);
		assertEquals("15:05", TimeFormatter.formatTime(today.getTimeInMillis()));

		TimeFormatter.FormatOptions upToMinutes = new TimeFormatter.FormatOptions(false, true, true, true, true,
				true, false, false);
		assertEquals("5分", TimeFormatter.formatElapsed(System.currentTimeMillis() - 5 * 60000, upToMinutes));
	}
}
