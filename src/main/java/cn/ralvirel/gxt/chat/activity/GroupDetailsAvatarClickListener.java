/*
 * Dispatches taps on the member grid of GroupDetailsActivity by the adapter's item view type. A
 * member cell removes that member while the adapter is in edit mode; otherwise it opens
 * FriendInfoActivity for anyone but the signed-in user. The add cell opens the contact picker for
 * a result, and the remove cell switches the adapter into edit mode. Any other view type does
 * nothing.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.util.Log;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.GroupMemberAdapter2;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.GroupMember;

import java.util.ArrayList;

class GroupDetailsAvatarClickListener implements GroupMemberAdapter2.OnItemClickListener {
	final GroupDetailsActivity activity;

	GroupDetailsAvatarClickListener(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		int type = activity.memberAdapter.getItemViewType(position);
		Log.e("Avatar Click Listener", type + "");
		GroupMember member;
		Intent intent;
		switch (type) {
		case GroupMemberAdapter2.TYPE_MEMBER:
			member = activity.memberAdapter.getMember(position);
			if (activity.memberAdapter.isEditMode()) {// 删除成员
				// Only the uid is handed over; removeMember performs the removal itself.
				activity.removeMember(member.getUid());
			} else {// 查看好友信息
				User user = GXTApplication.getInstance().getAccount();
				// Tapping one's own avatar does nothing.
				if (!member.getUid().equals(user.getUid())) {
					// A Friend is assembled from the member's fields so it can travel as a
					// Parcelable or Serializable extra. SOURCE_GROUP and the group id are sent
					// alongside it.
					Friend friend = new Friend();
					friend.setUid(member.getUid());
					friend.setName(member.getDisplayName());
					friend.setNickName(member.getNickname());
					friend.setAvatarUrl(member.getAvatar());
					friend.setChatUsername(member.getChatUsername());

					intent = new Intent(activity, FriendInfoActivity.class);
					intent.putExtra("cateFrom", FriendInfoActivity.SOURCE_GROUP);
					intent.putExtra("user_id", friend.getUid());
					intent.putExtra("group_id", activity.group.getId());
					intent.putExtra("friend", friend);
					activity.startActivity(intent);
				}
			}
			break;
		case GroupMemberAdapter2.TYPE_ADD:
			// All current member uids are passed to the picker; its result comes back under
			// REQUEST_ADD_MEMBERS.
			ArrayList<String> memberIds = new ArrayList<String>();
			for (int i = 0; i < activity.members.size(); i++) {
				memberIds.add(activity.members.get(i).getUid());
			}
			intent = new Intent(activity, GroupPickContactsActivity.class);
			intent.putExtra("groupId", activity.group.getId());
			intent.putStringArrayListExtra("member_uid_list", memberIds);
			// The uid list lets the picker know who is already in the group; its result returns to
			// the activity under REQUEST_ADD_MEMBERS.
			activity.startActivityForResult(intent, GroupDetailsActivity.REQUEST_ADD_MEMBERS);
			break;
		case GroupMemberAdapter2.TYPE_REMOVE:
			// 进入管理模式
			activity.memberAdapter.enterEditMode();
			break;
		}
	}
}
