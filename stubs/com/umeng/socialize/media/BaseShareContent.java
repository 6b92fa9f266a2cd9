// Stand-in for the share SDK's base of the per-platform share contents: title (e), link (b), text (c) and an
// attached medium (a), for one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.h;

public abstract class BaseShareContent {

	public final h platform;
	String title;
	String targetUrl;
	String text;
	UMediaObject media;

	protected BaseShareContent(h platform) {
		this.platform = platform;
	}

	public void e(String title) {
		this.title = title;
	}

	public void b(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void c(String text) {
		this.text = text;
	}

	public void a(UMediaObject media) {
		this.media = media;
	}

	/** Whether there is anything to share: a title, a text or a link. */
	public boolean hasContent() {
		return notEmpty(title) || notEmpty(text) || notEmpty(targetUrl);
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
