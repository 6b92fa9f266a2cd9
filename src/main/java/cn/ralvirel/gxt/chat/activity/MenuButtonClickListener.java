/*
 * Forwards a click on the new-contact button to the hosting MainActivity's popup menu, anchored on
 * the clicked view.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;

class MenuButtonClickListener implements View.OnClickListener {
	final ConversationHistoryFragment owner;

	MenuButtonClickListener(ConversationHistoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		((MainActivity) owner.getActivity()).showPoppupMenu(v);
	}
}
