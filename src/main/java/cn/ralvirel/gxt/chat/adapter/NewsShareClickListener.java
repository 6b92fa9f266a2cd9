/*
 * Forwards a share tap on a news row to the adapter's NewsActionListener, passing the bound item's
 * title, summary, target URL and image URL in that order.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.view.View;

import cn.ralvirel.gxt.chat.domain.News;

class NewsShareClickListener implements View.OnClickListener {
    final NewsAdapter adapter;
    private final News item;

    NewsShareClickListener(NewsAdapter adapter, News item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.shareListener.onSend(item.getTitle(), item.getSummary(), item.getGoToUrl(), item.getImageUrl());
    }
}
