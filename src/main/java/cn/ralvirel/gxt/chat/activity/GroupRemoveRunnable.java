package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.db.GroupDao;
import cn.ralvirel.gxt.chat.utils.ActivityUtils;

import com.easemob.util.EMLog;

class GroupRemoveRunnable implements Runnable {
    final MainActivity.GroupListener outer;
    private final String groupId;

    GroupRemoveRunnable(MainActivity.GroupListener groupListener, String s) {
        outer = groupListener;
        groupId = s;
    }

    @Override
    public void run() {
        // Any exception is only logged, and every step after the failing one is skipped.
        try {
            GroupDao groupDao = new GroupDao(outer.activity);
            // The database row goes first, then the in-memory group entry, then the screens.
            groupDao.deleteGroupByChatId(groupId);

            GXTApplication.getInstance().getGroups()
                    .remove(groupId);

            outer.activity.updateUnreadMsgLabel();
            if (outer.activity.currentTab == 0)
                outer.activity.conversationFragment.refresh();
            // Reruns GroupsActivity.onResume only while that screen is on top.
            if (ActivityUtils.getTopActivityName(outer.activity)
                    .equals(GroupsActivity.class.getName())) {
                GroupsActivity.instance.onResume();
            }
        } catch (Exception e) {
            EMLog.e("MainActivity", "refresh exception " + e.getMessage());
        }
    }
}
