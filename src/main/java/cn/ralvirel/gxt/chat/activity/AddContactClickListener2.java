/*
 * Click handler for a popup menu entry in MainActivity. It closes the activity's popup window,
 * then opens AddContactActivity with a plain intent.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;

class AddContactClickListener2 implements android.view.View.OnClickListener {
    final MainActivity activity;

    AddContactClickListener2(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
        activity.startActivity(new Intent(activity, AddContactActivity.class));
    }
}
