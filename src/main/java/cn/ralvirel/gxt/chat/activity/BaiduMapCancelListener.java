/*
 * Closes BaiduMapActivity when the user cancels the location-retrieval dialog, dismissing the
 * progress dialog first if it is still on screen.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.DialogInterface;
import android.util.Log;

class BaiduMapCancelListener implements  DialogInterface.OnCancelListener{
	
	final BaiduMapActivity activity;

	BaiduMapCancelListener(BaiduMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// The isShowing check keeps dismiss from running on a dialog that is already gone.
		if (activity.progressDialog.isShowing()) {
			
			activity.progressDialog.dismiss();
		}
		
		Log.d("map", "cancel retrieve location");
		activity.finish();
	}
}
