/*
 * Holds one campaign's display data and works out its state on each call, from a status code and
 * from an end time checked against the device clock. isEnded gates isEndingSoon, and the text
 * getters format the days left and the interest count for display.
 */
package cn.ralvirel.gxt.chat.domain;

import cn.ralvirel.gxt.chat.api.ImageItem;

import java.util.List;

public class Campaign {
	private String title;
	private String cover;
	private int priority;
	private String url;
	/**
	 * 封面上标签内容
	 */
	private List<ImageItem> tags;
	/**
	 * 活动结束时间
	 */
	private long endTime;
	/**
	 * 感兴趣的人
	 */
	private int interestCount;
	/**
	 * 活动状态 - 已结束
	 */
	private static final int STATUS_ENDED = 3;
	/**
	 * Compared with STATUS_ENDED by isEnded; any other value leaves the answer to endTime.
	 */
	private int status;
	public Campaign(String title, String cover, int priority, String url,
			long endTime,int interestCount, int status,List<ImageItem> tags) {
		this.status=status;
		this.title = title;
		this.cover = cover;
		this.priority = priority;
		this.url = url;
		this.endTime = endTime;
		this.interestCount=interestCount;
		this.tags=tags;
	}
	public String getTitle() {
		return title;
	}
	public String getCover() {
		return cover;
	}
	public int getPriority() {
		return priority;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * 活动已结束
	 * @return
	 */
	public boolean isEnded() {
		// An ended status wins even when endTime is still ahead; endTime is in milliseconds, the
		// unit of System.currentTimeMillis.
		return status==STATUS_ENDED || endTime <= System.currentTimeMillis();
	}
	/**
	 * 活动将结束
	 * @return
	 */
	public boolean isEndingSoon() {
		// True only when the campaign has not ended and has fewer than 24 hours left: 23 hours
		// left gives true, 25 hours gives false.
		return isEnded() ? false : (endTime - System.currentTimeMillis()) < (24 * 60 * 60 * 1000l);
	}
	/**
	 * 还剩几天
	 * @return
	 */
	public String getDaysLeft(){
		// Integer division truncates toward zero, so 47 hours left gives "1"; once endTime has
		// passed the result is zero or negative.
		long day=(endTime-System.currentTimeMillis())/3600/1000/24;
		return String.valueOf(day);
	}
	/**
	 * 有几个人感兴趣？
	 * @return
	 */
	public String getInterestText() {
		String temp = "";
		// Only counts above 10000 are shortened, with truncation: 25300 gives "2万人感兴趣", while
		// exactly 10000 stays "10000人感兴趣".
		if (interestCount > 10000) {
			temp = String.valueOf(interestCount / 10000) + "万";
		} else {
			temp = String.valueOf(interestCount);
		}
		return (temp += "人感兴趣");
	}
	public List<ImageItem> getTags(){
		return tags;
	}
	
	
}
