/*
 * Backs a grid of group members in which extra entries with sentinel uids stand for add and remove
 * buttons. The constructor appends those entries to the supplied list according to the current
 * account's rights, and getItemViewType tells them apart by uid. getView binds each cell from the
 * friend list, the group owner and the edit-mode flag, and attaches an AvatarClickListener that
 * reports the cell position through OnItemClickListener.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.Group;
import cn.ralvirel.gxt.chat.domain.GroupMember;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.Arrays;
import java.util.List;

public class GroupMemberAdapter2 extends BaseAdapter {

	private final String TAG = "NewGroupMemberAdapter";

	public static final int TYPE_MEMBER = 0;
	public static final int TYPE_ADD = 1;
	public static final int TYPE_REMOVE = 2;

	/**
	 * Sentinel uid for the add button entry; a real member with this uid, or with REMOVE_ID, would
	 * render as a button.
	 */
	private final String ADD_ID = "-2";

	private final String REMOVE_ID = "-1";

	private int avatarSize;
	private List<GroupMember> members;
	private Group group;
	private Context context;
	private DisplayImageOptions displayOptions;

	private boolean editMode = false;

	public GroupMemberAdapter2(Group group, List<GroupMember> members,
			Context context) {
		this.context = context;
		this.group = group;
		// The list is kept by reference, not copied, so the button entries appended next also
		// appear in the caller's list.
		this.members = members;
		addSpecialItems();
		initImageConfig();
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	OnItemClickListener itemClickListener;

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// Counts button entries too: an owner's group of five members reports 7.
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	public GroupMember getMember(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		GroupMember member = getMember(position);
		// A null uid falls through to TYPE_MEMBER, since equals is called on the constants.
		if (ADD_ID.equals(member.getUid())) {
			return TYPE_ADD;
		} else if (REMOVE_ID.equals(member.getUid())) {
			return TYPE_REMOVE;
		} else {
			return TYPE_MEMBER;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid,
					parent, false);
		}

		TextView nameView = (TextView) convertView
				.findViewById(R.id.name_avatar);
		ImageView avatarView = (ImageView) convertView
				.findViewById(R.id.image_avatar);
		ImageView deleteView = (ImageView) convertView
				.findViewById(R.id.badge_delete);
		ImageView ownerView = (ImageView) convertView
				.findViewById(R.id.flag_group_owner);

		// A fresh listener on every bind, so a recycled cell reports its current position, not the
		// one it was first built for.
		avatarView.setOnClickListener(new AvatarClickListener(this,position));

		GroupMember member = getMember(position);
		nameView.setText(member.getName());

		switch (getItemViewType(position)) {
		case TYPE_MEMBER:
			// The friend's name, looked up by chat username, wins over the member's own name when
			// the member is a friend.
			Friend friend = GXTApplication.getInstance().getFriendsByName()
					.get(member.getChatUsername());
			if (friend != null) {
				nameView.setText(friend.getName());
			} else {
				nameView.setText(member.getName());
			}
			ImageLoader.getInstance().displayImage(member.getAvatar(), new ImageViewAware(avatarView),
					displayOptions, new ImageSize(avatarSize, avatarSize), null, null);
			// A recycled button cell may have hidden the avatar in edit mode.
			avatarView.setVisibility(View.VISIBLE);
			// getOwner() holds the owner's uid, the same value isOwner compares with the current
			// user's uid.
			if (member.getUid().equals(group.getOwner())) {
				ownerView.setVisibility(View.VISIBLE);
			} else {
				ownerView.setVisibility(View.GONE);
			}
			User user = GXTApplication.getInstance().getAccount();
			// In edit mode the delete badge shows on everyone except the signed-in user; INVISIBLE
			// keeps its space in the cell.
			if (editMode && !member.getUid().equals(user.getUid())) {
				deleteView.setVisibility(View.VISIBLE);
			} else {
				deleteView.setVisibility(View.INVISIBLE);
			}

			break;
		case TYPE_ADD:
			nameView.setText("");
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.contact_group_default,
					avatarView, new ImageSize(avatarSize, avatarSize));
			// Edit mode hides the add button but keeps its cell space, so the grid does not shift.
			if (editMode) {
				avatarView.setVisibility(View.INVISIBLE);
			} else {
				avatarView.setVisibility(View.VISIBLE);
			}
			deleteView.setVisibility(View.INVISIBLE);
			ownerView.setVisibility(View.GONE);
			break;
		case TYPE_REMOVE:
			nameView.setText("");
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.contact_group_default_delete,
					avatarView, new ImageSize(avatarSize, avatarSize));
			if (editMode) {
				avatarView.setVisibility(View.INVISIBLE);
			} else {
				avatarView.setVisibility(View.VISIBLE);
			}
			deleteView.setVisibility(View.INVISIBLE);
			ownerView.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	private void addSpecialItems() {
		// The add button appears for the owner or when isInviteAllowed() is true. The remove button
		// appears only for the owner. Add always comes before remove.
		if (canAddMembers()) {
			members.add(new GroupMember("", "", "", "", "", ADD_ID));
		}

		if (isOwner()) {
			members.add(new GroupMember("", "", "", "", "", REMOVE_ID));
		}
	}

	private void initImageConfig() {
		// Avatars are requested at the default avatar's intrinsic width, so loaded images match
		// the placeholder's size.
		avatarSize = context.getResources()
				.getDrawable(R.drawable.default_avatar).getIntrinsicWidth();
		// These options apply only to member avatars; button images load through the overload
		// without them.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * 是否拥有邀请权限,　是创建者或者群已经启用邀请权限
	 */
	private boolean canAddMembers() {
		return isOwner() || group.isInviteAllowed();
	}

	/**
	 * 是否拥有创建者权限
	 */
	private boolean isOwner() {
		User user = GXTApplication.getInstance().getAccount();
		// getOwner() must not be null, since equals is called on it.
		return group.getOwner().equals(user.getUid());
	}

	/**
	 * Subtracts one per button by re-checking the rights addSpecialItems used, so those rights
	 * must not have changed since: an owner with 7 entries gets 7-1-1=5, and a non-owner in an
	 * invite-enabled group with 6 entries gets 6-1=5.
	 */
	public int getMemberCount() {
		int count = getCount();
		if (canAddMembers()) {
			count--;
		}
		if (isOwner()) {
			count--;
		}
		return count;
	}

	/**
	 * Appends the button entries again without removing earlier ones, so the list should hold only
	 * real members when this is called, or each button shows twice.
	 */
	public void refresh() {
		addSpecialItems();
		notifyDataSetChanged();
	}

	/**
	 * Only rendering changes; notifyDataSetChanged rebinds the visible cells so badges and button
	 * visibility follow the flag.
	 */
	public void enterEditMode() {
		editMode = true;
		notifyDataSetChanged();
	}

	public void exitEditMode() {
		editMode = false;
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	public String toString() {
		return Arrays.toString(members.toArray());
	}

}
