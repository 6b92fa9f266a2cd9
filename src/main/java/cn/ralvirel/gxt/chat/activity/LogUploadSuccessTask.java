/*
 * Runs on the UI thread after a successful log upload: it dismisses the diagnose activity's
 * progress dialog and shows a short toast with a fixed message.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class LogUploadSuccessTask implements Runnable {

	final LogUploadCallback callback;

	LogUploadSuccessTask(LogUploadCallback callback) {
		this.callback = callback;
	}


	@Override
	public void run() {
		callback.diagnoseActivity.progressDialog.dismiss();
		Toast.makeText(callback.diagnoseActivity, "\u65e5\u5fd7\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_SHORT).show();
	}

}
