/*
 * Lists organizations page by page for a search type taken from the fragment's arguments. Type 2
 * queries student organizations and any other type queries workmate ones; the title also follows
 * the type. onActivityCreated starts the first FriendSearchTask, and each result is appended to
 * items while page advances; a short page ends paging. LoadMoreScrollListener calls loadNextPage
 * when scrolling stops at the bottom, and each new task cancels the previous one. Tapping an
 * organization shows RecommendFriendFragment2 over this list through the back stack.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.OrganizationAdapter;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.Organization;
import cn.ralvirel.gxt.chat.api.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendFragment extends Fragment {

	/**
	 * Turns false once a page returns fewer than pageSize rows; loadNextPage then drops the footer
	 * instead of loading.
	 */
	private boolean hasMore = true;
	/**
	 * Next page to request, starting at 1. It advances only after a successful result, so a failed
	 * page is requested again on the next scroll.
	 */
	private int page = 1;
	private List<Organization> items = null;
	private View backButton = null;
	private ListView listView = null;
	private View footerView = null;
	private View emptyView = null;
	/**
	 * A new task cancels the one held here, and a cancelled task's result is dropped.
	 */
	private FriendSearchTask loadTask = null;
	private OrganizationAdapter adapter = null;
	private int searchType = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recommend_friend,
				container, false);
		this.initFooter(inflater);
		TextView title = (TextView) rootView.findViewById(R.id.title_text);
		this.backButton = rootView.findViewById(R.id.recommend_back);
		this.backButton.setOnClickListener(new BackClickListener());
		this.emptyView = rootView.findViewById(R.id.nodata_tip);
		this.listView = (ListView) rootView.findViewById(R.id.ll_listview);
		// 获取当前搜索的类型
		searchType = getArguments().getInt("search_type");

		switch (searchType) {
		case 1:
			title.setText(R.string.search_megic_ts);// 同事
			break;
		case 2:
			title.setText(R.string.search_classment);// 同学
			break;
		case 3:
			title.setText(R.string.search_megic_ls);// 老师
			break;
		default:
			title.setText(R.string.search_megic_classment);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new FriendSearchTask();
		// The task starts before items and adapter are created. onPostExecute is posted to the
		// main thread, so it cannot run until this method has returned and both exist.
		loadTask.execute(new String[] { page + "" });
		this.emptyView.setVisibility(View.GONE);
		// 新建搜索结果列表组件
		items = new ArrayList<Organization>();
		adapter = new OrganizationAdapter(items);
		// 添加底部加载条
		listView.addFooterView(footerView, null, false);
		// 搜索结果加载适配器
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchResultItemClickListener());
		listView.setOnScrollListener(new LoadMoreScrollListener());

	}

	/**
	 * 初始化显示下方的加载条
	 * */
	private void initFooter(LayoutInflater inflater) {
		// Inflated without a parent, and it starts in the loading state.
		footerView = (LinearLayout) inflater.inflate(R.layout.layout_footer,
				null);
		footerView.setVisibility(View.VISIBLE);
		setFooterLoading(true);
	}

	/**
	 * 更新下方加载条状态
	 * */
	private void setFooterLoading(boolean isLoading) {
		// true shows the spinner and the loading tip. false hides the spinner and shows the error
		// tip, which is used after a failed request.
		if (isLoading) {
			ProgressBar progressBar = (ProgressBar) footerView
					.findViewById(R.id.progress_footer);
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			TextView textView = (TextView) footerView
					.findViewById(R.id.tip_footer);
			textView.setText(R.string.tip_loading_footer);
			if (textView.getVisibility() != View.VISIBLE) {
				textView.setVisibility(View.VISIBLE);
			}
		} else {
			ProgressBar progressBar = (ProgressBar) footerView
					.findViewById(R.id.progress_footer);
			if (progressBar.getVisibility() != View.GONE) {
				progressBar.setVisibility(View.GONE);
			}

			TextView txt = (TextView) footerView.findViewById(R.id.tip_footer);
			txt.setText(R.string.tip_error_footer);
			if (txt.getVisibility() != View.VISIBLE) {
				txt.setVisibility(View.VISIBLE);
			}
		}
	}

	public void loadNextPage() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		// After the last page the footer is removed. Otherwise the footer shows loading again and
		// the current page is requested.
		if (hasMore == false) {
			listView.removeFooterView(footerView);
		} else {
			setFooterLoading(true);
			loadTask = new FriendSearchTask();
			loadTask.execute(new String[] { page + "" });
		}
	}

	class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			bundle.putInt("search_type", searchType);
			// The child fragment receives the same search type and the tapped organization's id.
			bundle.putString("search_organiztional", items.get(position).getOrgId());
			Fragment fragment = new RecommendFriendFragment2();
			fragment.setArguments(bundle);
			FragmentTransaction  fragmentTransaction =getActivity().getSupportFragmentManager().beginTransaction();
			
            // Because this fragment is hidden rather than replaced, popping the stack removes
            // RecommendFriendFragment2 and shows this list again with its loaded pages.
            fragmentTransaction.addToBackStack(null);
            
            fragmentTransaction.add(R.id.search_content,fragment,"recommend");
            fragmentTransaction.hide(RecommendFriendFragment.this);
            fragmentTransaction.commit();
			
		}

	}

	/**
	 * 加载下一页内容
	 */
	class FriendSearchTask extends AsyncTask<String, Void, Object> {
		private int pageSize = 20;

		@Override
		protected Object doInBackground(String... args) {
			return this.fetchPage(args);
		}

		/**
		 * Returns either the list from ServerApi or the ApiException itself, so onPostExecute can
		 * tell the two apart on the main thread.
		 */
		protected Object fetchPage(String... args) {
			Object result = null;
			Log.e("", args[0]);
			try {
				switch (searchType) {
				case 2:
					result = ServerApi.getStudentOrgans(args[0], pageSize + "");
					break;
				default:
					result = ServerApi.getWorkmateOrgans(args[0], pageSize + "");
				}
			} catch (ApiException e) {
				result = e;
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// A result that arrives after the fragment is detached is dropped, since getActivity()
			// would be null for the toast.
			if (isCancelled() || result == null || getActivity() == null) {
				Log.e("RecommendFriendFragment", "请求出错OR取消请求");
				return;
			}

			if (result instanceof ApiException) {
				ApiException ex = (ApiException) result;
				// An invalid token is handed to the application; other errors show their message.
				// In both cases the footer switches to the error tip and page is not advanced.
				if (ApiException.ERROR_CODE_TOKEN_INVALID == ex.getErrorCode()) {
					GXTApplication.getInstance().onTokenInvalid();
				} else {
					Toast.makeText(getActivity(), ex.getErrorMessage(),
							Toast.LENGTH_SHORT).show();
				}
				setFooterLoading(false);
				return;
			}
			// This local list shadows the field, which is why the next line uses the qualified
			// name.
			List<Organization> items = (List<Organization>) result;

			RecommendFriendFragment.this.items.addAll(items);
			page += 1;
			// With pageSize 20, a page of 20 rows keeps the footer for another load. A page of 7
			// sets hasMore to false and removes the footer. No rows at all leaves the empty view
			// showing.
			if (items.size() < pageSize) {
				hasMore = false;
				listView.removeFooterView(footerView);
			}
			if (RecommendFriendFragment.this.items.size() == 0) {
				listView.removeFooterView(footerView);
				listView.setEmptyView(emptyView);
			}
			adapter.notifyDataSetChanged();
		}
	}

	class LoadMoreScrollListener implements AbsListView.OnScrollListener {

		// SCROLL_STATE_FLING 手指做了抛的动作（手指离开屏幕前，用力滑了一下
		// SCROLL_STATE_IDLE 停止滚动
		// 当屏幕停止滚动时为0；
		// 当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；
		// 由于用户的操作，屏幕产生惯性滑动时为2
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// count is the last position including the footer. For example, 20 items plus the
			// footer give getCount 21 and count 20, so a load starts once row 20 is visible when
			// scrolling stops.
			int last = view.getLastVisiblePosition();
			int count = view.getCount() - 1;

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& last >= count) {
				Log.i("SearchFriendFragment",
						"ScrollListener-->onScrollStateChanged-->我又要加载新内容了");
				loadNextPage();
			}

		}

		// firstVisibleItem 当前显示区域 第一个显示的item的位置
		// visibleItemCount当前能看见的列表项个数（小半个也算）
		// totalItemCount 列表项共数
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 返回原页面
			getActivity().getSupportFragmentManager().popBackStack();

		}

	}

}
