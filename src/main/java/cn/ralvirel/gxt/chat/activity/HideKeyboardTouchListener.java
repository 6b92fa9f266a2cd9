/*
 * Hides the soft keyboard when the conversation list is touched, using the fragment's
 * InputMethodManager and the focused view's window token.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener {
	final ConversationHistoryFragment owner;

	HideKeyboardTouchListener(ConversationHistoryFragment parent) {
		owner = parent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The step is skipped when the soft input mode equals STATE_HIDDEN or no view has focus,
		// since the focused view supplies the window token.
		if (owner.getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& owner.getActivity().getCurrentFocus() != null) {
			owner.inputMethodManager.hideSoftInputFromWindow(owner.getActivity()
					.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the event unconsumed, so the list still scrolls and handles
		// clicks.
		return false;
	}
}
