package cn.ralvirel.gxt.chat.activity;

import android.view.View;

class UnreadCountUpdater implements Runnable {
    final MainActivity outer;

    UnreadCountUpdater(MainActivity mainActivity) {
        outer = mainActivity;
    }

    @Override
    public void run() {
        // The invitations list is reloaded first, and only if that screen exists.
        if (NewFriendsMsgActivity.instance != null)
            NewFriendsMsgActivity.instance.reloadInvitations();
        int newFriendsCount = outer.getNewFriendsCount();
        if (newFriendsCount > 0) {
            outer.unreadContactsNumber.setText(String.valueOf(newFriendsCount));

            outer.unreadContactsNumber.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's layout space, so nearby views do not shift when the
            // count drops to zero.
            outer.unreadContactsNumber.setVisibility(View.INVISIBLE);
        }
    }
}
