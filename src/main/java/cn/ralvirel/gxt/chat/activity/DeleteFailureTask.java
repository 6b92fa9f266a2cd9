/*
 * Runs on the UI thread after DeleteContactTask fails: it dismisses the progress dialog and shows
 * a long toast with a fixed prefix followed by the exception's message, which prints as null when
 * the exception carries none.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

class DeleteFailureTask implements Runnable {

	final DeleteContactTask deleteTask;
	private final ProgressDialog dialog;
	private final Exception exception;

	DeleteFailureTask(DeleteContactTask deleteTask, ProgressDialog dialog,
			Exception exception) {
		this.deleteTask = deleteTask;
		this.dialog = dialog;
		this.exception = exception;
	}

	@Override
	public void run() {
		dialog.dismiss();
		Toast.makeText(deleteTask.contactFragment.getActivity(),
				"\u5220\u9664\u5931\u8d25: " + exception.getMessage(), Toast.LENGTH_LONG).show();
	}

}
