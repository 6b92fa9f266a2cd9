/*
 * Reloads NewFriendsMsgActivity's invitation list when that activity has a live instance. With no
 * instance, it does nothing.
 */
package cn.ralvirel.gxt.chat.activity;

class RefreshNewFriendsRunnable implements Runnable {
    final MainActivity.ContactListener contactListener;

    RefreshNewFriendsRunnable(MainActivity.ContactListener contactListener) {
        this.contactListener = contactListener;
    }

    @Override
    public void run() {
        if (NewFriendsMsgActivity.instance != null) {
            // 刷新申请与通知消息列表
            NewFriendsMsgActivity.instance.reloadInvitations();
        }
    }
}
