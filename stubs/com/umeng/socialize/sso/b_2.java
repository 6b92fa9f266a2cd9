// Stand-in for the share SDK's QZone handler (called by its short name b_2): shares to QZONE through the QQ app
// (app id and key are not needed offline).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.h;

public class b_2 extends UMSsoHandler {

	public b_2(Activity activity, String appId, String appKey) {
		super(activity, h.QZONE, "com.tencent.mobileqq");
	}
}
