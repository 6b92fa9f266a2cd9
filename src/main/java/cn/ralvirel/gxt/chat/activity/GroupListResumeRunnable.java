package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.utils.ActivityUtils;

class GroupListResumeRunnable implements Runnable {
    final MainActivity.GroupListener outer;

    GroupListResumeRunnable(MainActivity.GroupListener groupListener) {
        outer = groupListener;
    }

    @Override
    public void run() {
        // The unread label always updates; conversations refresh only on tab 0, and the groups
        // screen only when it is on top.
        outer.activity.updateUnreadMsgLabel();
        if (outer.activity.currentTab == 0)
            outer.activity.conversationFragment.refresh();
        if (ActivityUtils.getTopActivityName(outer.activity).equals(GroupsActivity.class.getName())) {
            GroupsActivity.instance.onResume();
        }
    }
}
