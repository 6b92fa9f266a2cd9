// Stand-in for the share SDK's UMImage: an image to share, by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
