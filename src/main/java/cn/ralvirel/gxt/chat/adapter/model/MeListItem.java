/*
 * Wraps exactly one of three payloads for a list row and tags which one with a category. Each
 * constructor stores its payload and sets the matching TYPE_ constant. getItem then returns the
 * payload chosen by that category.
 */
package cn.ralvirel.gxt.chat.adapter.model;

import java.io.Serializable;

public class MeListItem  implements Serializable {

	public static final int TYPE_ME = 10;
	public static final int TYPE_SETTING = 20;
	public static final int TYPE_RECOMMEND = 30;
	
    /**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -3195532270268243020L;

	public MeListItem(MeInfo meInfo) {
		this.meInfo = meInfo;
		this.category = TYPE_ME;
	}

	public MeListItem(Recommend recommend) {
		this.recommend = recommend;
		this.category = TYPE_RECOMMEND;
	}

	public MeListItem(Setting setting) {
		this.setting = setting;
		this.category = TYPE_SETTING;
	}
	
	private MeInfo meInfo = null;
	private Setting setting = null;
	private Recommend recommend = null;
	private int category  = TYPE_ME;
	
	/**
	 * The result depends only on category, not on which payload is set. For example, an item built
	 * from a Setting and then given setCategory(TYPE_ME) returns the null meInfo. An unknown
	 * category returns null.
	 */
	public Object getItem(){
		if(category==TYPE_ME){
			return meInfo;
		} else if(category==TYPE_SETTING){
			return setting;
		} else if(category==TYPE_RECOMMEND){
			return recommend;
		}
		return null;
	}
	
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}

	/**
	 * Payload setters do not change category, so a payload set here is returned by getItem only if
	 * category already names it.
	 */
	public void setMeInfo(MeInfo meInfo) {
		this.meInfo = meInfo;
	}

	public void setSetting(Setting setting) {
		this.setting = setting;
	}

	public void setRecommend(Recommend recommend) {
		this.recommend = recommend;
	}

	@Override
	public String toString() {
		return "MeListItemModel [meInfoModel=" + meInfo + ", settingModel="
				+ setting + ", recommendModel=" + recommend + ", category="
				+ category + "]";
	}
}
