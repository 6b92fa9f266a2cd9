// Stand-in for the chat SDK's EMNotifier: alerts the user to a new message as the chat options say (the default
// notification sound, a short vibration, or nothing).
package com.easemob.chat;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.provider.Settings;

public class EMNotifier {

	private final Context context;

	private EMNotifier(Context context) {
		this.context = context;
	}

	public static EMNotifier getInstance(Context context) {
		return new EMNotifier(context.getApplicationContext());
	}

	public void notifyOnNewMsg() {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		if (!options.notifyBySoundAndVibrate) {
			return;
		}
		if (options.noticeBySound) {
			Ringtone ringtone = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_NOTIFICATION_URI);
			if (ringtone != null) {
				ringtone.play();
			}
		}
		if (options.noticedByVibrate) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		}
	}
}
