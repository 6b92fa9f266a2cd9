/*
 * Receives the post result for one shareTo call, shows a success or failure toast on the dialog's
 * activity, then dismisses that dialog.
 */
package cn.ralvirel.gxt.share;

import android.widget.Toast;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareListener implements SocializeListeners.SnsPostListener {

	final  ShareDialog dialog;

	ShareListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Left empty; only the result callback reacts.
	 */
	@Override
	public void a() {

	}

	@Override
	public void a(h platform, int status, n entity) {
		String result = "";
		// Only status 200 counts as success; every other code shows the failure text.
		if (status == 200) {
			result = "分享成功";
		} else {
			result = "分享失败";
		}
		Toast.makeText(dialog.activity, result, Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}
	
}
