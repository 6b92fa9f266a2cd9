// Stand-in for the chat SDK's EMNotifier: alerts the user to a new message (a short vibration).
package com.easemob.chat;

import android.content.Context;
import android.os.Vibrator;

public class EMNotifier {

	private final Context context;

	private EMNotifier(Context context) {
		this.context = context;
	}

	public static EMNotifier getInstance(Context context) {
		return new EMNotifier(context.getApplicationContext());
	}

	public void notifyOnNewMsg() {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
	}
}
