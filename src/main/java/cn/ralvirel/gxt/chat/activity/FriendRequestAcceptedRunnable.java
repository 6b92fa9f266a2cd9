/*
 * Runs after a friend request is accepted. It logs the event and reloads the invitation list, but
 * only when NewFriendsMsgActivity has a live instance.
 */
package cn.ralvirel.gxt.chat.activity;

import android.util.Log;

/**
 * 好友请求被接受的回调
 *
 */
class FriendRequestAcceptedRunnable implements Runnable {
    final MainActivity.ContactListener listener;

    FriendRequestAcceptedRunnable(MainActivity.ContactListener contactListener) {
        listener = contactListener;
    }

    @Override
    public void run() {
        Log.e("好友请求被同意", "更新相关界面");
        if (NewFriendsMsgActivity.instance != null) {
            // 刷新申请与通知消息列表
            NewFriendsMsgActivity.instance.reloadInvitations();
        }
    }
}
