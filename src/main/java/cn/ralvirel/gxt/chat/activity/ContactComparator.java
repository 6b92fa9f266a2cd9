/*
 * Orders Friend objects by their header strings in natural String order;
 * ContactListFragment.loadFriends uses it to sort ordinary contacts. Any element that is not a
 * Friend throws ClassCastException.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.domain.Friend;

import java.util.Comparator;

class ContactComparator implements Comparator {

	final ContactListFragment contactFragment;

	ContactComparator(ContactListFragment contactFragment) {
		this.contactFragment = contactFragment;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFriends((Friend)lhs,(Friend)rhs);
	}

	public int compareFriends(Friend friend1, Friend friend2) {

		return  friend1.getHeader().compareTo(friend2.getHeader());
	}
}
