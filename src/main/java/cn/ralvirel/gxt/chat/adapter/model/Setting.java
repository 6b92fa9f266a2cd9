/*
 * Serializable model of one settings row: an int resource, a title and a category, normally one of
 * CATEGORY_ONE to CATEGORY_FOUR. The only constructor sets all three fields, so the field
 * initializers are always overwritten.
 */
package cn.ralvirel.gxt.chat.adapter.model;

import java.io.Serializable;

public class Setting implements Serializable {

	/**
     * 设置项类别
     */
    public static final int CATEGORY_ONE = 1;
    public static final int CATEGORY_TWO = 2;
    public static final int CATEGORY_THREE = 3;
    public static final int CATEGORY_FOUR = 4;
    
    /**
     * The arguments are stored without checks, so any int is accepted as category and any value as
     * resource.
     */
    public Setting(int resource, String title, int category) {
		this.resource = resource;
		this.title = title;
		this.category = category;
	}
    
    /**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 6411636486457495807L;
	
	/**
	 * The -1 initializer is replaced by the constructor argument on every construction.
	 */
	private int resource = -1;
    private String title = "";
    private int category = CATEGORY_ONE;
    
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getResource() {
		return resource;
	}
	public void setResource(int resource) {
		this.resource = resource;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public String toString() {
		return "SettingModel [resource=" + resource + ", title=" + title
				+ ", category=" + category + "]";
	}
    
}
