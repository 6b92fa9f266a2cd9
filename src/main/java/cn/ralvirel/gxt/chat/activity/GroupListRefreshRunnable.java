package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.utils.ActivityUtils;

class GroupListRefreshRunnable implements Runnable {
    final MainActivity.GroupListener outer;

    GroupListRefreshRunnable(MainActivity.GroupListener groupListener) {
        outer = groupListener;
    }

    @Override
    public void run() {
        outer.activity.updateUnreadMsgLabel();
        if (outer.activity.currentTab == 0)
            outer.activity.conversationFragment.refresh();
        // Reruns GroupsActivity.onResume only while that screen is on top, relying on instance
        // being set at that point.
        if (ActivityUtils.getTopActivityName(outer.activity).equals(GroupsActivity.class.getName())) {
            GroupsActivity.instance.onResume();
        }
    }
}
