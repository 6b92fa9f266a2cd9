package cn.ralvirel.gxt.chat.activity;

import java.util.List;

class ContactsUpdateRunnable implements Runnable {
    final MainActivity.ContactListener outer;
    private final List removedIds;

    ContactsUpdateRunnable(MainActivity.ContactListener contactListener, List list) {
        outer = contactListener;
        removedIds = list;
    }

    @Override
    public void run() {
        if (FriendInfoActivity.instance != null) {
            // Reloads the open friend page only when its user id is in the list.
            if (removedIds.contains(FriendInfoActivity.instance.getChatUserId())) {
                FriendInfoActivity.instance.reloadFriend();
            }
        }
        // Tab 1 refreshes contacts and tab 0 refreshes conversations; other tabs refresh nothing.
        if (outer.activity.currentTab == 1) {
            outer.activity.contactsFragment.refresh();
        } else if (outer.activity.currentTab == 0) {
            outer.activity.conversationFragment.refresh();
        }
    }
}
