/*
 * Renders the contact list, mixing ordinary friends with special entries told apart by their chat
 * username: new friends, groups, subscriptions, and an empty-list row that offers an add-contact
 * button. Two view types keep friend rows and the empty row from being recycled into each other,
 * and each type stores its own holder in the view's tag. A row shows its alphabet header only
 * where the header changes from the previous row. getSections builds the section list and the two
 * position maps that getPositionForSection and getSectionForPosition read, so it has to run before
 * either is called.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.widget.Sidebar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends ArrayAdapter implements SectionIndexer {

	private Sidebar sidebar;
	private LayoutInflater inflater;
	private int layoutRes;
	/**
	 * These are the values getItemViewType returns, and they must stay between 0 and
	 * getViewTypeCount() - 1, here 0 and 1.
	 */
	private final int typeFriend = 0;
	private final int typeEmpty = 1;

	private SparseIntArray positionToSection;
	private SparseIntArray sectionToPosition;
	private DisplayImageOptions imageOptions;

	public FriendListAdapter(Context context, int resource,
			List<Friend> objects, Sidebar sidebar) {
		super(context, resource, objects);

		this.layoutRes = resource;
		this.sidebar = sidebar;
		this.inflater = LayoutInflater.from(context);

		// Friend avatars are cached in memory and on disk, and a missing URL or a failed load
		// falls back to the default avatar.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// A row whose chat username is the marker "item_empty_view" is the empty-list row; every
		// other row uses the friend layout.
		return "item_empty_view".equals(getFriend(position).getChatUsername()) ? typeEmpty : typeFriend;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int type = getItemViewType(position);
		ContactViewHolder contactHolder = null;
		EmptyViewHolder emptyHolder = null;

		// A view is inflated and given a new holder only when none is offered. A recycled view
		// already carries the holder of its type, which the split into two view types guarantees.
		if (convertView == null) {

			switch (type) {
			case typeFriend:
				convertView = inflater.inflate(layoutRes, parent, false);

				contactHolder = new ContactViewHolder();
				contactHolder.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				contactHolder.verifiedIcon = (ImageView) convertView
						.findViewById(R.id.authen);
				contactHolder.onlineIcon = (ImageView) convertView
						.findViewById(R.id.online_status);
				contactHolder.unreadCount = (TextView) convertView
						.findViewById(R.id.unread_msg_number);
				contactHolder.nameText = (TextView) convertView
						.findViewById(R.id.name);
				contactHolder.headerText = (TextView) convertView
						.findViewById(R.id.header);

				convertView.setTag(contactHolder);

				break;
			case typeEmpty:
				convertView = inflater.inflate(R.layout.row_contact_empty_view,
						parent, false);

				emptyHolder = new EmptyViewHolder();

				emptyHolder.addContactButton = (Button) convertView
						.findViewById(R.id.btn_add_contact);
				convertView.setTag(emptyHolder);

				break;
			default:

				break;
			}
		} else {

			switch (type) {
			case typeFriend:

				contactHolder = (ContactViewHolder) convertView.getTag();

				break;
			case typeEmpty:

				emptyHolder = (EmptyViewHolder) convertView.getTag();

			default:
				break;
			}
		}

		final Friend contact = getFriend(position);

		switch (type) {
		case typeFriend:

			// The special entries use fixed icons and always hide the online and verified icons;
			// only new friends and subscriptions show an unread count.
			String username = contact.getChatUsername();
			// The header is hidden when it is null or repeats the previous row's header, except at
			// position 0, and also when it is empty. With headers A, A, B, rows 0 and 2 show A and
			// B and row 1 shows none.
			String header = contact.getHeader();

			// 就是用来做出显示header 与否的判别
			if (position != 0
					&& (header == null || header.equals(getFriend(position - 1)
							.getHeader()))) {
				contactHolder.headerText.setVisibility(View.GONE);
			} else if ("".equals(header)) {
				contactHolder.headerText.setVisibility(View.GONE);
			} else {
				contactHolder.headerText.setVisibility(View.VISIBLE);
				contactHolder.headerText.setText(header);
			}

			// 如果是新朋友
			if (username.equals("item_new_friends")) {
				contactHolder.nameText.setText(contact.getName());
				contactHolder.avatar.setImageResource(R.drawable.new_friends);
				if (contact.getUnreadMsgCount() > 0) {
					contactHolder.unreadCount.setVisibility(View.VISIBLE);
					contactHolder.unreadCount.setText(String.valueOf(contact.getUnreadMsgCount()));
				} else {
					contactHolder.unreadCount.setVisibility(View.INVISIBLE);
				}
				contactHolder.onlineIcon.setVisibility(View.GONE);
				contactHolder.verifiedIcon.setVisibility(View.GONE);

				// 群聊
			} else if (username.equals("item_groups")) {
				contactHolder.nameText.setText(contact.getName());
				contactHolder.avatar.setImageResource(R.drawable.qun_tb);
				contactHolder.unreadCount.setVisibility(View.INVISIBLE);
				contactHolder.onlineIcon.setVisibility(View.GONE);
				contactHolder.verifiedIcon.setVisibility(View.GONE);
			} else if(username.equals("item_subscriptions")){
				// 订阅
				contactHolder.nameText.setText(contact.getName());
				contactHolder.avatar.setImageResource(R.drawable.subscription);
				
				if (contact.getUnreadMsgCount() > 0) {
					contactHolder.unreadCount.setVisibility(View.VISIBLE);
					contactHolder.unreadCount.setText(String.valueOf(contact.getUnreadMsgCount()));
				} else {
					contactHolder.unreadCount.setVisibility(View.INVISIBLE);
				}
				contactHolder.onlineIcon.setVisibility(View.GONE);
				contactHolder.verifiedIcon.setVisibility(View.GONE);
			} else {

				// 显示联系人
				contactHolder.nameText.setText(contact.getName());
				if (contactHolder.unreadCount != null) {
					contactHolder.unreadCount.setVisibility(View.INVISIBLE);
				}

				if (contact.isVip()) {
					contactHolder.verifiedIcon.setVisibility(View.VISIBLE);
				} else {
					contactHolder.verifiedIcon.setVisibility(View.GONE);
				}

				// The default avatar is set before the load starts so a recycled row does not keep
				// the previous friend's picture while the new one downloads. The decode size is a
				// square with the side of the avatar_width dimension.
				contactHolder.avatar.setImageResource(R.drawable.default_avatar);

				final String url = contact.getAvatarUrl();
				final int size = parent.getResources().getDimensionPixelSize(R.dimen.avatar_width);
				ImageLoader.getInstance().displayImage(url, new ImageViewAware(contactHolder.avatar), imageOptions, new ImageSize(size, size), null, null);

			}

			break;
		case typeEmpty:

			// A new listener is attached on every bind, and it opens the add-contact screen
			// through this adapter's context.
			emptyHolder.addContactButton.setOnClickListener(new AddContactClickListener(this));
			break;
		default:
			break;
		}

		return convertView;
	}

	class ContactViewHolder {

		ImageView avatar;
		ImageView verifiedIcon;
		ImageView onlineIcon;
		TextView unreadCount;
		TextView nameText;
		TextView headerText;
	}

	class EmptyViewHolder {

		Button addContactButton;
	}

	public Friend getFriend(int position) {
		return (Friend) super.getItem(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {

		return getFriend(position);
	}

	@Override
	public int getPositionForSection(int section) {

		return sectionToPosition.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {

		return positionToSection.get(position);
	}

	@Override
	public Object[] getSections() {

		// Both maps are rebuilt on every call. Section 0 is the search header and covers position
		// 0; from position 1 on, a new section starts whenever a row's header differs from the
		// last section label. With headers A, A, B at positions 1 to 3, the labels become search,
		// A and B, sectionToPosition maps section 1 to position 1 and section 2 to position 3,
		// positions 1 and 2 map to section 1, and position 3 maps to section 2.
		sectionToPosition = new SparseIntArray();
		positionToSection = new SparseIntArray();
		int count = getCount();
		List<String> list = new ArrayList<String>();

		list.add(getContext().getString(R.string.search_header));
		sectionToPosition.put(0, 0);
		positionToSection.put(0, 0);

		for (int i = 1; i < count; i++) {

			String letter = this.getFriend(i).getHeader();

			int section = list.size() - 1;

			if (list.get(section) != null && !list.get(section).equals(letter)) {

				list.add(letter);
				section++;
				sectionToPosition.put(section, i);
			}

			positionToSection.put(i, section);
		}

		return list.toArray(new String[list.size()]);
	}

}
