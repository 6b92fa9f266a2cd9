// Stand-in for the share SDK's UMSocialService: holds the content to share per platform (a(content)) and its
// configuration (c()); a(activity, platform, listener) hands the platform's content to the platform's handler
// (added with k(), see UMSsoHandler) and reports the outcome to the listener: 200 when the platform is offered,
// has content and its handler's client app is installed, else FAILED. No network.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	public static final int FAILED = 40000;

	private final n entity;
	private final SocializeConfig config = new SocializeConfig();
	private final Map<h, BaseShareContent> contents = new HashMap<h, BaseShareContent>();

	UMSocialService(String descriptor) {
		entity = new n(descriptor);
	}

	public SocializeConfig c() {
		return config;
	}

	public void a(BaseShareContent content) {
		contents.put(content.platform, content);
	}

	public void a(Activity activity, h platform, SocializeListeners.SnsPostListener listener) {
		listener.a();
		UMSsoHandler handler = UMSsoHandler.added(platform);
		int status = FAILED;
		if (config.offers(platform) && handler != null && handler.share(contents.get(platform))) {
			status = 200;
		}
		listener.a(platform, status, entity);
	}
}
