// Stand-in for the share SDK's Evernote handler (called as com.umeng.socialize.controller.a_2): shares to
// EVERNOTE through the Evernote app.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.sso.UMSsoHandler;

public class a_2 extends UMSsoHandler {

	public a_2(Activity activity) {
		super(activity, h.EVERNOTE, "com.evernote");
	}
}
