// Stand-in for the share SDK's platform handlers' base: a handler knows its platform and the client app that
// shares to it; b() tells whether that app is installed (PackageManager), k() adds the handler to the share SDK,
// and a share through it succeeds when the app is installed and there is content.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSsoHandler {

	private static final Map<h, UMSsoHandler> added = new HashMap<h, UMSsoHandler>();

	private final Context context;
	private final String clientPackage;
	protected h platform;

	protected UMSsoHandler(Context context, h platform, String clientPackage) {
		this.context = context.getApplicationContext();
		this.platform = platform;
		this.clientPackage = clientPackage;
	}

	public static synchronized UMSsoHandler added(h platform) {
		return added.get(platform);
	}

	public boolean b() {
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void k() {
		synchronized (UMSsoHandler.class) {
			added.put(platform, this);
		}
	}

	public boolean share(BaseShareContent content) {
		return content != null && content.hasContent() && b();
	}
}
