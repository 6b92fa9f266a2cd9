/*
 * Orders Friend objects by their header string with String.compareTo, so order is lexicographic
 * and case-sensitive. A null header, or an element that is not a Friend, throws.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.domain.Friend;

import java.util.Comparator;

class FriendNameComparator2
        implements Comparator
{

    public int compare(Object lhs, Object rhs)
    {
      return compareFriends((Friend)lhs, (Friend)rhs);
    }

    public int compareFriends(Friend friend1, Friend friend2)
    {
      return friend1.getHeader().compareTo(friend2.getHeader());
    }

     FriendNameComparator2(PickContactActivity activity)
    {
      this.activity = activity;
    }

    final PickContactActivity activity;
}
