package cn.ralvirel.gxt.chat.activity;

import android.view.View;

class GroupEditClickListener implements View.OnClickListener{

	final NewGroupActivity2.MemberGridAdapter memberGridAdapter;
	
	GroupEditClickListener(NewGroupActivity2.MemberGridAdapter memberGridAdapter){
		this.memberGridAdapter = memberGridAdapter;
	}
	
	@Override
	public void onClick(View v) {
		// Submits through the activity reached via the adapter's activity reference.
		memberGridAdapter.activity.submitResult();
	}
}
