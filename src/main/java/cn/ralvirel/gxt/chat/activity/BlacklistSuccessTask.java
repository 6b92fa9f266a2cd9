/*
 * Runs on the UI thread after BlacklistTask succeeds: it closes the progress dialog, shows a short
 * toast with a fixed message, then asks the contact fragment to refresh so the list is reloaded
 * from the cache.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

class BlacklistSuccessTask implements Runnable {

	final BlacklistTask blacklistTask;
	private final ProgressDialog dialog;

	BlacklistSuccessTask(BlacklistTask blacklistTask, ProgressDialog dialog) {
		this.blacklistTask = blacklistTask;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
		Toast.makeText(blacklistTask.contactFragment.getActivity(), "\u79fb\u5165\u9ed1\u540d\u5355\u6210\u529f",
				Toast.LENGTH_SHORT).show();
		blacklistTask.contactFragment.refresh();
	}

}
