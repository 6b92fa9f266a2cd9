/*
 * Grid adapter for a group's members, drawing each GroupMember as an avatar with a name, an owner
 * flag and a removal badge. The constructor appends placeholder entries to the caller's member
 * list: an add entry when the current account owns the group or the group allows invites, and a
 * delete entry when it owns the group. getItemViewType tells placeholders from real members by
 * their marker uids. getView styles each cell by that type and by the deleteMode flag, which
 * enterDeleteMode and exitDeleteMode toggle. Taps on a cell's image go to the registered
 * OnMemberClickListener with the cell's position.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.domain.Group;
import cn.ralvirel.gxt.chat.domain.GroupMember;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.Arrays;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    private final String logTag = "NewGroupMemberAdapter";

    private Context context;

    private Group group;

    /**
     * The caller's list, changed in place: addMarkers appends placeholder entries to its end, and
     * getCount includes them.
     */
    private List<GroupMember> members;

    /**
     * Package-visible so GroupMemberClickListener can read it when a tap happens; while it is
     * null, taps do nothing.
     */
    OnMemberClickListener memberClickListener;

    /**
     * Square edge in pixels for every avatar and button load, taken from the default avatar's
     * intrinsic width.
     */
    private int avatarSize;
    private DisplayImageOptions options;

    /**
     * getViewTypeCount is not overridden here, so a cell of any type can be recycled for any
     * other; each branch of getView therefore sets the visibility of every view it uses.
     */
    public static final int TYPE_MEMBER = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;

    // Uids of the placeholder entries for the add and delete buttons
    private final String addMarker = "-2";
    private final String deleteMarker = "-1";

    /**
     * False until enterDeleteMode is called; getView reads it on every bind.
     */
    private boolean deleteMode = false;

    @Override
    public Object getItem(int i) {
        return getMember(i);
    }

    public GroupMemberAdapter(Group group, List<GroupMember> members, Context context) {

        this.context = context;

        this.group = group;

        this.members = members;

        addMarkers();

        initAvatarAndOptions();
    }

    public void setMemberClickListener(OnMemberClickListener listener) {
        this.memberClickListener = listener;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    public GroupMember getMember(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: the entry appended with uid "-2" returns TYPE_ADD, one with "-1" returns
        // TYPE_DELETE, and any other uid returns TYPE_MEMBER.
        GroupMember member = getMember(position);
        if (addMarker.equals(member.getUid())) {
            return TYPE_ADD;
        } else if (deleteMarker.equals(member.getUid())) {
            return TYPE_DELETE;
        } else {
            return TYPE_MEMBER;
        }

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Only inflation is guarded; with no holder kept, the child views are looked up again on
        // every bind.
        if (view == null) {

            Log.e(logTag, "new item view postion-->" +i);
            view = LayoutInflater.from(context).inflate(R.layout.grid, viewGroup, false);
        }

        final TextView textView = (TextView) view.findViewById(R.id.name_avatar);

        final ImageView imageView = (ImageView) view.findViewById(R.id.image_avatar);

        final ImageView deleteView = (ImageView) view.findViewById(R.id.badge_delete);

        final ImageView ownerView = (ImageView) view.findViewById(R.id.flag_group_owner);

        // A new listener on each bind holds the current position, so a recycled cell reports the
        // index it now shows.
        imageView.setOnClickListener(new GroupMemberClickListener(this, i));

        final GroupMember member = getMember(i);
        // Placeholders are built with empty strings, so their name label is blank.
        textView.setText(member.getName());

        switch (getItemViewType(i)) {

            case TYPE_MEMBER:
                ImageLoader.getInstance().displayImage(member.getAvatar(), new ImageViewAware(imageView), options, new ImageSize(avatarSize, avatarSize), null, null);
                // A recycled placeholder cell may have hidden the image in delete mode.
                imageView.setVisibility(View.VISIBLE);
                // The owner is the member whose uid equals the group's owner value.
                if (member.getUid().equals(group.getOwner())) {
                    ownerView.setVisibility(View.VISIBLE);
                } else {
                    ownerView.setVisibility(View.INVISIBLE);
                }

                User account = GXTApplication.getInstance().getAccount();
                // In delete mode the badge appears on every member except the current account, so
                // the user is never offered to remove themselves.
                if (deleteMode && !member.getUid().equals(account.getUid())) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.INVISIBLE);
                }


                break;
            case TYPE_ADD:
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ease_contact_add_btn, new ImageViewAware(imageView), options, new ImageSize(avatarSize, avatarSize), null, null);
                // In delete mode the add and delete buttons are hidden with INVISIBLE, so they
                // still hold their grid slots and the layout does not shift.
                if (deleteMode) {
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                deleteView.setVisibility(View.INVISIBLE);
                ownerView.setVisibility(View.INVISIBLE);
                break;
            case TYPE_DELETE:
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ease_contact_delete_btn, new ImageViewAware(imageView), options, new ImageSize(avatarSize, avatarSize), null, null);
                if (deleteMode) {
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                deleteView.setVisibility(View.INVISIBLE);
                ownerView.setVisibility(View.INVISIBLE);
                break;

        }

        return view;
    }

    /**
     * Appends on every call without looking for existing markers, so the list should hold only
     * real members when this runs. The add entry is appended before the delete entry.
     */
    private void addMarkers() {
        if (hasAddItem()) {
            members.add(new GroupMember("", "", "", "", "", addMarker));
        }

        if (isOwner()) {
            members.add(new GroupMember("", "", "", "", "", deleteMarker));
        }
    }

    private void initAvatarAndOptions() {
        avatarSize = context.getResources().getDrawable(R.drawable.default_avatar).getIntrinsicWidth();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    private boolean hasAddItem() {
        return isOwner() || group.isInviteAllowed();
    }

    private boolean isOwner() {
        User account = GXTApplication.getInstance().getAccount();
        // Compares the group's owner with the logged-in account's uid; a null owner makes the
        // equals call throw NullPointerException.
        return group.getOwner().equals(account.getUid());
    }

    /**
     * Subtracts the placeholders that addMarkers appends. Example: with 5 members, an owner sees
     * getCount 7 (add and delete entries) and gets 5 back. A non-owner in an invite-allowed group
     * sees 6 and also gets 5.
     */
    public int getMemberCount() {
        int count = getCount();

        if (hasAddItem()) {
            count = count-1;
        }

        if (isOwner()) {
            count = count-1;
        }

        return count;
    }

    /**
     * Appends markers again and then redraws, so the list should have been refilled with real
     * members only before this call.
     */
    public void refreshMembers() {
        addMarkers();

        notifyDataSetChanged();
    }

    public void enterDeleteMode() {
        deleteMode = true;

        notifyDataSetChanged();
    }

    public void exitDeleteMode() {
        deleteMode = false;

        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public String toString() {
        // Lists every entry, placeholders included.
        return Arrays.toString(members.toArray());
    }

    public interface OnMemberClickListener {
        public void onMemberClick(int position);
    }

}
