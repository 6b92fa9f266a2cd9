/*
 * Shows the members picked for a new group in a grid, followed by two extra tiles: an add tile and
 * a remove tile. Member ids arrive as a string list under "newmembers", and that same list object
 * backs the grid adapter, so changes made to it show up on the next refresh. Going back returns
 * the list to the caller through submitResult. The grid's touch handling, the create button and
 * each tile's click handling go to listener classes that are given this activity or the adapter.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.widget.ExpandGridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class NewGroupActivity2 extends BaseActivity {

	/**
	 * Together with iconWidth, holds the intrinsic size of the add drawable, which is used as the
	 * target size when member avatars are loaded.
	 */
	private int iconHeight;

	private int iconWidth;

	ProgressDialog progressDialog;

	MemberGridAdapter adapter;

	/**
	 * Member ids from the starting intent. The adapter shares this list, and submitResult returns
	 * it.
	 */
	List<String> newMembers;

	private Button createButton;

	EditText groupNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group_2);

		ExpandGridView gridview = (ExpandGridView) findViewById(R.id.gridview);
		groupNameEdit = (EditText) findViewById(R.id.edt_group_name);
		createButton = (Button) findViewById(R.id.btn_create_group);

		if (getIntent() != null) {
			newMembers = getIntent().getStringArrayListExtra("newmembers");
		}

		// The size is read once here so that every avatar is loaded at the same size as the add
		// tile.
		Drawable mAddDrawable = getResources().getDrawable(
				R.drawable.smiley_add_btn);
		iconWidth = mAddDrawable.getIntrinsicWidth();
		iconHeight = mAddDrawable.getIntrinsicHeight();

		adapter = new MemberGridAdapter(NewGroupActivity2.this, R.layout.grid,
				newMembers);
		gridview.setAdapter(adapter);

		gridview.setOnTouchListener(new NewGroupTouchListener(this));

		createButton.setOnClickListener(new NewGroupCreateClickListener(this));

	}

	@Override
	public void back(View view) {
		submitResult();
	}

	/**
	 * The caller gets the members as a String[] under "member" with result code
	 * GroupPickContactsActivity.RESULT_PICK_MEMBERS, and has to check for that code.
	 */
	final void submitResult() {
		Intent intent = new Intent();
		intent.putExtra("member",
				newMembers.toArray(new String[newMembers.size()]));
		setResult(GroupPickContactsActivity.RESULT_PICK_MEMBERS, intent);
		finish();
	}

	/**
	 * Reports two more positions than there are members. With 3 members, getCount returns 5:
	 * positions 0 to 2 are members, 3 is the add tile and 4 is the remove tile.
	 */
	class MemberGridAdapter extends ArrayAdapter<String> {
		private int res;
		/**
		 * When true, both extra tiles are hidden and every member tile shows its delete badge.
		 * getView reads this flag on each bind, so a change only shows after the views are bound
		 * again.
		 */
		public boolean deleteMode;
		List<String> members;
		final NewGroupActivity2 activity = NewGroupActivity2.this;

		public MemberGridAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			members = objects;
			res = textViewResourceId;
			deleteMode = false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberViewHolder holder;
			// The avatar and name views are found once per inflated view and kept in its tag, so
			// recycled views skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(res,
						null);
				holder = new MemberViewHolder();
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.image_avatar);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name_avatar);
				convertView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
			}

			// The two extra positions are checked first, because getItem is only valid for indices
			// below the member count.
			if (position == getCount() - 1) {
				holder.nameView.setText("");
				holder.avatarView
						.setImageResource(R.drawable.remove_friend_in_group_detail);

				// INVISIBLE keeps the tile's place in the grid, so the member tiles do not shift
				// when delete mode toggles.
				if (deleteMode) {
					convertView.setVisibility(View.INVISIBLE);
				} else {
					convertView.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.INVISIBLE);
				}

				// A new listener is set on every bind, because a recycled view may still carry a
				// member's listener or the other tile's.
				holder.avatarView
						.setOnClickListener(new SelectModeClickListener(this));

			} else if (position == getCount() - 2) {
				holder.nameView.setText("");
				holder.avatarView
						.setImageResource(R.drawable.add_friend_in_group_detail);

				if (deleteMode) {
					convertView.setVisibility(View.INVISIBLE);
				} else {
					convertView.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.INVISIBLE);
				}
				holder.avatarView
						.setOnClickListener(new GroupEditClickListener(this));

			} else {
				String userName = getItem(position);
				// The member id is looked up in the application's friend map to get the avatar URL
				// and display name.
				Friend friend = GXTApplication.getInstance().getFriendsById()
						.get(userName);

				ImageLoader.getInstance().displayImage(
						friend.getAvatarUrl(),
						holder.avatarView,
						new ImageSize(NewGroupActivity2.this.iconHeight,
								NewGroupActivity2.this.iconWidth));

				holder.nameView.setText(friend.getName());
				// A recycled view may come from an add or remove tile hidden in delete mode.
				convertView.setVisibility(View.VISIBLE);

				if (deleteMode) {
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.VISIBLE);
				} else {
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.INVISIBLE);
				}
				holder.avatarView.setOnClickListener(new MemberItemClickListener(this, userName));
			}

			return convertView;
		}

		class MemberViewHolder {
			TextView nameView;
			ImageView avatarView;
		}

		@Override
		public int getCount() {
			// Adds the add tile and the remove tile.
			return super.getCount() + 2;
		}

	}

}
