package cn.ralvirel.gxt.chat.domain;

/**
 * Public-field holder with no behaviour. status is 1 if joined before, 0 if not.
 */
public class Info {
	public int id;
	/**
	 * 群名称
	 */
	public String name;
	/**
	 * 群头像
	 */
	public String avatar;
	/**
	 * 成员数量
	 */
	public int count;
	/**
	 * 1 已加入过，0 未加入
	 */
	public int status;
	/**
	 * 视频时长（秒）
	 */
	public int duration;
	/**
	 * 视频大小（字节）
	 */
	public long size;
	/**
	 * 视频文件路径
	 */
	public String filePath;
	
}
