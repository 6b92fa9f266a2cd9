/*
 * Binds each conversation partner, a contact or a group, to a chat-history row that shows the
 * display name, the unread count, a digest of the last message with smileys rendered, its time and
 * a failed-send marker. Each getView call looks the conversation up from EMChatManager by the
 * partner's username, so counts and the last message are read fresh whenever a row is drawn. Row
 * views are cached in a ViewHolder kept in the row's tag, and rows alternate between two
 * backgrounds by position.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.utils.ActivityUtils;
import cn.ralvirel.gxt.chat.utils.SmileUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;

import java.util.Date;
import java.util.List;

public class ChatHistoryAdapter extends ArrayAdapter<EMContact> {

	private LayoutInflater inflater;

	public ChatHistoryAdapter(Context context, int textViewResourceId,
			List<EMContact> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.row_chat_history, parent, false);
		}

		// The holder is read from the tag and built when absent, rather than only on inflation, so
		// a convertView that arrives without a holder still gets one.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unreadCount = (TextView) convertView
					.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.msgState = convertView.findViewById(R.id.msg_state);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.list_item_layout);
			convertView.setTag(holder);
		}

		// Even positions get the plain background and odd ones the grey one, so position 3 is
		// grey. It is set on every call because a recycled row may carry the other shade.
		if (position % 2 == 0) {
			holder.itemLayout.setBackgroundResource(R.drawable.mm_listitem);
		} else {
			holder.itemLayout.setBackgroundResource(R.drawable.mm_listitem_grey);
		}

		EMContact contact = getItem(position);

		if (contact instanceof EMGroup) {
			holder.avatar.setImageResource(R.drawable.default_group_avatar);
		} else {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		String name = contact.getUsername();
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(name);

		holder.name.setText(contact.getNick() != null ? contact.getNick() : name);
		if (conversation.getUnreadMsgCount() > 0) {
			// show unread message count
			holder.unreadCount.setText(String.valueOf(conversation
					.getUnreadMsgCount()));
			holder.unreadCount.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so rows with and without unread
			// messages lay out alike.
			holder.unreadCount.setVisibility(View.INVISIBLE);
		}

		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			// ActivityUtils reduces the last message to a text digest and SmileUtils turns it into
			// styled text; SPANNABLE keeps those spans so smiley images display.
			holder.message.setText(SmileUtils.getSmiledText(getContext(),
					ActivityUtils.getMessageDigest(lastMessage, getContext())),
					TextView.BufferType.SPANNABLE);

			holder.time.setText(DateUtils.getTimestampString(new Date(
					lastMessage.getMsgTime())));
			// The marker shows only for an outgoing message whose status is FAIL; received
			// messages and sent ones in any other state hide it.
			if (lastMessage.direct == EMMessage.Direct.SEND
					&& lastMessage.status == EMMessage.Status.FAIL) {
				holder.msgState.setVisibility(View.VISIBLE);
			} else {
				holder.msgState.setVisibility(View.GONE);
			}
		} else {
			// No message: a recycled row keeps nothing of the conversation it showed before.
			holder.message.setText("");
			holder.time.setText("");
			holder.msgState.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	private static class ViewHolder {
		/** 和谁聊天 */
		TextView name;
		/** 消息未读数 */
		TextView unreadCount;
		/** 最后一条消息的内容 */
		TextView message;
		/** 最后一条消息的时间 */
		TextView time;
		/** 用户头像 */
		ImageView avatar;
		/** 最后一条消息的发送状态 */
		View msgState;
		/** 整个list中每一行总布局 */
		RelativeLayout itemLayout;
	}
}
