/*
 * Handles removal from a group. It deletes the group from the local database and from the
 * application's group collection, then refreshes the unread label, the conversation tab and the
 * groups screen.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.db.GroupDao;
import cn.ralvirel.gxt.chat.utils.ActivityUtils;

import com.easemob.util.EMLog;

class GroupRemoveRunnable implements Runnable {
    final MainActivity.GroupListener listener;
    private final String groupId;

    GroupRemoveRunnable(MainActivity.GroupListener groupListener, String groupId) {
        listener = groupListener;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        // Any exception from the cleanup or refresh is caught and only logged. A failure partway
        // through leaves the later steps undone but does not propagate to the caller.
        try {
            GroupDao groupDao = new GroupDao(listener.activity);
            groupDao.deleteGroupByChatId(groupId);

            GXTApplication.getInstance().getGroups()
                    .remove(groupId);

            listener.activity.updateUnreadMsgLabel();
            if (listener.activity.currentTab == 0)
                listener.activity.conversationFragment.refresh();
            if (ActivityUtils.getTopActivityName(listener.activity)
                    .equals(GroupsActivity.class.getName())) {
                GroupsActivity.instance.onResume();
            }
        } catch (Exception e) {
            EMLog.e("MainActivity", "refresh exception " + e.getMessage());
        }
    }
}
