/*
 * Cleans up after a group is disbanded. The group is deleted from the local database by its chat
 * id and removed from the application's group collection. Then the unread label, the conversation
 * tab and the groups screen are refreshed.
 */
package cn.ralvirel.gxt.chat.activity;

import android.util.Log;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.db.GroupDao;
import cn.ralvirel.gxt.chat.utils.ActivityUtils;

class GroupDisbandedRunnable implements Runnable {
    final MainActivity.GroupListener listener;
    private final String groupId;
    private final String groupName;

    GroupDisbandedRunnable(MainActivity.GroupListener groupListener, String groupId, String groupName) {
        listener = groupListener;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public void run() {
        Log.e("群组被解散", "群组Id" + groupId + "群组名称：" + groupName);
        GroupDao groupDao = new GroupDao(listener.activity);

        // The database row is deleted before the in-memory entry, so both are gone before any view
        // is refreshed.
        groupDao.deleteGroupByChatId(groupId);
        GXTApplication.getInstance().getGroups().remove(groupId);

        listener.activity.updateUnreadMsgLabel();
        if (listener.activity.currentTab == 0)
            listener.activity.conversationFragment.refresh();

        // The groups screen is refreshed by calling its onResume directly, and only when it is the
        // top activity.
        if (ActivityUtils.getTopActivityName(listener.activity)
                .equals(GroupsActivity.class.getName())) {
            GroupsActivity.instance.onResume();
        }
    }
}
