/*
 * Base activity for the chat screens. It posts a status-bar notification for an incoming message
 * using the listeners and settings held by the BaseChatHelper singleton, and gives every screen a
 * back handler.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import cn.ralvirel.gxt.auth.helper.BaseChatHelper;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.OnMessageNotifyListener;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Used both as the notification id and as the PendingIntent request code, so each new message
	 * replaces the previous notification instead of stacking.
	 */
	private static final int notifyId = 11;

	/**
	 * 在状态栏提示新消息（当前页面不显示该消息时），关闭新消息通知时不提示；声音、振动按设置
	 */
	protected void notifyNewMessage(EMMessage message) {
		// Assumes the helper has been constructed and initialized; otherwise getInstance or its
		// data model is null.
		BaseChatHelper helper = BaseChatHelper.getInstance();
		if (!helper.getDataModel().isNotificationEnabled()) {
			return;
		}
		OnMessageNotifyListener notifier = helper.getMessageNotifier();
		String ticker = notifier.onNewMessageNotify(message);
		int smallIcon = notifier.onSetSmallIcon(message);
		// Zero from the notifier means no icon was chosen, so the app's own icon is used.
		if (smallIcon == 0) {
			smallIcon = getApplicationInfo().icon;
		}
		Intent intent = helper.getNotificationClickHandler().onNotificationClick(message);
		// FLAG_UPDATE_CURRENT replaces the extras of the shared pending intent with those of the
		// newest message's intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(smallIcon)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(ticker)
				.setContentTitle(notifier.onSetNotificationTitle(message))
				.setContentText(ticker)
				.setContentIntent(pendingIntent)
				.getNotification();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notifyId, notification);
		// After the status-bar entry is posted, the SDK notifier is triggered for the same
		// message.
		EMNotifier.getInstance(this).notifyOnNewMsg();
	}

	/**
	 * 返回
	 */
	public void back(View view) {
		finish();
	}

}
