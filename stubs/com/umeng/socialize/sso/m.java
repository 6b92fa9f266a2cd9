// Stand-in for the share SDK's QQ handler (called by its short name m): shares to QQ through the QQ app
// (app id and key are not needed offline).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.h;

public class m extends UMSsoHandler {

	public m(Activity activity, String appId, String appKey) {
		super(activity, h.QQ, "com.tencent.mobileqq");
	}
}
