/*
 * Opens AddContactActivity when clicked, launching it through the contact fragment;
 * ContactListFragment attaches it to the add button inside the empty-list footer.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;

class AddContactClickListener implements View.OnClickListener {

	final ContactListFragment contactFragment;

	AddContactClickListener(ContactListFragment contactFragment) {
		this.contactFragment = contactFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(contactFragment.getActivity(), AddContactActivity.class);
		contactFragment.startActivity(intent);
	}

}
