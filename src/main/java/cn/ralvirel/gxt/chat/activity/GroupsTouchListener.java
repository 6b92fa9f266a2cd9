/*
 * Attached to the groups list so that touching it closes a soft keyboard left open by a focused
 * field.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Touching the group list hides the soft keyboard; the touch itself is not consumed.
 */
class GroupsTouchListener implements View.OnTouchListener {
	final GroupsActivity activity;

	GroupsTouchListener(GroupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Skips the call when the window already asks for the keyboard hidden or when no view has
		// focus, because the focused view supplies the window token.
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& activity.getCurrentFocus() != null)
			activity.inputMethodManager.hideSoftInputFromWindow(
					activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		// Returning false leaves the touch unconsumed, so the list still scrolls and takes clicks.
		return false;
	}
}
