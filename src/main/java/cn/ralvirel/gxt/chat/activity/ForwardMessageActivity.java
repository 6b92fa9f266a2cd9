/*
 * Reuses the contact picker to forward a message whose id comes in the launching intent. If the
 * picked friend has no chat username, their info screen opens, a toast is shown and this screen
 * closes. Otherwise a confirmation dialog activity is started for a result. When it returns OK,
 * any open chat screen is closed and a new chat opens with the friend's chat username, the
 * forwarded message id and the name from the dialog's "edittext" extra.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.domain.Friend;

public class ForwardMessageActivity extends PickContactActivity {

	private Friend friend;
	private String forwardMsgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null if the intent lacks the extra; it is passed on unchanged when the chat
		// opens.
		forwardMsgId = getIntent().getStringExtra("forward_msg_id");
	}

	/**
	 * 选择联系人
	 */
	@Override
	protected void selectContact(int position) {
        // The list has no header, so every position is a friend.
        { 	
    		// Kept in a field because onActivityResult needs the chosen friend after the dialog
    		// returns.
    		friend = contactAdapter.getFriend(position);
    		if(friend.getChatUsername() == null || "".equals(friend.getChatUsername())){
    			Intent intent = new Intent();
    			intent.setClass(this, FriendInfoActivity.class);
    			intent.putExtra("user_phone", friend.getPhone());
    			intent.putExtra("user_id", friend.getUid());
    			startActivity(intent);
    			Toast.makeText(this, "好友暂未开通此功能", Toast.LENGTH_SHORT).show();
    			finish();
    		}else{
    			Intent intent = new Intent(this, AlertDialog.class);
    			intent.putExtra("cancel", true);
    			intent.putExtra("titleIsCancel", true);
    			intent.putExtra("data", contactAdapter.getFriend(position).getName());
    			intent.putExtra("msg", getString(R.string.confirm_forward_to, contactAdapter.getFriend(position).getName()));
    			intent.putExtra("category", 1);
    			// The requestCode is not checked in onActivityResult, so any OK result starts the
    			// forward.
    			startActivityForResult(intent, 1);
    		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			try {
				// The static instance may be null or already finished; exceptions are ignored so
				// that forwarding goes on when no chat is open.
				ChatActivity.activityInstance.finish();
			} catch (Exception e) {
			}

			Intent intent = new Intent(this, ChatActivity.class);
			if(friend == null){
				return;
			}
			intent.putExtra("userId", friend.getChatUsername());
			intent.putExtra("forward_msg_id", forwardMsgId);
			Log.e("ForwardMessageActivity", "edittext-->gxt uname-->"+data.getStringExtra("edittext"));
			Log.e("ForwardMessageActivity", "HXUsername-->"+friend.getChatUsername());
			// The chat's display name comes from the dialog's "edittext" extra, not from the
			// friend's name.
			intent.putExtra("userName", data.getStringExtra("edittext"));
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
