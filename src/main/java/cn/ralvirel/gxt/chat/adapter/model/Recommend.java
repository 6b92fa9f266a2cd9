/*
 * Serializable description of one recommended entry: id, title, summary, avatar and content URL,
 * plus a category, an opening type and a package name. Its three constructors fill progressively
 * more of these fields. Fields a constructor does not take keep their initial values: empty
 * strings, category TYPE_TWO and type TYPE_NONE.
 */
package cn.ralvirel.gxt.chat.adapter.model;

import java.io.Serializable;

public class Recommend  implements Serializable {

    /**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -585062432406139540L;

	/**
	 * Leaves rid, summary and packageName empty, category at 2 and type at 0.
	 */
	public Recommend(String avatar, String contentUrl,String title){
    	this.avatar = avatar;
    	this.contentUrl = contentUrl;
    	this.title = title;
    }
    
    /**
     * Sets the five string fields; category stays 2 and type stays 0.
     */
    public Recommend(String rid,String avatar,String title,String summary,String contentUrl) {
		this.rid = rid;
		this.avatar = avatar;
		this.title = title;
		this.summary = summary;
		this.contentUrl = contentUrl;
	}
    
    /**
     * category is an Integer and is stored as given, so a null argument makes getCategory return
     * null. Callers that unbox it would then throw a NullPointerException.
     */
    public Recommend(String rid,String avatar,String title,String summary,String contentUrl,Integer category,int type,String packageName) {
		this.rid = rid;
		this.avatar = avatar;
		this.title = title;
		this.summary = summary;
		this.contentUrl = contentUrl;
		this.category = category;
		this.type = type;
		this.packageName = packageName;
	}
    
    /**
     * 应用类别，默认2
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_NONE = 0;
    /**
     * TYPE_DEFAULT evaluates to 1 and is not used to initialise category, which starts at TYPE_TWO
     * (2).
     */
    public static final int TYPE_DEFAULT = TYPE_ONE;
    private Integer category = TYPE_TWO;
    private String avatar = "";
    private String contentUrl = "";
    private String title = "";
    private String summary = "";
    
    /**
     * 打开应用方式，默认0
     */
    private int type = TYPE_NONE;
    /**
     * packageName and rid start as empty strings; only the longer constructors or the setters
     * change them.
     */
    private String packageName = "";
    private String rid = "";
    
	public Integer getCategory() {
		return category;
	}
	public void setCategory(Integer category) {
		this.category = category;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	@Override
	public String toString() {
		return "RecommendModel [category=" + category + ", avatar=" + avatar
				+ ", contentUrl=" + contentUrl + ", title=" + title
				+ ", summary=" + summary + ", type=" + type + ", packageName="
				+ packageName + ", rid=" + rid + "]";
	}
	
}
