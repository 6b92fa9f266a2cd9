/*
 * Turns on the member grid's delete mode and redraws it. MemberItemClickListener or
 * NewGroupTouchListener turn it off again.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;

class SelectModeClickListener implements View.OnClickListener{
	final NewGroupActivity2.MemberGridAdapter adapter;
	SelectModeClickListener(NewGroupActivity2.MemberGridAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		adapter.deleteMode = true;
		adapter.notifyDataSetChanged();
	}
}
