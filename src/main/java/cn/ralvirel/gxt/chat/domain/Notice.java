/*
 * Holds an announcement tied to a chat message, with a read flag kept locally, and is
 * Serializable. remoteTime is turned into date strings in the device's default time zone. A link
 * counts only for link-type notices, and equality and hashing use the notice id alone.
 */
package cn.ralvirel.gxt.chat.domain;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Notice implements Serializable{
	/**
	 * 普通消息
	 */
	public static final int TYPE_MESSAGE = 1;
	/**
	 * 带链接的消息
	 */
	public static final int TYPE_LINK = 2;
	/**
	 * 默认类型
	 */
	public static final int TYPE_NONE = 0;
	/**
	 * Has the same value as TYPE_MESSAGE, so the two cannot be told apart by value.
	 */
	public static final int TYPE_SYSTEM = 1;
	
	private static final long serialVersionUID = 7931470932404445816L;
	/**
	 * 公告Id
	 */
	private String id;
	/**
	 * 关联的环信MsgId
	 */
	private String chatMsgId;
	/**
	 * 标题
	 */
	private String title;
	private String from;
	/**
	 * Milliseconds since the epoch, as the format methods pass it to Calendar.setTimeInMillis.
	 */
	private long remoteTime;
	/**
	 * 公告内容
	 */
	private String content;
	private String gotoUrl;
	/**
	 * 公告类型
	 */
	private int type;
	/**
	 * 是否已读(本地)
	 */
	private boolean isRead = false;

	

	public Notice(String id, String chatMsgId, String title, String from,
			long remoteTime, String content, String url, int type,
			boolean isRead) {
		this.id = id;
		this.chatMsgId = chatMsgId;
		this.title = title;
		this.from = from;
		this.remoteTime = remoteTime;
		this.content = content;
		// The url parameter is stored as gotoUrl.
		this.gotoUrl = url;
		this.type = type;
		this.isRead = isRead;
	}
	
	public String formatMonthDay() {
		Calendar c = new GregorianCalendar();
		c.setTimeInMillis(remoteTime);
		// A new SimpleDateFormat on each call means no formatter is shared between threads.
		return new SimpleDateFormat("MM-dd").format(c.getTime());
	}

	public String formatDate() {
		Calendar c = new GregorianCalendar();
		c.setTimeInMillis(remoteTime);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	public String getChatMsgId() {
		return chatMsgId;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public String getContent() {
		return content;
	}

	public boolean isRead() {
		return isRead;
	}

	public String getFrom() {
		return from;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean hasGotoUrl() {
		// A URL on a notice of any other type is ignored: TYPE_MESSAGE with a URL gives false, and
		// TYPE_LINK with "" gives false.
		return type == Notice.TYPE_LINK && gotoUrl != null
				&& !"".equals(gotoUrl);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id hashes to 31, and equals treats two null ids as equal.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "Notice [id=" + id + ", chatMsgId=" + chatMsgId + ", title="
				+ title + ", from=" + from + ", remoteTime=" + remoteTime
				+ ", content=" + content + ", gotoUrl=" + gotoUrl + ", type="
				+ type + ", isRead=" + isRead + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Notice other = (Notice) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
}
