/*
 * Background work behind accepting an invitation, started on a new thread by
 * NewFriendsAdapter.acceptInvitation. A message with no group id is treated as a friend request:
 * it is accepted first on the app server and then in the chat SDK. Otherwise the SDK group manager
 * accepts the sender's application to that group. The outcome is posted back as
 * AcceptSuccessRunnable or AcceptErrorRunnable, and both dismiss the shared progress dialog.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.domain.InviteMessage;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class AcceptRunnable implements Runnable {

    final NewFriendsAdapter adapter;
    private final InviteMessage invitation;
    private final String userId;
    private final ProgressDialog progressDialog;

    AcceptRunnable(NewFriendsAdapter adapter, InviteMessage invitation, String userId, ProgressDialog progressDialog) {
        this.adapter = adapter;
        this.invitation = invitation;
        this.userId = userId;
        this.progressDialog = progressDialog;
    }

    /**
     * The server call goes first, so if it throws, the SDK acceptance is never attempted.
     */
    private void acceptFriendRequest() throws EaseMobException, ApiException {
        ServerApi.acceptFriendInvitation(invitation.getUid());
        EMChatManager.getInstance().acceptInvitation(invitation.getFrom());
        Log.e("NewFriendsMsgAdapter", "accept invide-->friendid" + invitation.getUid() + " , uid:" + userId);
    }

    @Override
    public void run() {
        // Any exception from either branch, checked or unchecked, is routed to the error runnable.
        // Posting back casts the adapter's context to Activity, so that context must be an
        // Activity.
        try {
            if (invitation.getGroupId() == null) {
                acceptFriendRequest();
            } else {
                EMGroupManager.getInstance().acceptApplication(invitation.getFrom(), invitation.getGroupId());
            }

            ((Activity)adapter.context).runOnUiThread(new AcceptSuccessRunnable(this, progressDialog, invitation));
        } catch (final Exception e) {
            ((Activity)adapter.context).runOnUiThread(new AcceptErrorRunnable(this, progressDialog, e));
        }
    }
}
