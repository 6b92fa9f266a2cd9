// Stand-in for the share SDK's CircleShareContent: the content shared to WEIXIN_CIRCLE.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {

	public CircleShareContent() {
		super(h.WEIXIN_CIRCLE);
	}
}
