/*
 * Turns millisecond timestamps into short Chinese display text. formatTime picks a date pattern
 * for one moment by comparing its year, month and day with now, and formatElapsed measures from a
 * moment to now through formatDuration. formatDuration subtracts calendar fields from milliseconds
 * up to years, borrowing from the next unit when a field goes negative, and can round each unit up
 * from the one below. It then hands the values largest first to appendUnit, whose returned flags
 * decide what later units may print. FormatOptions, built directly or through
 * FormatOptionsBuilder, says which units appear and whether to round.
 */
package cn.ralvirel.gxt.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 对于显示的beginTime时间戳，到结束为止的所经历的时间 ，
 * 按 yy/MM/DD/HH/mm/ss 格式显示
 */
public class TimeFormatter {

	/**
	 * Fixed once built: the constructors are the only places that set the fields. Its show getters
	 * are private, so only TimeFormatter reads them. The no-argument form shows no unit, so
	 * formatDuration returns an empty string with it.
	 */
	public static class FormatOptions {
		private boolean roundUp = false;

		private boolean showYears = false;//默认情况下，年份月份都不显示
		private boolean showMonths = false;
		private boolean showDays = false;

		private boolean showHours = false;
		private boolean showMinutes = false;
		private boolean showSeconds = false;
		private boolean showMillis = false;

		// avoid showing 5 days 60 hrs 25 min,round based on remaining smaller
		// unit if it equals bigger unit (makes sure result is ceil/floor value
		// off & intuitive)
		public FormatOptions() {

		}

		public FormatOptions(boolean roundUp, boolean showYears,
				boolean showMonths, boolean showDays, boolean showHours,
				boolean showMinutes, boolean showSeconds, boolean showMillis) {
			this.roundUp = roundUp;
			this.showYears = showYears;
			this.showMonths = showMonths;
			this.showDays = showDays;
			this.showHours = showHours;
			this.showMinutes = showMinutes;
			this.showSeconds = showSeconds;
			this.showMillis = showMillis;
		}

		public boolean isRoundUp() {
			return roundUp;
		}

		private boolean isShowYears() {
			return showYears;
		}

		private boolean isShowMonths() {
			return showMonths;
		}

		private boolean isShowDays() {
			return showDays;
		}

		private boolean isShowHours() {
			return showHours;
		}

		private boolean isShowMinutes() {
			return showMinutes;
		}

		private boolean isShowSeconds() {
			return showSeconds;
		}

		private boolean isShowMillis() {
			return showMillis;
		}

		/**
		 * Collects the same eight flags, all false by default, and copies them into a new
		 * FormatOptions on build. The show setters return the builder for chaining, but setRoundUp
		 * returns nothing, so call it as a separate statement.
		 */
		public static class FormatOptionsBuilder {
			private boolean showYears = false;
			private boolean showMonths = false;
			private boolean showDays = false;

			private boolean showHours = false;
			private boolean showMinutes = false;
			private boolean showSeconds = false;
			private boolean showMillis = false;
			private boolean roundUp = false;

			public FormatOptions build() {
				return new FormatOptions(roundUp, showYears, showMonths,
						showDays, showHours, showMinutes, showSeconds,
						showMillis);
			}

			public FormatOptionsBuilder setShowYears(boolean showYears) {
				this.showYears = showYears;
				return this;
			}

			public FormatOptionsBuilder setShowMonths(boolean showMonths) {
				this.showMonths = showMonths;
				return this;
			}

			public FormatOptionsBuilder setShowDays(boolean showDays) {
				this.showDays = showDays;
				return this;
			}

			public FormatOptionsBuilder setShowHours(boolean showHours) {
				this.showHours = showHours;
				return this;
			}

			public FormatOptionsBuilder setShowMinutes(boolean showMinutes) {
				this.showMinutes = showMinutes;
				return this;
			}

			public FormatOptionsBuilder setShowSeconds(boolean showSeconds) {
				this.showSeconds = showSeconds;
				return this;
			}

			public FormatOptionsBuilder setShowMillis(boolean showMillis) {
				this.showMillis = showMillis;
				return this;
			}

			public boolean isRoundUp() {
				return roundUp;
			}

			public void setRoundUp(boolean roundUp) {
				this.roundUp = roundUp;
			}

			public boolean isShowMillis() {
				return showMillis;
			}

			public boolean isShowYears() {
				return showYears;
			}

			public boolean isShowMonths() {
				return showMonths;
			}

			public boolean isShowDays() {
				return showDays;
			}

			public boolean isShowHours() {
				return showHours;
			}

			public boolean isShowMinutes() {
				return showMinutes;
			}

