// Stand-in for the share SDK's YNoteShareContent: the content shared to YNOTE; its link is given with a(String).
package com.umeng.socialize.ynote.media;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.media.BaseShareContent;

public class YNoteShareContent extends BaseShareContent {

	public YNoteShareContent() {
		super(h.YNOTE);
	}

	public void a(String targetUrl) {
		b(targetUrl);
	}
}
