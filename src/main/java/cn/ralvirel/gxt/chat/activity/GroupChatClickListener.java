package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;

class GroupChatClickListener implements android.view.View.OnClickListener {
    final MainActivity outer;

    GroupChatClickListener(MainActivity mainActivity) {
        outer = mainActivity;
    }

    @Override
    public void onClick(View view) {
        // Closes the popup window first, then opens GroupPickContactsActivity.
        outer.popupWindow.dismiss();
        Intent intent = new Intent(outer, GroupPickContactsActivity.class);
        outer.startActivity(intent);
    }
}
