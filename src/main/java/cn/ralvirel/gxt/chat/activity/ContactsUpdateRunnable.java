/*
 * Runs after contacts are added. It reloads an open friend-info screen if that screen's user is
 * among the added names, then refreshes whichever MainActivity tab is current.
 */
package cn.ralvirel.gxt.chat.activity;

import java.util.List;

class ContactsUpdateRunnable implements Runnable {
    final MainActivity.ContactListener listener;
    private final List addedUsernames;

    ContactsUpdateRunnable(MainActivity.ContactListener contactListener, List list) {
        listener = contactListener;
        addedUsernames = list;
    }

    @Override
    public void run() {
        if (FriendInfoActivity.instance != null) {
            if (addedUsernames.contains(FriendInfoActivity.instance.getChatUserId())) {
                FriendInfoActivity.instance.reloadFriend();
            }
        }
        // Tab 1 is refreshed through the contacts fragment and tab 0 through the conversation
        // fragment; any other tab value refreshes neither.
        if (listener.activity.currentTab == 1) {
            listener.activity.contactsFragment.refresh();
        } else if (listener.activity.currentTab == 0) {
            listener.activity.conversationFragment.refresh();
        }
    }
}
