/*
 * Polled from a Timer, it settles a resending message's row once the message reaches SUCCESS or
 * FAIL. The Timer passed in is cancelled from here, so every task scheduled on it stops at the
 * first outcome.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.view.View;

import com.easemob.chat.EMMessage;

import java.util.Timer;

/**
 * Runs on the UI thread for each tick of ResendTimerTask: once the message has an outcome the
 * progress is hidden (and the failure mark shown on failure) and the timer stops.
 */
class ResendRunnable implements Runnable {
	private final ChatAdapter.MessageHolder holder;
	private final EMMessage message;
	private final Timer timer;

	final ResendTimerTask task;

	ResendRunnable(ResendTimerTask task, ChatAdapter.MessageHolder holder, EMMessage message, Timer timer) {
		this.task = task;
		this.holder = holder;
		this.message = message;
		this.timer = timer;
	}

	public void run() {
		// Any other status, such as still sending, leaves the views alone so the next tick checks
		// again.
		if (message.status == EMMessage.Status.SUCCESS) {
			holder.statusView.setVisibility(View.GONE);
			// Cancelling ends the polling; without it the timer keeps posting this check after the
			// outcome is known.
			timer.cancel();
		} else if (message.status == EMMessage.Status.FAIL) {
			holder.statusView.setVisibility(View.GONE);
			holder.failView.setVisibility(View.VISIBLE);
			timer.cancel();
		}
	}
}
