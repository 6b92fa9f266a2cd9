/*
 * Forwards an avatar tap to the adapter's item listener with the position captured at bind time;
 * taps are ignored while no listener is set.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
    private final int position;
	final GroupMemberAdapter2 adapter;

	AvatarClickListener(GroupMemberAdapter2 adapter, int position) {
		this.adapter = adapter;
        this.position=position;
	}

	public void onClick(View v) {
			if (adapter.itemClickListener != null) {
				adapter.itemClickListener.onItemClick(position);
			}
	}
}
