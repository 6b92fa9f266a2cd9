package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvirel.gxt.chat.domain.Campaign;

/**
 * 点击优惠活动，进入活动详情
 */
class SaleItemClickListener implements AdapterView.OnItemClickListener {
	final ChinaMobileSaleActivity activity;

	SaleItemClickListener(ChinaMobileSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Campaign campaign = activity.campaigns.get(position);
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(WebActivity.EXTRA_TITLE, campaign.getTitle());
		intent.putExtra(WebActivity.EXTRA_URL, campaign.getUrl());
		activity.startActivity(intent);
	}
}
