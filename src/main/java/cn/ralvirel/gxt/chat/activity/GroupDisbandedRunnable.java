package cn.ralvirel.gxt.chat.activity;

import android.util.Log;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.db.GroupDao;
import cn.ralvirel.gxt.chat.utils.ActivityUtils;

class GroupDisbandedRunnable implements Runnable {
    final MainActivity.GroupListener outer;
    private final String groupId;
    private final String groupName;

    GroupDisbandedRunnable(MainActivity.GroupListener groupListener, String s, String s1) {
        outer = groupListener;
        groupId = s;
        groupName = s1;
    }

    @Override
    public void run() {
        // Same cleanup as group removal but with no catch, so a failure here propagates to the
        // caller.
        Log.e("群组被解散", "群组Id" + groupId + "群组名称：" + groupName);
        GroupDao groupDao = new GroupDao(outer.activity);

        // Deletes from the database before the in-memory groups, then updates the label and
        // screens.
        groupDao.deleteGroupByChatId(groupId);
        GXTApplication.getInstance().getGroups().remove(groupId);

        outer.activity.updateUnreadMsgLabel();
        if (outer.activity.currentTab == 0)
            outer.activity.conversationFragment.refresh();

        if (ActivityUtils.getTopActivityName(outer.activity)
                .equals(GroupsActivity.class.getName())) {
            GroupsActivity.instance.onResume();
        }
    }
}
