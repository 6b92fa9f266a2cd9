// Stand-in for the share SDK's WeiXinShareContent: the content shared to WEIXIN.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {

	public WeiXinShareContent() {
		super(h.WEIXIN);
	}
}
