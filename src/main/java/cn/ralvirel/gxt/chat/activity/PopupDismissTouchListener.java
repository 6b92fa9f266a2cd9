/*
 * While the friend detail popup is showing, any touch closes it and is consumed by returning true.
 * When the popup is closed, returning false lets the touch pass through normally.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupDismissTouchListener implements View.OnTouchListener {

	final FriendInfoActivity friendInfoActivity;
	private final PopupWindow popupWindow;

	PopupDismissTouchListener(FriendInfoActivity friendInfoActivity,
			PopupWindow popupWindow) {
		this.friendInfoActivity = friendInfoActivity;
		this.popupWindow = popupWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

}
