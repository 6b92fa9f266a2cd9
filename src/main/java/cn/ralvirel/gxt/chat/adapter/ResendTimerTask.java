/*
 * When the timer fires on its background thread, posts a ResendRunnable to the chat activity's UI
 * thread, handing over the holder, message and timer it was built with.
 */
package cn.ralvirel.gxt.chat.adapter;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

class ResendTimerTask extends TimerTask {
	private final ChatAdapter.MessageHolder holder;
	private final EMMessage message;
	private final Timer timer;

	final ChatAdapter host;

	ResendTimerTask(ChatAdapter host, ChatAdapter.MessageHolder holder,
			EMMessage message, Timer timer) {
		this.host = host;
		this.holder = holder;
		this.message = message;
		this.timer = timer;

	}

	public void run() {
		host.activity.runOnUiThread(new ResendRunnable(this,holder,message,timer));
	}
}
