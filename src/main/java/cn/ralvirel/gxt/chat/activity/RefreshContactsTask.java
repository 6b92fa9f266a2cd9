/*
 * Runs on the UI thread for ContactListFragment.refresh. It reloads friends from the cache, adds
 * or removes the empty footer, then notifies the adapter, in that order so the notification
 * reflects the rebuilt list.
 */
package cn.ralvirel.gxt.chat.activity;

import android.util.Log;

class RefreshContactsTask implements Runnable {

	final ContactListFragment contactFragment;

	RefreshContactsTask(ContactListFragment contactFragment) {
		this.contactFragment = contactFragment;
	}

	@Override
	public void run() {
		contactFragment.loadFriends();
		contactFragment.updateFooter();
		contactFragment.adapter.notifyDataSetChanged();
		Log.e("ContactlistFragment", "refresh-->");
	}

}
