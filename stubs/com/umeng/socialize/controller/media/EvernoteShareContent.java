// Stand-in for the share SDK's EvernoteShareContent: the content shared to EVERNOTE, made with its text.
package com.umeng.socialize.controller.media;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.media.BaseShareContent;

public class EvernoteShareContent extends BaseShareContent {

	public EvernoteShareContent(String text) {
		super(h.EVERNOTE);
		c(text);
	}
}
