/*
 * Click handler for the group chat menu entry. It closes MainActivity's popup window, then starts
 * GroupPickContactsActivity with an intent that carries no extras.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;

class GroupChatClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    GroupChatClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
        Intent intent = new Intent(activity, GroupPickContactsActivity.class);
        activity.startActivity(intent);
    }
}
