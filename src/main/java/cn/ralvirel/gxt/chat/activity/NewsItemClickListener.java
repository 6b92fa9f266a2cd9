/*
 * Opens a tapped news entry in WebActivity with its title and target URL, with the share option
 * turned off.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvirel.gxt.chat.domain.News;

/**
 * 点击消息列表，进入详情
 * 
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener{
	final NewsActivity activity;
	
	NewsItemClickListener(NewsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		// The row index goes straight into activity.newsList, so that list must stay in the same
		// order as the rows the list view shows.
		News news = activity.newsList.get(index);
		Intent intent = new Intent(activity,WebActivity.class);
		intent.putExtra(WebActivity.EXTRA_TITLE, news.getTitle());
		intent.putExtra(WebActivity.EXTRA_URL, news.getGoToUrl());
		intent.putExtra(WebActivity.EXTRA_SHOW_SHARE, false);
		activity.startActivity(intent);
	}
}
