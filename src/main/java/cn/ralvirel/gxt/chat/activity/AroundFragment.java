/*
 * Shows a screen of four tappable items, each of which opens its own activity. onCreateView
 * inflates the layout and wires the items through initViews, which shares one
 * AroundItemClickListener among all four items. That listener picks the target activity from the
 * clicked view's id. onResume and onPause bracket the visible period for MobclickAgent page
 * statistics under one fixed page name.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ralvirel.gxt.R;

import com.umeng.analytics.MobclickAgent;

public class AroundFragment extends Fragment {

	private RelativeLayout oneAroundItem;
	private RelativeLayout twoAroundItem;
	private RelativeLayout threeAroundItem;
	private RelativeLayout fourAroundItem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//冲突状态下不再初始化
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		
	
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_around, container, false);
		 // The item fields are looked up inside the freshly inflated tree, so the wiring happens
		 // here before the view is returned rather than through getView().
		 initViews(v);
		return v;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same name; a rename must change both calls so
		// start and end still match.
		MobclickAgent.onPageStart("AroundFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AroundFragment");
	}

	private void initViews(View v){
		oneAroundItem=(RelativeLayout) v.findViewById(R.id.one_around_item);
		twoAroundItem=(RelativeLayout) v.findViewById(R.id.two_around_item);
		threeAroundItem=(RelativeLayout) v.findViewById(R.id.three_around_item);
		fourAroundItem=(RelativeLayout) v.findViewById(R.id.four_around_item);
		
		// One listener instance serves all four items and tells them apart by view id, so a new
		// item needs both a case in the switch and a setOnClickListener call here.
		AroundItemClickListener aroundItemClickListener=new AroundItemClickListener();
		
		oneAroundItem.setOnClickListener(aroundItemClickListener);
		twoAroundItem.setOnClickListener(aroundItemClickListener);
		threeAroundItem.setOnClickListener(aroundItemClickListener);
		fourAroundItem.setOnClickListener(aroundItemClickListener);
	}
	public class AroundItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			Intent intent=new Intent();
			
			// An id without a matching case falls through the switch, leaving the Intent unused
			// and starting nothing.
			switch (v.getId()) {
			case R.id.one_around_item://校园活动
				
				intent.setClass(getActivity(), ActiveActivity.class);
				startActivity(intent);
				break;
			
			case R.id.two_around_item://校园通知
				
				intent.setClass(getActivity(), SchoolNoticeActivity.class);
				startActivity(intent);
				break;
				
			case R.id.three_around_item://新闻
				
				intent.setClass(getActivity(), NewsActivity.class);
				startActivity(intent);
				
				break;
				
			case R.id.four_around_item://移动营业厅
				
				intent.setClass(getActivity(), ChinaMobileSaleActivity.class);
				startActivity(intent);
				
				break;
			}
			
		}
		
	}
	
}
