/*
 * Click handler for the accept button on a NewFriendsAdapter row. It keeps one row's holder and
 * invitation, so a click passes that row's button and message to the adapter's acceptInvitation.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.view.View;

import cn.ralvirel.gxt.chat.domain.InviteMessage;

class AcceptClickListener implements View.OnClickListener {
    final NewFriendsAdapter adapter;

    private final NewFriendsAdapter.NewFriendsViewHolder holder;
    private final InviteMessage invitation;

    AcceptClickListener(NewFriendsAdapter adapter, NewFriendsAdapter.NewFriendsViewHolder holder, InviteMessage invitation) {
        this.adapter = adapter;
        this.holder = holder;
        this.invitation = invitation;
    }

    @Override
    public void onClick(View view) {

        adapter.acceptInvitation(holder.stateButton, invitation);
    }
}
