/*
 * Runs on the UI thread after a failed log upload: it dismisses the diagnose activity's progress
 * dialog and shows a short toast with a fixed message.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class LogUploadFailureTask implements Runnable {

	final LogUploadCallback callback;
	LogUploadFailureTask(LogUploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.diagnoseActivity.progressDialog.dismiss();
		Toast.makeText(callback.diagnoseActivity, "log\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_SHORT).show();
	}
}
