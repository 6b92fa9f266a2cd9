package cn.ralvirel.gxt.chat.adapter;

import android.content.Intent;
import android.view.View;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.activity.AlertDialog;

import com.easemob.chat.EMMessage;

/**
 * Asks for confirmation before resending a message. The dialog carries the row position as an
 * extra.
 */
class ResendClickListener implements View.OnClickListener {

	private final EMMessage message;

    private final int position;
	final ChatAdapter host;

	ResendClickListener(ChatAdapter host, int position, EMMessage message) {
		this.host = host;
        this.position = position;
        this.message = message;
	}

	public void onClick(View v) {
		Intent intent = new Intent(host.activity, AlertDialog.class);
		intent.putExtra("msg", host.activity.getString(R.string.confirm_resend));
		intent.putExtra("title", host.activity.getString(R.string.resend));
		intent.putExtra("cancel", true);
		intent.putExtra("position", position);
		// The request code encodes the message type: text 5, voice 6, image 7, location 8, file
		// 10, video 14. Other types open no dialog.
		if (message.getType() == EMMessage.Type.TXT)
			host.activity.startActivityForResult(intent, 5);
		else if (message.getType() == EMMessage.Type.VOICE)
			host.activity.startActivityForResult(intent, 6);
		else if (message.getType() == EMMessage.Type.IMAGE)
			host.activity.startActivityForResult(intent, 7);
		else if (message.getType() == EMMessage.Type.LOCATION)
			host.activity.startActivityForResult(intent, 8);
		else if (message.getType() == EMMessage.Type.FILE)
			host.activity.startActivityForResult(intent, 10);
		else if (message.getType() == EMMessage.Type.VIDEO)
			host.activity.startActivityForResult(intent, 14);

	}

}
