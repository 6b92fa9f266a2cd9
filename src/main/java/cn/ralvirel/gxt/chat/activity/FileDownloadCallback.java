/*
 * SDK callback for a file download started by ShowNormalFileActivity; success opens the file and
 * failure cleans up, each through a runnable posted to the UI thread.
 */
package cn.ralvirel.gxt.chat.activity;

import com.easemob.EMCallBack;

/**
 * The download reports on a background thread, so the outcome is handed to the UI thread.
 */
class FileDownloadCallback implements EMCallBack {
	final ShowNormalFileActivity activity;

	FileDownloadCallback(ShowNormalFileActivity activity) {
		this.activity = activity;
	}

	public void onSuccess() {
		activity.runOnUiThread(new FileDownloadSuccessRunnable(activity));
	}

	public void onError(int code, String message) {
		activity.runOnUiThread(new FileDownloadFailureRunnable(activity));
	}

	/**
	 * Progress updates are ignored, so no percentage is shown.
	 */
	public void onProgress(int progress, String status) {
	}
}
