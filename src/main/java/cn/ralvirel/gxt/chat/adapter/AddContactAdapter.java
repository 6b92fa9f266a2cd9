/*
 * List adapter for friend-search results. Each row shows a FriendSearch's avatar, user name and
 * department, an action button, and either a verification badge or an online-status icon. getView
 * recycles rows through AddContactViewHolder and loads avatars through Universal Image Loader at a
 * square size read from resources on the first bind. It picks the button's label and style from
 * the result's status, and may rewrite that status on the FriendSearch object in the caller's
 * list. Each bind attaches a new TipClickListener built from this adapter, the position and the
 * result.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.activity.AddContactActivity;
import cn.ralvirel.gxt.chat.api.FriendSearch;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class AddContactAdapter extends BaseAdapter {

    /**
     * The caller's list, assigned without copying; getCount and getItem read it live, so any
     * change to it must be followed by notifyDataSetChanged.
     */
    private List<FriendSearch> contacts = null;

    /**
     * Zero means not yet read; the first getView fills it from R.dimen.avatar_width and later
     * binds reuse it.
     */
    private int avatarSize = 0;

    AddContactActivity.OnResultListener listener;

    private DisplayImageOptions options;

    public AddContactAdapter(List<FriendSearch> contacts, AddContactActivity.OnResultListener listener) {
        this.contacts = contacts;
        this.listener = listener;

        // Shared by every avatar load: bitmaps are cached in memory and on disk, and the default
        // avatar is shown when the URL is empty or loading fails.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with a result when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddContactViewHolder holder;

        if(convertView == null){
            // Inflated against the parent so the row's layout params apply, with attachToRoot
            // false because the list attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_contact, parent, false);
            holder = new AddContactViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.tipButton = (Button) convertView.findViewById(R.id.tip);
            holder.onlineStatus = (ImageView) convertView.findViewById(R.id.online_status);
            holder.authenImage = (ImageView) convertView.findViewById(R.id.authen);

            convertView.setTag(holder);
        }else{
            holder = (AddContactViewHolder) convertView.getTag();
        }

        FriendSearch friend = contacts.get(position);

        if (avatarSize == 0) {
            avatarSize = parent.getResources().getDimensionPixelSize(R.dimen.avatar_width);
        }

        // Requests a square bitmap of avatarSize pixels; the null listeners mean no callbacks on
        // load progress or completion.
        ImageLoader.getInstance().displayImage(friend.getAvatar(), new ImageViewAware(holder.avatar), options, new ImageSize(avatarSize, avatarSize), null, null);

        holder.name.setText(friend.getUserName());
        holder.message.setText(friend.getDepartment());

        // Padding is reset on every bind because the status-11 branch below removes the right
        // padding, and a recycled row would otherwise keep that.
        int padding = parent.getResources().getDimensionPixelSize(R.dimen.btn_padding_addcontact);
        holder.tipButton.setPadding(padding*2, padding, padding*2, padding);
        // Status 12 keeps its value and gets the search_add label in green style. Statuses outside
        // 10 to 15 match no branch, so the button keeps the text and style from the row's previous
        // bind.
        if (friend.getStatus() == FriendSearch.STATUS_CODE_12) {
            friend.setStatus(FriendSearch.STATUS_CODE_12);
            holder.tipButton.setText(parent.getResources().getString(R.string.search_add));
            holder.tipButton.setTextColor(parent.getContext().getResources().getColorStateList(R.drawable.btn_text_addcontact));
            holder.tipButton.setBackgroundResource(R.drawable.btn_green_addcontact);
        } else if (friend.getStatus() == FriendSearch.STATUS_CODE_10 ||
                friend.getStatus() == FriendSearch.STATUS_CODE_15 ||
                friend.getStatus() == FriendSearch.STATUS_CODE_13 ||
                friend.getStatus() == FriendSearch.STATUS_CODE_14 ||
                friend.getStatus() == FriendSearch.STATUS_CODE_11
                ) {
            // For statuses 10, 11, 13, 14 and 15, an entry for the user id in the application's
            // friend map decides first: the status becomes 13 and the search_added label is shown,
            // whatever the incoming status.
            if (GXTApplication.getInstance().getFriendsById().containsKey(friend.getUserId())) {
                friend.setStatus(FriendSearch.STATUS_CODE_13);
                holder.tipButton.setText(parent.getResources().getString(R.string.search_added));
                holder.tipButton.setTextColor(parent.getResources().getColorStateList(R.drawable.btn_text_addcontact));
                holder.tipButton.setBackgroundResource(R.drawable.btn_green_addcontact);
            } else {
                // Not a friend and no chat username (null and empty string count alike): the
                // status becomes 15, with the search_invalide label in blue style.
                if (friend.getChatUsername() == null || "".equals(friend.getChatUsername())) {
                    friend.setStatus(FriendSearch.STATUS_CODE_15);
                    holder.tipButton.setText(parent.getResources().getString(R.string.search_invalide));
                    holder.tipButton.setTextColor(parent.getContext().getResources().getColorStateList(R.drawable.btn_text_addcontact));
                    holder.tipButton.setBackgroundResource(R.drawable.btn_blue_addcontact);
                } else {
                    // Status 11 keeps its value and is drawn as plain gray text, with no
                    // background and no right padding.
                    if (friend.getStatus() == FriendSearch.STATUS_CODE_11) {
                        holder.tipButton.setText(parent.getResources().getString(R.string.search_sended));
                        holder.tipButton.setTextColor(parent.getContext().getResources().getColor(R.color.font_dark_gray_default));
                        holder.tipButton.setBackgroundDrawable(null);
                        holder.tipButton.setPadding(padding*2, padding, 0, padding);
                    } else {
                        // The remaining statuses 10, 13, 14 and 15 with a chat username become 14
                        // and show the add label in green style.
                        friend.setStatus(FriendSearch.STATUS_CODE_14);
                        holder.tipButton.setText(parent.getResources().getString(R.string.search_add));
                        holder.tipButton.setTextColor(parent.getContext().getResources().getColorStateList(R.drawable.btn_text_addcontact));
                        holder.tipButton.setBackgroundResource(R.drawable.btn_green_addcontact);
                    }
                }
            }

        }

        // Types 1 and 2 show the verification badge instead of the online status
        if (friend.getType() == 2 || friend.getType() == 1) {
            holder.authenImage.setVisibility(View.VISIBLE);
            holder.onlineStatus.setVisibility(View.GONE);
        } else {
            holder.authenImage.setVisibility(View.GONE);
            // Other types never show the badge, and show the online icon only when a chat username
            // is present, using the same null-or-empty test as above.
            if (friend.getChatUsername() == null || "".equals(friend.getChatUsername())) {
                holder.onlineStatus.setVisibility(View.GONE);
            } else {
                holder.onlineStatus.setVisibility(View.VISIBLE);
            }
        }

        // A new listener on each bind, so a recycled row always reports its current position and
        // result.
        holder.tipButton.setOnClickListener(new TipClickListener(this, position, friend));

        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row's tag so that findViewById runs only when
     * the row is inflated.
     */
    class AddContactViewHolder{
        ImageView avatar;
        TextView name;
        ImageView onlineStatus;
        ImageView authenImage;
        TextView message;
        Button tipButton;
    }

}
