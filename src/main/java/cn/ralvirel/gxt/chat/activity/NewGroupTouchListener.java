/*
 * Touching empty space leaves the member grid's delete mode. On ACTION_DOWN with deleteMode set,
 * it clears the flag, redraws the grid and consumes the event. Every other touch passes through
 * unconsumed.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击空白区域监听，点击退出编辑框
 * 
 */
class NewGroupTouchListener implements View.OnTouchListener{
	final NewGroupActivity2 activity;
	
	NewGroupTouchListener(NewGroupActivity2 activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(activity.adapter.deleteMode){
				activity.adapter.deleteMode = false;
				activity.adapter.notifyDataSetChanged();
				handled = true;
			}
			break;

		default:
			break;
		}
		return handled;
	}
}
