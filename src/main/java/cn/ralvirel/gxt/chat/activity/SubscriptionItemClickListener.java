/*
 * Looks up the tapped Subscription in the activity's adapter and opens WebActivity with the
 * subscription's title and goto URL.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvirel.gxt.chat.domain.Subscription;

/**
 * 点击有链接的订阅消息，在WebActivity中打开
 */
class SubscriptionItemClickListener implements AdapterView.OnItemClickListener {
	final SubscriptionMainActivity activity;

	SubscriptionItemClickListener(SubscriptionMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Subscription subscription = activity.adapter.getItem(position);
		// Rows whose URL is null or empty do nothing when tapped, because WebActivity would
		// otherwise get no page to load.
		if (!TextUtils.isEmpty(subscription.getGoToUrl())) {
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra(WebActivity.EXTRA_TITLE, subscription.getTitle());
			intent.putExtra(WebActivity.EXTRA_URL, subscription.getGoToUrl());
			activity.startActivity(intent);
		}
	}
}
