// Stand-in for the share SDK's YNote handler (called as com.umeng.socialize.ynote.a.a_2): shares to YNOTE through
// the YNote app.
package com.umeng.socialize.ynote.a;

import android.app.Activity;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.sso.UMSsoHandler;

public class a_2 extends UMSsoHandler {

	public a_2(Activity activity) {
		super(activity, h.YNOTE, "com.youdao.note");
	}
}
