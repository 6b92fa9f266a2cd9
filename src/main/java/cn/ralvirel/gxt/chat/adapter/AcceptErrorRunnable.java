/*
 * Runs on the UI thread after AcceptRunnable's accept work throws, and reports the failure. An
 * ApiException whose code equals ERROR_CODE_TOKEN_INVALID goes to the application's onTokenInvalid
 * handler. Any other error shows a long toast built from the exception's message, using the
 * context of the adapter that started the request.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;

class AcceptErrorRunnable implements Runnable {

    final AcceptRunnable runner;
    private final ProgressDialog progressDialog;
    private final Exception error;

    AcceptErrorRunnable(AcceptRunnable runner, ProgressDialog progressDialog, Exception error) {
        this.runner = runner;
        this.progressDialog = progressDialog;
        this.error = error;
    }

    @Override
    public void run() {
        // Dismissed before branching, so the dialog closes on every error path, including the
        // token case that shows no toast.
        progressDialog.dismiss();

        if (error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            // Error code 1002 is passed on to the application instead of being shown
            if (apiException.getErrorCode() == ApiException.ERROR_CODE_TOKEN_INVALID) {
                GXTApplication.getInstance().onTokenInvalid();
            } else {
                Toast.makeText(runner.adapter.context, "同意失败: " + apiException.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(runner.adapter.context, "同意失败: " + error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
