/*
 * Handles the edit-remark popup item on the friend detail screen. It closes the popup, then opens
 * EditActivity for a result, passing a title, the friend's current raw name and a cate value of 1.
 * The edited value returns to FriendInfoActivity under REQUEST_EDIT_REMARK.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import cn.ralvirel.gxt.R;

class EditRemarkClickListener implements View.OnClickListener {

	final FriendInfoActivity friendInfoActivity;
	private final PopupWindow popupWindow;

	EditRemarkClickListener(FriendInfoActivity friendInfoActivity, PopupWindow popupWindow) {
		this.friendInfoActivity = friendInfoActivity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		Intent intent = new Intent();
		intent.setClass(friendInfoActivity, EditActivity.class);
		intent.putExtra("title", friendInfoActivity.getString(R.string.edit_remark));
		intent.putExtra("data", friendInfoActivity.friend.getRawName());
		intent.putExtra("cate", 1);
		friendInfoActivity.startActivityForResult(intent, FriendInfoActivity.REQUEST_EDIT_REMARK);
	}
}
