/*
 * Dialog button handler that dismisses the dialog before sendVideo runs, so the dialog is already
 * gone whatever that call does next.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.DialogInterface;

/**
 * Closes the dialog, then calls the activity's sendVideo with a null argument.
 */
class RecorderStopSendClickListener implements DialogInterface.OnClickListener{
    final RecorderVideoActivity activity;

    RecorderStopSendClickListener(RecorderVideoActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.sendVideo(null);
    }
}
