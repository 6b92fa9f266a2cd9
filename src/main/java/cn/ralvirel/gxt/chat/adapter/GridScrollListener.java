/*
 * Locks GridImageLoader while the grid is dragged or flung and, once scrolling stops, has the
 * adapter limit loading to the visible range and unlock it again. onScroll does nothing, since
 * only state changes matter here.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {
	final ImageGridAdapter adapter;

	GridScrollListener(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 开始加载图片
			adapter.loadVisibleImages();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// 停止加载图片
			adapter.imageLoader.lock();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 停止加载图片
			adapter.imageLoader.lock();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
