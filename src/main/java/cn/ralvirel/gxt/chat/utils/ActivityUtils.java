/*
 * Two helpers: a one-line preview of a chat message, and the class name of the top Activity in the
 * most recent running task.
 */
package cn.ralvirel.gxt.chat.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

public class ActivityUtils {

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			// Only text messages show their body; other types get a fixed bracketed label, and any
			// unlisted type gives an empty string.
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case LOCATION:
			return "[位置]";
		case FILE:
			return "[文件]";
		default:
			return "";
		}
	}

	/**
	 * 当前任务最上层的Activity的类名
	 */
	public static String getTopActivityName(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task only, the most recent; newer Android versions may limit this list to
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			// An empty string instead of null, so callers can compare the result without a null
			// check.
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}
}
