// Stand-in for the share SDK's configuration of a share service (what UMSocialService.c() returns): the Sina
// callback address (b) and the platforms offered (a); sharing to a platform not offered fails, and to Sina
// without its callback address.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private String sinaCallbackUrl;
	private final List<h> platforms = new ArrayList<h>();

	public void b(String sinaCallbackUrl) {
		this.sinaCallbackUrl = sinaCallbackUrl;
	}

	public void a(h... platforms) {
		this.platforms.clear();
		this.platforms.addAll(Arrays.asList(platforms));
	}

	public boolean offers(h platform) {
		return platforms.contains(platform) && (platform != h.SINA || sinaCallbackUrl != null);
	}
}
