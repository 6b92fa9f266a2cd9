/*
 * Adapts an EMConversation directly: the count and items are read from the conversation on every
 * call, so a refresh shows its current messages without a copy. Sent and received messages use
 * separate layouts and view types. File messages get a click handler holding their body, and other
 * types show the message digest with smiley spans. For sent messages, getView also drives delivery
 * by status, using ResendClickListener, a polling ResendTimerTask or a SendCallback.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.utils.ActivityUtils;
import cn.ralvirel.gxt.chat.utils.SmileUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.util.DateUtils;

import java.util.Date;
import java.util.Timer;

/**
 * 聊天消息列表。发出的消息在显示时按状态处理：新建的在此发送，发送中的定时查看状态，失败的可点击重发。
 */
public class ChatAdapter extends BaseAdapter {

	private static final int TYPE_RECEIVED = 0;
	private static final int TYPE_SENT = 1;

	Activity activity;
	Context context;
	private LayoutInflater inflater;
	private EMConversation conversation;

	public ChatAdapter(Activity activity, EMConversation conversation) {
		this.activity = activity;
		this.context = activity;
		this.conversation = conversation;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return conversation.getMsgCount();
	}

	@Override
	public EMMessage getItem(int position) {
		return conversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when messages are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the layout choice in getView, so that a recycled row only ever receives a
		// message of the same direction and the same holder views.
		return getItem(position).direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		MessageHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(message.direct == EMMessage.Direct.SEND ? R.layout.row_sent_message
					: R.layout.row_received_message, parent, false);
			holder = new MessageHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.timestamp);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_userid);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.statusView = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			holder.failView = (ImageView) convertView.findViewById(R.id.msg_status);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}

		holder.timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		if (message.getType() == EMMessage.Type.FILE) {
			// 文件：点击打开，未下载的先下载
			NormalFileMessageBody body = (NormalFileMessageBody) message.getBody();
			holder.contentView.setText(body.getFileName());
			holder.contentView.setOnClickListener(new FileOpenClickListener(this, body.getLocalUrl(), body, message));
		} else {
			holder.contentView.setText(SmileUtils.getSmiledText(context, ActivityUtils.getMessageDigest(message, context)),
					TextView.BufferType.SPANNABLE);
			// Clears a file listener left on a recycled row.
			holder.contentView.setOnClickListener(null);
		}

		// Received rows show the name attribute, falling back to getFrom(); sent rows show
		// delivery state instead.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			// 发送者的名字
			holder.nameView.setText(message.getStringAttribute("name", message.getFrom()));
		} else {
			// Attached on every sent row, but the view is visible only when the status is FAIL.
			holder.failView.setOnClickListener(new ResendClickListener(this, position, message));
			switch (message.status) {
			case SUCCESS:
				holder.statusView.setVisibility(View.GONE);
				holder.failView.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.statusView.setVisibility(View.GONE);
				holder.failView.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				holder.statusView.setVisibility(View.VISIBLE);
				holder.failView.setVisibility(View.GONE);
				// Each bind of an in-progress row creates a new Timer that fires at once and then
				// every 500 ms; the timer is handed to ResendTimerTask along with this row's
				// holder.
				Timer timer = new Timer();
				timer.schedule(new ResendTimerTask(this, holder, message, timer), 0, 500);
				break;
			default:
				// 新消息（或重发）
				holder.statusView.setVisibility(View.VISIBLE);
				holder.failView.setVisibility(View.GONE);
				// A message is sent when its row is bound and its status is none of SUCCESS, FAIL
				// or INPROGRESS; SendCallback receives this row's holder.
				EMChatManager.getInstance().sendMessage(message, new SendCallback(this, holder));
				break;
			}
		}
		return convertView;
	}

	public static class MessageHolder {
		TextView timeView;
		TextView nameView;
		TextView contentView;
		/** 发送中 */
		ProgressBar statusView;
		/** 发送失败，点击重发 */
		ImageView failView;
	}
}
