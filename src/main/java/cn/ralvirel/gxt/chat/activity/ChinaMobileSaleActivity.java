/*
 * Screen that pages campaigns from ServerApi.getUmes into a list, ten at a time, and starts a new
 * AsyncTask when the user stops scrolling at the bottom. The page, hasMore and loading fields are
 * shared on the UI thread by loadNextPage, the task's onPostExecute and the scroll listener, so at
 * most one page request runs at a time. A token error is handed to the application; other failures
 * show a toast and leave the page number unchanged.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.SaleAdapter;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.domain.Campaign;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动营业厅：分页加载优惠活动（ServerApi.getUmes），页码从1开始，不足一页即为最后一页
 */
public class ChinaMobileSaleActivity extends BaseActivity {

	private final int pageSize = 10;
	private int page = 1;
	private boolean hasMore = true;
	/**
	 * Set before a task starts and cleared first thing in onPostExecute, even on errors.
	 */
	private boolean loading = false;

	private ListView listView;
	/**
	 * Passed to SaleAdapter and appended to in place; the adapter is refreshed after each append.
	 */
	List<Campaign> campaigns;
	private SaleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_china_mobile_sale);

		campaigns = new ArrayList<Campaign>();
		adapter = new SaleAdapter(campaigns,
				getResources().getDisplayMetrics().widthPixels, this);

		listView = (ListView) findViewById(R.id.listView_china_mobile_sale);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new SaleScrollListener());
		loadNextPage();
	}

	private void loadNextPage() {
		// Does nothing when the last page was short or a request is already running.
		if (hasMore && !loading) {
			loading = true;
			// Page and size are sent as strings: page 1 first, then 2, 3 and so on after each
			// success.
			new LoadCampaignsTask().execute(String.valueOf(page),
					String.valueOf(pageSize));
		}
	}

	class LoadCampaignsTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			try {
				return ServerApi.getUmes(params[0], params[1]);
			} catch (ApiException e) {
				e.printStackTrace();
				// Returning the exception lets onPostExecute branch on it on the UI thread,
				// because doInBackground must not touch views.
				return e;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			loading = false;
			// A null result is dropped without any message, and after a cancel nothing is touched.
			if (isCancelled() || result == null) {
				return;
			}
			if (result instanceof ApiException) {
				if (ApiException.ERROR_CODE_TOKEN_INVALID == ((ApiException) result).getErrorCode()) {
					GXTApplication.getInstance().onTokenInvalid();
				} else {
					Toast.makeText(ChinaMobileSaleActivity.this, "优惠活动加载失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				List<Campaign> list = (List<Campaign>) result;
				// The page advances only on success, so after a failure the next scroll retries
				// the same page.
				page++;
				campaigns.addAll(list);
				// A short page ends paging. For example, pages of 10, 10 and 7 stop after the
				// third; if the last page holds exactly 10, one more request is needed, and it
				// returns fewer.
				if (list.size() < pageSize) {
					hasMore = false;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	class SaleScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only when the list settles with the last row visible, so scrolling does not
			// fire a request on every frame.
			if (scrollState == SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() >= view.getCount() - 1) {
				loadNextPage();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
}