			public boolean isShowSeconds() {
				return showSeconds;
			}
		}
	}

	
	/**
	 * 获取消息显示真正的时间
	 */
	public static String formatTime(long millis) {

		Calendar historyCal = new GregorianCalendar();
		historyCal.setTimeInMillis(millis);

		// 现在的时间
		Calendar nowCal = new GregorianCalendar();
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat
				.getDateTimeInstance();
		String formattedTime = null;
		// Checks from the largest field down, comparing each field alone: a stamp in another year
		// shows yyyy-MM-dd, and one in another month of the same year shows MM-dd, even if it is
		// only hours away.
		if (nowCal.get(Calendar.YEAR) != historyCal.get(Calendar.YEAR)) {
			sdf.applyPattern("yyyy-MM-dd");
			formattedTime = sdf.format(historyCal.getTime());
		} else if (nowCal.get(Calendar.MONTH) != historyCal.get(Calendar.MONTH)) {
			sdf.applyPattern("MM-dd");
			formattedTime = sdf.format(historyCal.getTime());
		} else if (nowCal.get(Calendar.DAY_OF_MONTH) != historyCal
				.get(Calendar.DAY_OF_MONTH)) {
			// 昨天
			if (nowCal.get(Calendar.DAY_OF_MONTH) - 1 == historyCal
					.get(Calendar.DAY_OF_MONTH)) {
				// "HH" is the 24-hour clock, so 15:05 shows as 15:05, not as 03:05.
				sdf.applyPattern("HH:mm");
				// Within one month, a day number one below today's (e.g. 14 when today is 15) gets
				// the 昨天 prefix, one above (16) gets 明天, and any other day shows MM-dd HH:mm.
				formattedTime = "昨天" + "  " + sdf.format(historyCal.getTime());
			}// 明天
			else if (nowCal.get(Calendar.DAY_OF_MONTH) + 1 == historyCal
					.get(Calendar.DAY_OF_MONTH)) {
				sdf.applyPattern("HH:mm");
				formattedTime = "明天" + "  " + sdf.format(historyCal.getTime());
			}// 更加久远
			else {
				sdf.applyPattern("MM-dd HH:mm");
				formattedTime = sdf.format(historyCal.getTime());
			}
		} else {
			// On the same day, only the 24-hour time is shown.
			sdf.applyPattern("HH:mm");
			formattedTime = sdf.format(historyCal.getTime());
		}
		return formattedTime;
	}

	/**
	 * 显示时间戳经历的时间
	 */
	public static String formatElapsed(final long beginTime,
			final FormatOptions options) {

		// The end is the device clock at call time; a beginTime in the future still works because
		// formatDuration swaps the ends.
		long endTime = System.currentTimeMillis();
		return formatDuration(beginTime, endTime, options);
	}

