/*
 * Shows each Group as a row with its display name, using a single view type.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.domain.Group;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter<Group> {

	private LayoutInflater inflater;

	public GroupListAdapter(Context context, int resource, List<Group> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The row is inflated with a null parent, so the inflater does not apply layout
			// parameters from the row layout's root.
			convertView = inflater.inflate(R.layout.row_group, null);
		}

		// The row's children are looked up on every bind, since no holder is cached.
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);

		TextView nameTextview = (TextView) convertView.findViewById(R.id.name);

		nameTextview.setText(getItem(position).getDisplayName());

		return convertView;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}
}
