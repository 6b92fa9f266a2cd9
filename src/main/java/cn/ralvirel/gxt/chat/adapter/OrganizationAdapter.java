/*
 * Shows each recommended Organization as a row_organization row holding only its name. The list
 * passed to the constructor is kept as is, not copied, so later edits by the caller appear once
 * the list view refreshes.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.api.Organization;

import java.util.List;

/**
 * 推荐的组织列表（同事、同学所在的组织），每行显示组织名称
 */
public class OrganizationAdapter extends BaseAdapter {

	/**
	 * The caller's own list; the count, items and rows all read it directly, so it must not be
	 * null.
	 */
	private List<Organization> organizations;

	public OrganizationAdapter(List<Organization> organizations) {
		this.organizations = organizations;
	}

	@Override
	public int getCount() {
		return organizations.size();
	}

	@Override
	public Object getItem(int position) {
		return organizations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id names a slot, not an organisation, and
		// changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only the name text is rewritten below, so any
		// other per-item state in the layout would carry over.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_organization, parent, false);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		nameView.setText(organizations.get(position).getOrgName());
		return convertView;
	}
}
