/*
 * Refreshes group-related views after a group change. The unread label is always updated, the
 * conversation list is refreshed only when tab 0 is current, and the groups screen's onResume runs
 * when that screen is on top.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.utils.ActivityUtils;

class GroupListRefreshRunnable implements Runnable {
    final MainActivity.GroupListener listener;

    GroupListRefreshRunnable(MainActivity.GroupListener groupListener) {
        listener = groupListener;
    }

    @Override
    public void run() {
        listener.activity.updateUnreadMsgLabel();
        if (listener.activity.currentTab == 0)
            listener.activity.conversationFragment.refresh();
        if (ActivityUtils.getTopActivityName(listener.activity).equals(GroupsActivity.class.getName())) {
            GroupsActivity.instance.onResume();
        }
    }
}
