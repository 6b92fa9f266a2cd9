/*
 * Runs on the UI thread after a successful send: it hides the holder's status view, then has the
 * owning ChatAdapter rebind its rows.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.view.View;

class SendSuccessRunnable implements Runnable {
    private final ChatAdapter.MessageHolder holder;
	final SendCallback callback;

	SendSuccessRunnable(SendCallback callback, ChatAdapter.MessageHolder holder) {
		this.callback = callback;
        this.holder = holder;
	}

	public void run() {
		holder.statusView.setVisibility(View.INVISIBLE);
		callback.host.notifyDataSetChanged();
	}
}
