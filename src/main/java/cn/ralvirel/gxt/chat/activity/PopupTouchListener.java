package cn.ralvirel.gxt.chat.activity;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements android.view.View.OnTouchListener {
    final MainActivity outer;

    PopupTouchListener(MainActivity mainActivity) {
        outer = mainActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Returns true to consume a touch that closed the popup; otherwise the touch passes on.
        if (outer.popupWindow.isShowing()) {
            outer.popupWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
