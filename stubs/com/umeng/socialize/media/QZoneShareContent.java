// Stand-in for the share SDK's QZoneShareContent: the content shared to QZONE.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.h;

public class QZoneShareContent extends BaseShareContent {

	public QZoneShareContent() {
		super(h.QZONE);
	}
}
