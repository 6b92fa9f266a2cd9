/*
 * Leaves the member adapter's edit mode whenever the attached view receives a touch-down, and
 * reports only that event as handled.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.MotionEvent;
import android.view.View;

class GroupDetailsTouchListener implements View.OnTouchListener {
	final GroupDetailsActivity activity;

	GroupDetailsTouchListener(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		// 退出管理模式
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.memberAdapter.exitEditMode();
			handled = true;
			break;
		}
		// Returning true for ACTION_DOWN consumes that event, so the view's own onTouchEvent does
		// not receive it.
		return handled;
	}
}
