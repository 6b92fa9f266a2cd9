/*
 * Hosts a SearchFriendFragment in the search_content container and sends back presses to it first.
 * This way, shown search results are dismissed before the screen itself closes.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Bundle;

import cn.ralvirel.gxt.R;

public class AddContactActivity extends BaseActivity {

	public static final int REQUEST_CODE_CONTACT=50227;
	public static final int REQUEST_CODE_GROUP=50312;
	
	public SearchFriendFragment searchFragment=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		searchFragment=new SearchFriendFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.search_content, searchFragment, "search").commit();
	}

	/**
	 * 结果反馈接口
	 */
	public static interface OnResultListener {
		void onResult(int what,int result);
	}
	
	@Override
	public void onBackPressed() {
		// The back press is consumed only when the fragment is visible and hideResults reports
		// true; otherwise the activity closes normally.
		if(searchFragment.isVisible()){
			if(searchFragment.hideResults()){
				return;
			}
		} 
		super.onBackPressed();
	}
	
}
