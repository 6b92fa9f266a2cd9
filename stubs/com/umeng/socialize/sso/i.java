// Stand-in for the share SDK's Sina handler (called by its short name i): shares to SINA through the Weibo app.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.h;

public class i extends UMSsoHandler {

	public i(Activity activity) {
		super(activity, h.SINA, "com.sina.weibo");
	}
}
