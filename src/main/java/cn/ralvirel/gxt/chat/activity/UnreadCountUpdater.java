/*
 * Refreshes the new-friends badge on MainActivity. An open invitations screen is reloaded first,
 * then the count returned by getNewFriendsCount decides the badge.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;

class UnreadCountUpdater implements Runnable {
    final MainActivity activity;

    UnreadCountUpdater(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        if (NewFriendsMsgActivity.instance != null)
            NewFriendsMsgActivity.instance.reloadInvitations();
        int newFriendsCount = activity.getNewFriendsCount();
        // A count of 3 shows "3". Zero or less hides the badge with INVISIBLE, which keeps its
        // layout space.
        if (newFriendsCount > 0) {
            activity.unreadContactsNumber.setText(String.valueOf(newFriendsCount));

            activity.unreadContactsNumber.setVisibility(View.VISIBLE);
        } else {
            activity.unreadContactsNumber.setVisibility(View.INVISIBLE);
        }
    }
}
