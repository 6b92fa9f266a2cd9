// Stand-in for the share SDK's QQShareContent: the content shared to QQ.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.h;

public class QQShareContent extends BaseShareContent {

	public QQShareContent() {
		super(h.QQ);
	}
}
