/*
 * Button handler for the conflict dialog. It closes the dialog, clears MainActivity's stored
 * dialog builder, finishes MainActivity and opens LoginActivity.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;

class LogoutClickListener implements
        android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    LogoutClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.conflictDialogBuilder = null;
        activity.finish();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
