/*
 * Runs on the UI thread after DeleteContactTask succeeds: it dismisses the progress dialog,
 * removes the friend from the adapter and notifies it, updating the visible list without a full
 * reload from the cache.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;

import cn.ralvirel.gxt.chat.domain.Friend;

class DeleteSuccessTask implements Runnable {

	final DeleteContactTask deleteTask;
	private final ProgressDialog dialog;
	private final Friend friend;

	DeleteSuccessTask(DeleteContactTask deleteTask, ProgressDialog dialog,
			Friend friend) {
		this.deleteTask = deleteTask;
		this.dialog = dialog;
		this.friend = friend;
	}

	@Override
	public void run() {
		dialog.dismiss();
		deleteTask.contactFragment.adapter.remove(friend);
		deleteTask.contactFragment.adapter.notifyDataSetChanged();
	}

}
