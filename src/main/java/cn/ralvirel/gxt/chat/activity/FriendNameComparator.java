/*
 * Orders Friend entries for GroupPickContactsActivity by their header strings, using
 * String.compareTo. The raw Comparator casts both arguments to Friend.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.domain.Friend;

import java.util.Comparator;

class FriendNameComparator implements Comparator {
	final GroupPickContactsActivity activity;

	FriendNameComparator(GroupPickContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return this.compareByName((Friend) lhs, (Friend) rhs);
	}

	public int compareByName(Friend friend1, Friend friend2) {
		return friend1.getHeader().compareTo(friend2.getHeader());
	}
};
