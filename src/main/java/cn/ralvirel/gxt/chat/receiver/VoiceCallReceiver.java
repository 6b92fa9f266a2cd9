/*
 * Receives the incoming call broadcast and only logs the caller from the "from" extra; no call
 * screen is opened.
 */
package cn.ralvirel.gxt.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 来电广播：应用没有通话页面，只记录来电
 */
public class VoiceCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("VoiceCallReceiver", "incoming call from " + intent.getStringExtra("from"));
	}
}
