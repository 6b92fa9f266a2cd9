/*
 * Reacts to contacts being removed. It closes any open screen tied to a removed user, then reloads
 * invitations, updates the unread label and refreshes the current MainActivity tab. The chat
 * screen is checked first. The friend-info screen is checked only when no chat screen exists or
 * the chat is with someone who was not removed.
 */
package cn.ralvirel.gxt.chat.activity;

import android.util.Log;
import android.widget.Toast;

import cn.ralvirel.gxt.R;

import java.util.List;

class FriendRemovedRunnable implements Runnable {
    final MainActivity.ContactListener listener;
    private final List removedIds;

    FriendRemovedRunnable(MainActivity.ContactListener contactListener, List list) {
        listener = contactListener;
        removedIds = list;
    }

    @Override
    public void run() {
        String removedTip = listener.activity.getResources().getString(R.string.have_you_removed);
        // Example: with removedIds of [a, b] and an open chat with b, the removed tip is shown and
        // the chat screen finishes. A friend-info screen showing a is then left open, because the
        // else branch is skipped.
        if (ChatActivity.activityInstance != null
                && removedIds.contains(ChatActivity.activityInstance
                .getToChatUsername())) {
            Toast.makeText(listener.activity, removedTip, Toast.LENGTH_SHORT).show();
            ChatActivity.activityInstance.finish();
            Log.e("好友删除通知", "ChatActivity-->Chat");
        } else {
            if (FriendInfoActivity.instance != null) {
                if (removedIds
                        .contains(FriendInfoActivity.instance.getChatUserId())) {
                    Log.e("好友删除通知", "FriendInfoActivity-->INFO");
                    Toast.makeText(listener.activity, removedTip, Toast.LENGTH_SHORT).show();
                    FriendInfoActivity.instance.finish();
                }
            }
        }
        if (NewFriendsMsgActivity.instance != null) {
            // 刷新申请与通知消息列表
            NewFriendsMsgActivity.instance.reloadInvitations();
        }
        // The unread label and tab refresh run in every case, whether or not any screen was
        // closed.
        listener.activity.updateUnreadMsgLabel();
        if (listener.activity.currentTab == 1) {
            listener.activity.contactsFragment.refresh();
        } else if (listener.activity.currentTab == 0) {
            listener.activity.conversationFragment.refresh();
        }
    }
}
