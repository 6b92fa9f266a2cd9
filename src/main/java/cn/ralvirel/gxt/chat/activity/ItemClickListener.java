/*
 * Opens WebActivity for the tapped campus activity, passing its title and its detail URL as the
 * page to load.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvirel.gxt.chat.api.Activity;

/**
 * 点击活动列表，进入活动详情
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final ActiveActivity activity;

	ItemClickListener(ActiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer is not selectable, so position always indexes activities.
		Activity item = activity.activities.get(position);
		// If getDetailUrl returns null, WebActivity takes its EXTRA_CONTENT branch, and no content
		// is set here.
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(WebActivity.EXTRA_TITLE, item.getTitle());
		intent.putExtra(WebActivity.EXTRA_URL, item.getDetailUrl());
		activity.startActivity(intent);
	}
}
