/*
 * Forwards a tap on a group grid cell to the adapter's current OnMemberClickListener with that
 * cell's position, or does nothing while no listener is set.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.view.View;

class GroupMemberClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    private final int position;

    GroupMemberClickListener(GroupMemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.memberClickListener != null) {
            adapter.memberClickListener.onMemberClick(position);
        }
    }
}
