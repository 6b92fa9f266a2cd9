// Stand-in for the chat SDK's EMChatOptions: how a new message is told (EMNotifier follows it): at all, with a
// sound, with a vibration. All on until the app sets them.
package com.easemob.chat;

public class EMChatOptions {

	boolean notifyBySoundAndVibrate = true;
	boolean noticeBySound = true;
	boolean noticedByVibrate = true;

	public void setNotifyBySoundAndVibrate(boolean notify) {
		notifyBySoundAndVibrate = notify;
	}

	public void setNoticeBySound(boolean sound) {
		noticeBySound = sound;
	}

	public void setNoticedByVibrate(boolean vibrate) {
		noticedByVibrate = vibrate;
	}
}
