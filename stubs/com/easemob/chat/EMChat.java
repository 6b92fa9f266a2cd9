// Stand-in for the chat SDK's EMChat: set up with the app's context; holds back the chat broadcasts until the
// app says its receivers are registered (setAppInited); uploads the chat log (EMLog's lines) to the chat server.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

public class EMChat {

	private static final EMChat instance = new EMChat();

	Context context;
	private boolean appInited;
	private final List<Intent> heldBroadcasts = new ArrayList<Intent>();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		PathUtil.getInstance().initDirs(this.context);
	}

	/** The app's receivers are registered: sends the broadcasts held back so far, in order. */
	public synchronized void setAppInited() {
		appInited = true;
		for (Intent intent : heldBroadcasts) {
			context.sendOrderedBroadcast(intent, null);
		}
		heldBroadcasts.clear();
	}

	/** Hands the lines the chat SDK has logged to the chat server. */
	public void uploadLog(EMCallBack callback) {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			callback.onError(EMChatManager.ERROR_NOT_SIGNED_IN, "not signed in");
			return;
		}
		EMStandInServer.uploadedLog.addAll(EMLog.getLines());
		callback.onProgress(100, null);
		callback.onSuccess();
	}

	/** Chat broadcasts are ordered (the app's receivers have priorities and abort them). */
	synchronized void sendBroadcast(Intent intent) {
		if (appInited) {
			context.sendOrderedBroadcast(intent, null);
		} else {
			heldBroadcasts.add(intent);
		}
	}

	synchronized void reset() {
		appInited = false;
		heldBroadcasts.clear();
	}
}
