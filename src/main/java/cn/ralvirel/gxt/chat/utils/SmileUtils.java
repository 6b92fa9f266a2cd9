/*
 * Wraps text in a Spannable with no emoji images added, so callers needing a Spannable get the
 * same characters back.
 */
package cn.ralvirel.gxt.chat.utils;

import android.content.Context;
import android.text.Spannable;

public class SmileUtils {

	/**
	 * 应用不带表情图片，原样返回文字
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text);
	}
}
