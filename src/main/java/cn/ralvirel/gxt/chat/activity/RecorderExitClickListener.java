/*
 * Dialog button handler that closes the given RecorderVideoActivity by calling finish on it,
 * whichever button was pressed.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.DialogInterface;

class RecorderExitClickListener implements DialogInterface.OnClickListener {
    final RecorderVideoActivity activity;

    RecorderExitClickListener(RecorderVideoActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
