/*
 * Reports a failed group operation. The exception's message is shown as a short toast, and when
 * its error code equals the token-invalid code, the application's token-invalid handling also
 * runs.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;

class ErrorRunnable implements Runnable {
    final MainActivity.GroupListener listener;
    private final ApiException error;

    ErrorRunnable(MainActivity.GroupListener groupListener, ApiException error) {
        listener = groupListener;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(listener.activity, error.getMessage(), Toast.LENGTH_SHORT).show();

        if (ApiException.ERROR_CODE_TOKEN_INVALID == error.getErrorCode())
            GXTApplication.getInstance().onTokenInvalid();
    }
}
