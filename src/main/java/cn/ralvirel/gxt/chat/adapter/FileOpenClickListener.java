/*
 * Handles a tap on a file message: it opens the local file when one exists at the stored path, and
 * otherwise starts ShowNormalFileActivity with the message body. Afterwards it sends a read
 * receipt for a received message that has not yet been acknowledged.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ralvirel.gxt.chat.activity.ShowNormalFileActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.FileUtils;

import java.io.File;

class FileOpenClickListener implements View.OnClickListener {
	private final NormalFileMessageBody body;

	private final EMMessage message;

    private final String filePath;
	final ChatAdapter host;

	FileOpenClickListener(ChatAdapter host, String filePath,NormalFileMessageBody body, EMMessage message) {
		this.host = host;
        this.filePath = filePath;
        this.body = body;
        this.message = message;
	}

	@Override
	public void onClick(View v) {

		File path = new File(filePath);
		// host.context must be an Activity, since openFile receives it cast to Activity; any other
		// context type would throw ClassCastException here.
		if (path != null && path.exists()) {
			// open files if file exists
			FileUtils.openFile(path, (Activity) host.context);
		} else {
			host.context.startActivity(new Intent(host.context, ShowNormalFileActivity.class)
					.putExtra("msgbody", body));
		}
		// 更新消息为已读
		if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked) {
			// isAcked is set only after ackMessageRead returns, so a failed receipt leaves the
			// flag false and the next tap tries again.
			try {
				EMChatManager.getInstance().ackMessageRead(message.getFrom(),
						message.getMsgId());
				message.isAcked = true;
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}

	}

}
