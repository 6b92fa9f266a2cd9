/*
 * Click handler that only closes MainActivity's popup window, leaving the activity's other state
 * unchanged.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    DismissClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
    }
}
