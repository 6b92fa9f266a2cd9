package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.domain.Friend;

import java.util.Comparator;

class FriendNameComparator2
        implements Comparator
{

    public int compare(Object obj, Object obj1)
    {
      return compareFriends((Friend)obj, (Friend)obj1);
    }

    /**
     * Orders by the natural order of getHeader(); a null header on either friend makes the sort
     * throw.
     */
    public int compareFriends(Friend friend, Friend friend1)
    {
      return friend.getHeader().compareTo(friend1.getHeader());
    }

     FriendNameComparator2(PickContactActivity activity)
    {
      super();
      this.activity = activity;
    }

    final PickContactActivity activity;
}
