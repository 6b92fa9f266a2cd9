/*
 * Shows a server-backed list of activities one page at a time, fetching the next page when
 * scrolling stops at the bottom. onCreate wires the adapter to the shared activities list, adds a
 * loading footer and requests the first page. The scroll listener and the first load both go
 * through loadNextPage, which starts a LoadActivitiesTask. That task appends each page on the UI
 * thread. The fields page, hasMore and loading are shared between these paths and keep requests
 * from overlapping or repeating after the end is reached.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.ActivityAdapter;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.api.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActiveActivity extends BaseActivity {

	private ListView listView;
	private View footerView;
	
	/**
	 * Backing list shared with the adapter; pages are appended here and then announced with
	 * notifyDataSetChanged.
	 */
	List<Activity> activities;
	private ActivityAdapter adapter;
	
	/**
	 * 每一页的最大容量
	 */
	private final int pageSize = 10;
	/**
	 * 当前页
	 */
	private int page = 1;
	/**
	 * 是否有新内容
	 */
	private boolean hasMore = true;
	/**
	 * 是否正在加载新内容
	 */
	private boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);
		
		// The screen width in pixels is handed to the adapter when it is created.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		
		activities = new ArrayList<Activity>();
		adapter = new ActivityAdapter(activities,dm.widthPixels, ActiveActivity.this);
		
		listView = (ListView)findViewById(R.id.listView_active);
		initFooter();
		// The footer is added before setAdapter because older platform versions reject footers
		// added afterwards; passing false keeps the footer from being selectable or clickable.
		listView.addFooterView(footerView,null,false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(ActiveActivity.this));
		listView.setOnScrollListener(new ScrollLoadListener());
		loadNextPage();
	}

	private void initFooter(){
		footerView = LayoutInflater.from(this).inflate(
				R.layout.layout_footer, null);
		TextView tv = (TextView) footerView.findViewById(R.id.tip_footer);
		tv.setText("正在加载");
		footerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts a load only when more pages may exist and none is in flight; loading is set here on
	 * the UI thread, so repeated scroll stops before the task finishes do nothing.
	 */
	private void loadNextPage(){
		if(hasMore && !loading){
			loading = true;
			// Page number and size go to the server as strings, for example "1" and "10" on the
			// first call.
			new LoadActivitiesTask().execute(String.valueOf(page),String.valueOf(pageSize));
		}
	}
	
	/**
	 * 加载活动列表数据
	 */
	class LoadActivitiesTask  extends AsyncTask<String, Void, Object>{

		@Override
		protected Object doInBackground(String... params) {
			return loadActivities(params);
		}
		
		protected Object loadActivities(String... params){
			try {
				loading = true;
				return ServerApi.getActivities(params[0], params[1]);
			} catch (ApiException e) {
				e.printStackTrace();
				// The exception is returned instead of thrown so onPostExecute, on the UI thread,
				// can tell failure from a page of results.
				return e;
			}
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// For a null or cancelled result only the loading flag is cleared, so page stays the
			// same and the next scroll retries that page.
			if(isCancelled() || result==null){
				loading = false;
				return;
			}
			
			if(result instanceof ApiException){
				// An invalid token is passed to the application; the footer stays and page is not
				// advanced.
				if(ApiException.ERROR_CODE_TOKEN_INVALID==((ApiException)result).getErrorCode()){
					GXTApplication.getInstance().onTokenInvalid();
				}else{
					// Other errors remove the footer and show a toast; hasMore stays true and page
					// is unchanged, so a later scroll to the bottom retries the same page.
					if(listView.getFooterViewsCount()>0){
						listView.removeFooterView(footerView);
					}
					Toast.makeText(ActiveActivity.this, "活动加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}else{
				List<Activity> list = (List<Activity>) result;
				//记录加载的页数,方便下一次加载时从第几页开始
				page = page+1;
				activities.addAll(list);
				// A short page marks the end. For example, 7 items with pageSize 10 sets hasMore
				// false and removes the footer. When the total is an exact multiple such as 20,
				// the third request returns 0 items and ends it then.
				if(list.size()<pageSize){
					hasMore = false;
					listView.removeFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
			}
			// Cleared after both error and success branches so the next loadNextPage can run.
			loading = false;
		}
	}
	
	class ScrollLoadListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer while it is attached, so the condition fires when the
			// footer row comes into view. After the footer is removed it fires on the last real
			// row instead.
			int lastVisibleIndex = view.getLastVisiblePosition();
			int adapterCount = view.getCount();
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex >= (adapterCount - 1)) {

				Log.i("AddContactActivity",
						"ScrollListener-->onScrollStateChanged-->"
								+ "我又要加载新内容了");
                loadNextPage();
			}
		}
	}
	
}
