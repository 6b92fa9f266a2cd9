package cn.ralvirel.gxt.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;

class LogoutClickListener implements
        android.content.DialogInterface.OnClickListener {
    final MainActivity outer;

    LogoutClickListener(MainActivity mainActivity) {
        outer = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The builder is cleared along with the dialog, then this screen closes and login opens.
        outer.conflictDialogBuilder = null;
        outer.finish();
        outer.startActivity(new Intent(outer, LoginActivity.class));
    }
}
