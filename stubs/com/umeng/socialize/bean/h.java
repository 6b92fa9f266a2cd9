// Stand-in for the share SDK's platform list (called by its short name h): the platforms one can share to.
package com.umeng.socialize.bean;

public enum h {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, YNOTE, EVERNOTE
}
