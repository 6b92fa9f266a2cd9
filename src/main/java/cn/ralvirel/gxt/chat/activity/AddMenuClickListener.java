/*
 * Forwards a click to the hosting activity's popup menu, passing the clicked view; the fragment
 * must be attached to a MainActivity or the cast throws ClassCastException.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;

class AddMenuClickListener implements View.OnClickListener {

	final ContactListFragment contactFragment;

	AddMenuClickListener(ContactListFragment contactFragment) {
		this.contactFragment = contactFragment;
	}

	@Override
	public void onClick(View v) {
		((MainActivity)contactFragment.getActivity()).showPoppupMenu(v);
	}
	
	
}
