// Stand-in for the share SDK's WeChat handler (called as com.umeng.socialize.weixin.a.a_2): shares to WEIXIN, or
// to WEIXIN_CIRCLE after d(true), through the WeChat app (app id and secret are not needed offline).
package com.umeng.socialize.weixin.a;

import android.app.Activity;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.sso.UMSsoHandler;

public class a_2 extends UMSsoHandler {

	public a_2(Activity activity, String appId, String appSecret) {
		super(activity, h.WEIXIN, "com.tencent.mm");
	}

	public void d(boolean toCircle) {
		platform = toCircle ? h.WEIXIN_CIRCLE : h.WEIXIN;
	}
}
