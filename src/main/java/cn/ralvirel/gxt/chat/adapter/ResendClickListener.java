/*
 * Asks for confirmation before a resend: a tap starts the AlertDialog activity with the resend
 * prompt, its title and a cancel option. It starts that activity for a result under a request code
 * chosen by the message type, and puts the row position in the intent.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Intent;
import android.view.View;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.activity.AlertDialog;
import cn.ralvirel.gxt.chat.activity.ChatActivity;

import com.easemob.chat.EMMessage;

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
		// position is the adapter row captured when this listener was created.
		intent.putExtra("position", position);
		// Six message types each map to their own ChatActivity request code; any other type starts
		// nothing, so the tap has no effect.
		if (message.getType() == EMMessage.Type.TXT)
			host.activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_TEXT);
		else if (message.getType() == EMMessage.Type.VOICE)
			host.activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_VOICE);
		else if (message.getType() == EMMessage.Type.IMAGE)
			host.activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_PICTURE);
		else if (message.getType() == EMMessage.Type.LOCATION)
			host.activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_LOCATION);
		else if (message.getType() == EMMessage.Type.FILE)
			host.activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_FILE);
		else if (message.getType() == EMMessage.Type.VIDEO)
			host.activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_VIDEO);

	}

}
