/*
 * Runs on the UI thread after a failed download: it deletes the file, tells the user and closes
 * the screen.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class FileDownloadFailureRunnable implements Runnable {
	final ShowNormalFileActivity activity;

	FileDownloadFailureRunnable(ShowNormalFileActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// 删除下载了一部分的文件
		activity.file.delete();
		Toast.makeText(activity, "文件下载失败", Toast.LENGTH_SHORT).show();
		// Finishing means the user has to tap the file again to retry.
		activity.finish();
	}
}
