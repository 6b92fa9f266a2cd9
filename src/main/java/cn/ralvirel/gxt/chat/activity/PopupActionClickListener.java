/*
 * Closes the popup on the friend detail screen, then asks FriendInfoActivity to show its operation
 * dialog with argument 1.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;
import android.widget.PopupWindow;

class PopupActionClickListener implements View.OnClickListener {

	final FriendInfoActivity friendInfoActivity;
	private final PopupWindow popupWindow;

	PopupActionClickListener(FriendInfoActivity friendInfoActivity,
			PopupWindow popupWindow) {
		this.friendInfoActivity = friendInfoActivity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		friendInfoActivity.showOperationDialog(1);
	}

}
