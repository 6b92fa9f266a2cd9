/*
 * Reads this app's version name and version code from the PackageManager, looking both up by the
 * package name that getPackageName returns. A failed lookup is caught and printed, so callers get
 * the starting fallback value instead of an exception.
 */
package cn.ralvirel.gxt.auth.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 用于获取程序运行信息
 */
public class AppInfo {
	
	/**
	 * 返回当前程序版本名
	 */
	public static String getVersionName(Context context) {
		// Returned as the empty string when getPackageInfo throws NameNotFoundException.
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(context), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;

	}

	/**
	 * 返回当前程序版本号
	 */
	public static int getVersionCode(Context context) {
		// -1 comes back only when getPackageInfo throws.
		int versionCode = -1;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(context), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;

	}

	/**
	 * 返回当前程序包名
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
	
	
}
