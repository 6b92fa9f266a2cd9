package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.domain.Friend;

import java.util.Comparator;

class ContactComparator implements Comparator {

	final ContactListFragment contactFragment;

	ContactComparator(ContactListFragment contactFragment) {
		this.contactFragment = contactFragment;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareFriends((Friend)obj1,(Friend)obj2);
	}

	public int compareFriends(Friend friend1, Friend friend2) {

		return  friend1.getHeader().compareTo(friend2.getHeader());
	}
}
