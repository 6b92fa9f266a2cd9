/*
 * Handles a tap in the contact list by checking the tapped Friend's chat username. Three reserved
 * usernames mark the special entries that loadFriends places at the top of the list. Any other
 * entry opens the friend's detail page.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.domain.Friend;

class ContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final ContactListFragment contactFragment;

	ContactItemClickListener(ContactListFragment contactFragment) {
		this.contactFragment = contactFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Friend friend = contactFragment.adapter.getFriend(position);
		String username = friend.getChatUsername();
		if("item_new_friends".equals(username)){//进入好友申请列表
			// The count is reset on the entry held in the application-wide map, which is the same
			// object loadFriends puts into the list.
			GXTApplication.getInstance().getFriendsById().get("item_new_friends").setUnreadMsgCount(0);
			contactFragment.startActivity(new Intent(contactFragment.getActivity(), NewFriendsMsgActivity.class));
		}else if("item_groups".equals(username)){//进入我的群聊列表
			contactFragment.startActivity(new Intent(contactFragment.getActivity(), GroupsActivity.class));
		}else if ("item_subscriptions".equals(username)) {
			//订阅号不做跳转
		}else{//进入好友详情页面
			
			Intent intent = new Intent(contactFragment.getActivity(), FriendInfoActivity.class);
			intent.putExtra("user_id",friend.getUid());
			// Passes the friend's uid as user_id; the result returns to this fragment under
			// AddContactActivity.REQUEST_CODE_CONTACT.
			contactFragment.startActivityForResult(intent, AddContactActivity.REQUEST_CODE_CONTACT);
		}
	}

}
