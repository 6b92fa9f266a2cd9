/*
 * List adapter for friend and group invitation messages. Each InviteMessage is shown with its
 * avatar, nickname, an optional group name, a status text and a state button. getView sets the
 * button's label and style from the message status, and enables it only for incoming invitations
 * and group applications. Pressing it calls acceptInvitation, which shows a progress dialog and
 * starts AcceptRunnable on a new thread. That runnable posts AcceptSuccessRunnable or
 * AcceptErrorRunnable back to the UI thread, and on success the status is saved through
 * invitationDao and this adapter redraws.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.db.NewFriendsMsgDao;
import cn.ralvirel.gxt.chat.domain.InviteMessage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class NewFriendsAdapter extends BaseAdapter {

	/**
	 * Must be an Activity: AcceptRunnable casts it to post results back to the UI thread, and the
	 * progress dialog is built on it.
	 */
	Context context;

	/**
	 * Zero until the first bind reads R.dimen.height_row_weixin; later binds reuse the value.
	 */
	private int avatarSize = 0;

	/**
	 * The caller's list, assigned without copying; AcceptSuccessRunnable changes an element's
	 * status in place before calling notifyDataSetChanged.
	 */
	private List<InviteMessage> invitations = null;
	/**
	 * Built once from the context and used by AcceptSuccessRunnable to save the AGREED status.
	 */
	NewFriendsMsgDao invitationDao;

	public NewFriendsAdapter(Context context, List<InviteMessage> invitations) {
		this.context = context;
		invitationDao = new NewFriendsMsgDao(this.context);
		this.invitations = invitations;
	}

	@Override
	public int getCount() {
		return invitations.size();
	}

	@Override
	public Object getItem(int position) {
		return invitations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final NewFriendsViewHolder holder;
		if (convertView == null) {
			holder = new NewFriendsViewHolder();
			// Inflated with a null parent, so the layout params declared on the row's root in XML
			// are not applied.
			convertView = View.inflate(context, R.layout.row_invite_msg, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.stateButton = (Button) convertView.findViewById(R.id.user_state);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupName);

			convertView.setTag(holder);
		} else {
			holder = (NewFriendsViewHolder) convertView.getTag();
		}
		final InviteMessage msg = (InviteMessage) getItem(position);
		// A null entry skips all binding, leaving whatever the recycled row showed before.
		if (msg != null) {
            if (msg.getGroupId() != null) { // 显示群信息
                holder.groupLayout.setVisibility(View.VISIBLE);
                holder.groupName.setText(msg.getGroupName());
            } else {
                holder.groupLayout.setVisibility(View.GONE);
            }

            // Default message, replaced below by the branches that set their own text.
            holder.message.setText("交个朋友吧~~");
            holder.name.setText(msg.getNickname());

            if (avatarSize == 0) {
                avatarSize = parent.getResources().getDimensionPixelSize(R.dimen.height_row_weixin);
            }

            ImageLoader.getInstance().displayImage(msg.getAvatar(), holder.avatar, new ImageSize(avatarSize, avatarSize));

            // Every bind starts with no background and a disabled, visible button. Only the
            // pending statuses below enable it again, so a recycled row cannot keep an active
            // accept button, or a hidden status label, from an earlier item.
            holder.stateButton.setBackgroundDrawable(null);
            holder.stateButton.setEnabled(false);
            holder.stateButton.setVisibility(View.VISIBLE);

            // BEAGREED hides the button with INVISIBLE, so its space stays in the row.
            if (msg.getStatus() == InviteMessage.InvitationStatus.BEAGREED) {
                holder.stateButton.setVisibility(View.INVISIBLE);
                holder.message.setText("已同意你的好友请求");
            } else if (msg.getStatus() == InviteMessage.InvitationStatus.BEINVITEED || msg.getStatus() == InviteMessage.InvitationStatus.BEAPPLYED) { // 本人被邀请
                holder.stateButton.setTextColor(parent.getResources().getColor(R.color.bottom_text_color_normal));
                holder.stateButton.setVisibility(View.VISIBLE);
                holder.stateButton.setText("同意");
                holder.stateButton.setTextColor(parent.getResources().getColor(R.color.bottom_text_color_normal));
                holder.stateButton.setBackgroundResource(R.drawable.button_login_bg);

                // For a friend invitation, the default text is replaced only when the reason is
                // null; an empty reason keeps the default greeting.
                if (msg.getStatus() == InviteMessage.InvitationStatus.BEINVITEED) {
                    if (msg.getReason() == null) {
                        // 如果没写理由
                        holder.message.setText("请求加你为好友");
                    }
                } else {
                    // For a group application, a null or empty reason switches the text to the
                    // group-join line with the group name.
                    if (TextUtils.isEmpty(msg.getReason())) {
                        holder.message.setText("申请加入群：" + msg.getGroupName());
                    }
                }

                // 设置按钮的点击事件，同意被邀请
                holder.stateButton.setEnabled(true);
                holder.stateButton.setClickable(true);

                // A new listener on each bind holds this row's holder and message, so a recycled
                // row accepts the invitation it now shows.
                holder.stateButton.setOnClickListener(new AcceptClickListener(this, holder, msg));
            } else if (msg.getStatus() == InviteMessage.InvitationStatus.AGREED) {
                // The settled statuses keep the disabled, background-free button from the reset
                // above, and change only its label and color.
                holder.stateButton.setTextColor(parent.getResources().getColor(R.color.diver_line_default));
                holder.stateButton.setText("已同意");
                holder.message.setText("已同意对方好友请求");
            } else if (msg.getStatus() == InviteMessage.InvitationStatus.REFUSED) {
                holder.stateButton.setTextColor(parent.getResources().getColor(R.color.diver_line_default));
                holder.stateButton.setText("已拒绝");
            } else if (msg.getStatus() == InviteMessage.InvitationStatus.BEREFUSED) {
                holder.stateButton.setTextColor(parent.getResources().getColor(R.color.diver_line_default));
                holder.stateButton.setText("被拒绝");
            } else if (msg.getStatus() == InviteMessage.InvitationStatus.INVITEED) {
                holder.stateButton.setTextColor(parent.getResources().getColor(R.color.diver_line_default));
                holder.stateButton.setText("已邀请");
                holder.message.setText("好友请求已发出");
            }
		}

		return convertView;
	}

    /**
     * Called from the accept button on the UI thread. The dialog cannot be closed by touching
     * outside it. The account uid is read here and passed, with the dialog, to AcceptRunnable on a
     * new plain Thread, which dismisses the dialog when it finishes.
     */
    final void acceptInvitation(Button button, final InviteMessage msg) {

        final ProgressDialog pd = new ProgressDialog(context);

        pd.setMessage("正在同意...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        final String uid = GXTApplication.getInstance().getAccount().getUid();
        new Thread(new AcceptRunnable(this, msg, uid, pd)).start();
    }

    /**
     * Cached child views of one row, stored as the row's tag so that findViewById runs only when
     * the row is inflated.
     */
    static class NewFriendsViewHolder {
        ImageView avatar;
        TextView name;
        TextView message;
        Button stateButton;
        LinearLayout groupLayout;
        TextView groupName;
    }
}
