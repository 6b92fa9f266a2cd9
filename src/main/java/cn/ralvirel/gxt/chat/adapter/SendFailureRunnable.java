/*
 * Runs on the UI thread after a failed send and hides the holder's status view; it does not
 * refresh the list.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.view.View;

class SendFailureRunnable implements Runnable {
    private final ChatAdapter.MessageHolder holder;
	final SendCallback callback;

	SendFailureRunnable(SendCallback callback, ChatAdapter.MessageHolder holder) {
		this.callback = callback;
        this.holder = holder;
	}

	public void run() {

		holder.statusView.setVisibility(View.INVISIBLE);
	}
}
