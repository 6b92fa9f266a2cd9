/*
 * Updates the unread label and refreshes the conversation list if tab 0 is current. When
 * getTopActivityName reports GroupsActivity as the top activity, it re-runs that activity's
 * onResume.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.utils.ActivityUtils;

class GroupListResumeRunnable implements Runnable {
    final MainActivity.GroupListener listener;

    GroupListResumeRunnable(MainActivity.GroupListener groupListener) {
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
