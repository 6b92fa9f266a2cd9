/*
 * Runs on the UI thread after a finished download: it hands the file to FileUtils.openFile and
 * then closes the screen.
 */
package cn.ralvirel.gxt.chat.activity;

import com.easemob.util.FileUtils;

class FileDownloadSuccessRunnable implements Runnable {
	final ShowNormalFileActivity activity;

	FileDownloadSuccessRunnable(ShowNormalFileActivity activity) {
		this.activity = activity;
	}

	public void run() {
		FileUtils.openFile(activity.file, activity);
		// The screen finishes right after the open call, so it does not stay behind the opened
		// file.
		activity.finish();
	}
}
