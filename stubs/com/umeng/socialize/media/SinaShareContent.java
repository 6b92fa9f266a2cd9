// Stand-in for the share SDK's SinaShareContent: the content shared to SINA.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.h;

public class SinaShareContent extends BaseShareContent {

	public SinaShareContent() {
		super(h.SINA);
	}
}
