/*
 * Touch handler that closes MainActivity's popup. It returns true, consuming the touch, only when
 * the popup was showing; otherwise it returns false so the event passes on.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements android.view.View.OnTouchListener {
    final MainActivity activity;

    PopupTouchListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
