/*
 * Receives command message broadcasts and stops them from reaching lower-priority receivers. It
 * logs the receipt, then passes the parcelable "message" extra and the receiving context to
 * CmdMessageHandler.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ralvirel.gxt.chat.CmdMessageHandler;

import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;

class TransparentMessageReceiver extends BroadcastReceiver {
    final MainActivity activity;

    TransparentMessageReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        abortBroadcast();
        EMLog.d("MainActivity", "收到透传消息");
        EMMessage message = intent.getParcelableExtra("message");
        CmdMessageHandler.handleCmdMessage(context, message);
    }
}
