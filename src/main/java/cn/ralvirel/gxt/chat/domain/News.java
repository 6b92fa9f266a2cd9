/*
 * Carries one news item for display; it is set once through the constructor and read through
 * getters. Equality and hashing depend on the numeric id only.
 */
package cn.ralvirel.gxt.chat.domain;

public class News {
	private int id;
	private String title;
	private String summary;
	private String time;
	private String from;
	private String imageUrl;
	private int type;
	private String goToUrl;
	public News(int id, String title, String summary,String time,
			String from,String imageUrl,int type,String goToUrl) {
		this.id=id;
		this.title = title;
		this.summary = summary;
		this.time = time;
		this.from=from;
		this.imageUrl=imageUrl;
		this.type=type;
		this.goToUrl=goToUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getTitle() {
		return title;
	}
	public String getSummary() {
		return summary;
	}
	public String getTime() {
		return time;
	}
	public String getFrom() {
		return from;
	}
	public int getType() {
		return type;
	}
	
	public String getGoToUrl() {
		return goToUrl;
	}
	
	
	/**
	 * imageUrl is left out of this text.
	 */
	@Override
	public String toString() {
		return "News [id=" + id + ", title=" + title + ", summary=" + summary
				+ ", time=" + time + ", from=" + from + ", type=" + type
				+ ", goToUrl=" + goToUrl + "]";
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With prime 31 and a start of 1 the hash is 31 + id; id 5 gives 36.
		result = prime * result + id;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so an instance of a subclass never equals a News, even
		// with the same id.
		if (getClass() != obj.getClass())
			return false;
		News other = (News) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	
	
}
