/*
 * Shows news items in a list that loads page by page from the server, with a "loading" footer
 * shown while more pages may follow. loadNextPage starts a LoadNewsTask for currentPage. The
 * task's result is appended to newsList, which backs the adapter, and the page number advances. A
 * short page clears hasMore and removes the footer. The loading flag is set before a task starts
 * and cleared on every path of onPostExecute, so only one request runs at a time. The scroll
 * listener asks for the next page when scrolling stops at the end of the list.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.NewsAdapter;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.domain.News;
import cn.ralvirel.gxt.share.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {

	/**
	 * Also marks the last page: a reply with fewer than 10 items means there is nothing more to
	 * load.
	 */
	private final int pageSize = 10;

	/**
	 * Page number, starting at 1, for the next request. It advances only after a successful load.
	 */
	private int currentPage = 1;

	private boolean hasMore = true;

	private boolean loading = false;

	private ListView listView;

	private View footerView;

	ShareDialog shareDialog;

	List<News> newsList;

	private NewsAdapter newsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		newsList = new ArrayList<News>();

		newsAdapter = new NewsAdapter(newsList, this, new NewsDialogListener(this));

		listView = (ListView) findViewById(R.id.listView_news);

		this.initFooter();
		// The footer is added as not selectable, so taps on it are not treated as item clicks. It
		// is added before setAdapter.
		listView.addFooterView(footerView, null, false);

		listView.setAdapter(newsAdapter);

		listView.setOnItemClickListener(new NewsItemClickListener(this));

		listView.setOnScrollListener(new NewsScrollListener());

		this.loadNextPage();

	}

	/**
	 * 初始化底部加载更多
	 */
	private void initFooter() {
		footerView = (LinearLayout) LayoutInflater.from(NewsActivity.this)
				.inflate(R.layout.layout_footer, null);

		((TextView) footerView.findViewById(R.id.tip_footer)).setText("正在加载");
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载下一页数据
	 */
	private void loadNextPage() {
		if (hasMore && !loading) {
			loading = true;
			new LoadNewsTask().execute(new String[] {
					String.valueOf(currentPage), String.valueOf(pageSize) });
		}

	}

	/**
	 * Runs the request off the main thread. It returns either the news list or the ApiException,
	 * and onPostExecute, on the main thread, tells the two apart by type.
	 */
	class LoadNewsTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestNews(params);
		}

		protected Object requestNews(String... params) {
			Object ret = null;
			try {
				loading = true;
				ret = ServerApi.getNewsList(params[0], params[1]);
			} catch (ApiException e) {
				ret = e;
				e.printStackTrace();
			}
			return ret;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (isCancelled() || result == null) {
				loading = false;
				return;
			}

			if (result instanceof ApiException) {
				// An invalid token is passed to the application, and the footer stays. For other
				// errors the footer is removed and a toast is shown. In both cases hasMore stays
				// true, so reaching the end of the list again retries the same page.
				if (ApiException.ERROR_CODE_TOKEN_INVALID == ((ApiException) result)
						.getErrorCode()) {
					GXTApplication.getInstance().onTokenInvalid();
				} else {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					Toast.makeText(NewsActivity.this, R.string.info_load_news_failed,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				List<News> newsList = (List<News>) result;
				currentPage++;
				NewsActivity.this.newsList.addAll(newsList);

				// For example, 7 items is fewer than 10, so hasMore becomes false, the footer goes
				// away and later calls to loadNextPage do nothing.
				if (newsList.size() < pageSize) {
					hasMore = false;

					listView.removeFooterView(footerView);
				}

				newsAdapter.notifyDataSetChanged();

			}

			loading = false;
		}

	}

	/**
	 * Callbacks for a share action: start, cancel, send with title, description, URL and image,
	 * and finish.
	 */
	public interface NewsActionListener {
		public void onStart();

		public void onCancel();

		public void onSend(String title, String desc, String url, String img);
		
		public void onFinish();
	}

	class NewsScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer while it is attached. With 10 items and the footer the
			// count is 11 and lastIndex is 10, so the next page loads once the footer row is
			// visible.
			int lastVisiblePosition = view.getLastVisiblePosition();
			int lastIndex = view.getCount();
			lastIndex -= 1;
			if (scrollState == SCROLL_STATE_IDLE && lastVisiblePosition >= lastIndex) {
				loadNextPage();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	}
}
