/*
 * Runs on the UI thread after BlacklistTask catches a failure: it closes the shared progress
 * dialog, then shows a short toast with a fixed message on the fragment's activity.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

class BlacklistFailureTask implements Runnable {

	final BlacklistTask blacklistTask;
	private final ProgressDialog dialog;

	BlacklistFailureTask(BlacklistTask blacklistTask, ProgressDialog dialog) {
		this.blacklistTask = blacklistTask;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
		Toast.makeText(blacklistTask.contactFragment.getActivity(), "\u79fb\u5165\u9ed1\u540d\u5355\u5931\u8d25",
				Toast.LENGTH_SHORT).show();
	}

}
