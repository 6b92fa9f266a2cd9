/*
 * Handles a tap on one member cell of the new-group grid. In delete mode it removes that user name
 * from the adapter's members and leaves delete mode once the activity's newMembers is empty.
 * Otherwise it opens FriendInfoActivity for that user, passing the friend's phone and id as
 * extras.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.domain.Friend;

// 点击item
	class MemberItemClickListener implements View.OnClickListener {
		private final String userName;
		final NewGroupActivity2.MemberGridAdapter memberGridAdapter;

		MemberItemClickListener(NewGroupActivity2.MemberGridAdapter memberGridAdapter,
				String userName) {
			this.memberGridAdapter = memberGridAdapter;
			this.userName = userName;
		}

		@Override
		public void onClick(View v) {
			if (memberGridAdapter.deleteMode) {
				memberGridAdapter.members.remove(userName);
				// 如果删除 完成，修改状态
				if (memberGridAdapter.activity.newMembers.size() == 0)
					memberGridAdapter.deleteMode = false;
				memberGridAdapter.notifyDataSetChanged();
			} else {
				// 显示好友资料
				GXTApplication app = GXTApplication.getInstance();
				Friend friend = app.getFriendsById().get(
						userName);
				// A user missing from the application's friend map gets no reaction to the tap.
				if (friend != null) {
					Intent intent = new Intent(memberGridAdapter.activity,
							FriendInfoActivity.class);
					intent.putExtra("user_phone", friend.getPhone());
					intent.putExtra("user_id", friend.getUid());
					memberGridAdapter.activity.startActivity(intent);
				}
			}
		}
	}
