/*
 * Hides the soft keyboard when the contact list is touched, provided the window's soft input mode
 * is not the hidden state and some view has focus, since the hide call needs that view's window
 * token. Returns false so the list still receives the touch and scrolls or clicks normally.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class ContactTouchListener implements View.OnTouchListener {

	final ContactListFragment contactFragment;

	ContactTouchListener(ContactListFragment contactFragment) {
		this.contactFragment = contactFragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 if (contactFragment.getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                 && contactFragment.getActivity().getCurrentFocus() != null)
             contactFragment.inputMethodManager.hideSoftInputFromWindow(
            		 contactFragment.getActivity().getCurrentFocus().getWindowToken(),
                     	InputMethodManager.HIDE_NOT_ALWAYS);
         return false;
	}

}
