/*
 * Holds string keys for contact list items and the flag that marks a call as voice.
 */
package cn.ralvirel.gxt.chat;

public class ItemKeys {
	
	
	public static final String ITEM_EMPTY_VIEW = "item_empty_view";
	public static final String ITEM_NEW_FRIENDS = "item_new_friends";
	public static final String ITEM_GROUPS = "item_groups";
	public static final String ITEM_SUBSCRIPTIONS = "item_subscriptions";
	
	////////////通话相关的常量///////////
	public static final String IS_VOICE_CALL = "is_voice_call"; // 判断是否是语音通话
}
