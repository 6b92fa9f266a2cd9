package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;

class AddContactClickListener2 implements android.view.View.OnClickListener {
    final MainActivity outer;

    AddContactClickListener2(MainActivity mainActivity) {
        outer = mainActivity;
    }

    @Override
    public void onClick(View view) {
        // Closes the popup window before the add-contact screen opens.
        outer.popupWindow.dismiss();
        outer.startActivity(new Intent(outer, AddContactActivity.class));
    }
}
