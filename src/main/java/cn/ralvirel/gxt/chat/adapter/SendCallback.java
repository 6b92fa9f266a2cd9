/*
 * Receives send results from the chat SDK and moves to the activity's UI thread: success posts
 * SendSuccessRunnable, and an error posts SendFailureRunnable, ignoring its code and text.
 */
package cn.ralvirel.gxt.chat.adapter;

import com.easemob.EMCallBack;

class SendCallback implements EMCallBack {

	private final ChatAdapter.MessageHolder holder;

	final ChatAdapter host;

	SendCallback(ChatAdapter host, ChatAdapter.MessageHolder holder) {
		this.host = host;
		this.holder = holder;
	}

	public void onSuccess() {

		host.activity.runOnUiThread(new SendSuccessRunnable(this,holder));
	}

	public void onError(int code, String message) {

		host.activity.runOnUiThread(new SendFailureRunnable(this,holder));
	}

	public void onProgress(int progress, String status) {
	}
}
