/*
 * Holds one subscription item and formats its millisecond timestamp for lists. It gives either a
 * month-day or a relative label chosen from calendar fields of the device's current date. Equality
 * and hashing use the name, not the numeric id, and setName is the only mutator.
 */
package cn.ralvirel.gxt.chat.domain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Subscription {
	private int id;
	private String name;
	private String title;
	private String summary;
	private long time;
	private String from;
	private String imgUrl;
	private int type;
	private String goToUrl;

	public Subscription(int id, String name, String title, String summary,
			long time, String from, String imgUrl, int type, String goToUrl) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.summary = summary;
		this.time = time;
		this.from = from;
		this.imgUrl = imgUrl;
		this.type = type;
		this.goToUrl = goToUrl;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String formatMonthDay() {
		Calendar c = new GregorianCalendar();
		c.setTimeInMillis(time);
		return new SimpleDateFormat("MM-dd").format(c.getTime());
	}

	/**
	 * Buckets by calendar fields, not elapsed time. A different year gives yyyy-MM-dd. A different
	 * month gives MM-dd. The previous day of the same month gives 昨天 plus the time. Another day
	 * gives MM-dd HH:mm. Today gives HH:mm.
	 */
	public String formatRelativeTime() {
		
		// The stored time in the default time zone, compared field by field with today below.
		Calendar messageTime = new GregorianCalendar();
		messageTime.setTimeInMillis(time);
		
		// A new GregorianCalendar holds the current moment.
		Calendar today = new GregorianCalendar();
		
		// Year is checked first, so 31 December of last year, seen on 1 January, shows a full date
		// and not 昨天.
		if (today.get(Calendar.YEAR) != messageTime.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd").format(messageTime.getTime());
		}
		
		// The month check comes before the day check, so on the 1st a message from the last day of
		// the previous month gives MM-dd, not 昨天.
		if (today.get(Calendar.MONTH) != messageTime.get(Calendar.MONTH)) {
			return new SimpleDateFormat("MM-dd").format(messageTime.getTime());
		}
		
		if (today.get(Calendar.DAY_OF_MONTH) != messageTime.get(Calendar.DAY_OF_MONTH)) {
			// Only the day right before today within the same month counts. On the 15th, a 09:30
			// message from the 14th gives "昨天  09:30", with two spaces; one from the 10th gives
			// the MM-dd HH:mm form.
			if (today.get(Calendar.DAY_OF_MONTH) - 1 == messageTime.get(Calendar.DAY_OF_MONTH)) {
				return "昨天" + "  " + new SimpleDateFormat("HH:mm").format(messageTime.getTime());
			}
			return new SimpleDateFormat("MM-dd HH:mm").format(messageTime.getTime());
		}
		
		// HH is the 24-hour field, so 14:05 prints as 14:05.
		return new SimpleDateFormat("HH:mm").format(messageTime.getTime());
	}
	
	public String getFrom() {
		return from;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getType() {
		return type;
	}

	public String getGoToUrl() {
		return goToUrl;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		return "Subscription [id=" + id + ", title=" + title + ", summary="
				+ summary + ", time=" + time + ", from=" + from + ", imgUrl="
				+ imgUrl + ", type=" + type + ", goToUrl=" + goToUrl + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash comes from name, the field equals compares. Calling setName on an element held
		// in a hash set or map makes it unfindable there.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Subscription other = (Subscription) obj;
		// Two null names are equal, and id is never compared.
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

}