	 /**
     * Format result to nearest values
     *
     * @param beginTime start of the span, a timestamp in millis
     */
    public static String formatDuration(final long beginTime, final long endTime, FormatOptions options) {

        // Null options hides every unit, which gives an empty result.
        if (options == null) {
            options = new FormatOptions();
        }

        Calendar beginCal = new GregorianCalendar();
        Calendar endCal = new GregorianCalendar();

        // Orders the two ends so begin is never after end; the text carries no sign, so 5 s
        // forward and 5 s back format the same.
        if (beginTime > endTime) {
            beginCal.setTimeInMillis(endTime);
            endCal.setTimeInMillis(beginTime);
        } else {
            beginCal.setTimeInMillis(beginTime);
            endCal.setTimeInMillis(endTime);
        }
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        sdf.applyPattern("yyyy-MM-dd HH:mm");
        // Both ends are also printed to standard output as yyyy-MM-dd HH:mm; this does not affect
        // the result.
        System.out.println(sdf.format(beginCal.getTime()));
        System.out.println(sdf.format(endCal.getTime()));
        StringBuffer suffixDescription = new StringBuffer();

        int year, month, day, hour, minute, second, millis;
        Boolean roundUp = options.isRoundUp();

        // millis
        millis = endCal.get(Calendar.MILLISECOND) - beginCal.get(Calendar.MILLISECOND);
        // Borrowing works like column subtraction: begin millis 800 and end 300 give -500, stored
        // as 500 with one second borrowed, which the seconds step then subtracts.
        int seconds_borrowed = 0;
        if (millis < 0) {
            millis = 1000 + millis;
            seconds_borrowed++;
        }

        // seconds, rounded up by millis
        second = endCal.get(Calendar.SECOND) - beginCal.get(Calendar.SECOND) - seconds_borrowed;
        int minutes_borrowed = 0;
        if (second < 0) {
            second = 60 + second;
            minutes_borrowed++;
        }
        // Each rounding looks only at the unit just below, after that unit's own rounding, and
        // leaves a zero unit at zero: e.g. 0 min 45 s stays 0 min.
        if (roundUp && second != 0 && millis >= 500) {
            second++;
        }

        // minutes, rounded up by seconds
        minute = endCal.get(Calendar.MINUTE) - beginCal.get(Calendar.MINUTE) - minutes_borrowed;
        int hours_borrowed = 0;
        if (minute < 0) {
            minute = 60 + minute;
            hours_borrowed++;
        }
        if (roundUp && minute != 0 && second >= 30) {
            minute++;
        }

        // hours, rounded up by minutes
        hour = endCal.get(Calendar.HOUR_OF_DAY) - beginCal.get(Calendar.HOUR_OF_DAY) - hours_borrowed;
        int days_borrowed = 0;
        if (hour < 0) {
            hour = 24 + hour;
            days_borrowed++;
        }
        if (roundUp && hour != 0 && minute >= 30) {
            hour++;
        }

        // days, rounded up by hours
        day = endCal.get(Calendar.DAY_OF_MONTH) - beginCal.get(Calendar.DAY_OF_MONTH) - days_borrowed;
        int months_borrowed = 0;
        // The day borrow uses the length of the month before endCal's month: when the span ends in
        // March, that is 28 or 29 days.
        Calendar dayCal = (Calendar) endCal.clone(); // Reference calendar for determining the previous month's last day
        dayCal.set(Calendar.DAY_OF_MONTH, 1); // Set temp calendar to first day of month
        dayCal.add(Calendar.DATE, -1); // Roll one day back to get last date of previous month
        if (day < 0) {
            months_borrowed++;
            day = dayCal.get(Calendar.DAY_OF_MONTH) + day;
        }
        if (roundUp && day != 0 && hour >= 12) {
            day++;
        }

        // months, rounded up by days
        month = endCal.get(Calendar.MONTH) - beginCal.get(Calendar.MONTH) - months_borrowed;
        int year_borrowed = 0;
        if (month < 0) {
            month = 12 + month;
            year_borrowed++;
        }
        // Months round up once the days reach half the length of the borrow month, by integer
        // division: 15 days when that month has 31 or 30 days, and 14 when it has 29 or 28.
        if (roundUp && month != 0 && day >= dayCal.get(Calendar.DAY_OF_MONTH) / 2) {
            month++;
        }

        // years, rounded up by months
        year = endCal.get(Calendar.YEAR) - beginCal.get(Calendar.YEAR) - year_borrowed;
        if (year < 0) {
            year = year - 1; // Move one year back incase negative time occurs
        }
        if (roundUp && year != 0 && month >= 6) {
            year = year + 1;
        }

        Boolean skipAppend = false; // When rounding up, skips further append operations once a value is appended
        Boolean omitZeroValues = true; // Omits zero values until the first value is appended
        Boolean[] appendResult;

        // append years
        appendResult = appendUnit(suffixDescription, options.isShowYears(), omitZeroValues, roundUp, skipAppend, year, "年");
        // appendUnit returns its updated flags in an array because Java passes the Boolean locals
        // by value. Each result feeds the next unit's call, so the units must go largest first.
        // Hidden units are not folded into smaller ones: with days hidden, 1 d 2 h shows as 2小时.
        omitZeroValues = appendResult[0];
        skipAppend = appendResult[1];

        // append months
        appendResult = appendUnit(suffixDescription, options.isShowMonths(), omitZeroValues, roundUp, skipAppend, month, "月");
        omitZeroValues = appendResult[0];
        skipAppend = appendResult[1];

        // append days
        appendResult = appendUnit(suffixDescription, options.isShowDays(), omitZeroValues, roundUp, skipAppend, day, "天");
        omitZeroValues = appendResult[0];
        skipAppend = appendResult[1];

        // append hours
        appendResult = appendUnit(suffixDescription, options.isShowHours(), omitZeroValues, roundUp, skipAppend, hour, "小时");
        omitZeroValues = appendResult[0];
        skipAppend = appendResult[1];

        // append minutes
        appendResult = appendUnit(suffixDescription, options.isShowMinutes(), omitZeroValues, roundUp, skipAppend, minute, "分");
        omitZeroValues = appendResult[0];
        skipAppend = appendResult[1];

        // append seconds
        appendResult = appendUnit(suffixDescription, options.isShowSeconds(), omitZeroValues, roundUp, skipAppend, second, "秒");
        omitZeroValues = appendResult[0];
        skipAppend = appendResult[1];

        // append millis
        appendUnit(suffixDescription, options.isShowMillis(), omitZeroValues, roundUp, skipAppend, millis, "毫秒");

        return suffixDescription.toString();
    }

    /**
     * Appends the value and unit name when the unit is shown and either an earlier unit was
     * printed or the value is non-zero; with roundUp, only the first printed unit appears. E.g.
     * with days, hours and minutes shown, 0 d 2 h 0 min gives "2小时0分" without rounding and "2小时"
     * with it.
     */
    private static Boolean[] appendUnit(StringBuffer suffixDescription, Boolean options, Boolean omitZeroValues, Boolean roundUp, Boolean skipAppend, int unitValue, String unitName) {
        Boolean result[] = new Boolean[2];

        if (options) // Options
        {
            if (!omitZeroValues || unitValue != 0) {
                if (!roundUp || !skipAppend) {
                    suffixDescription.append(unitValue).append(unitName);
                    omitZeroValues = false;
                    skipAppend = true;
                }
            }
        }

        result[0] = omitZeroValues;
        result[1] = skipAppend;
        return result;
    }
}
