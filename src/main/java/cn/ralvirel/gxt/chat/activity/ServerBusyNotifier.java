/*
 * Login failure notice for a busy server. It runs through LoginActivity's login callback and asks
 * the user to retry later.
 */
package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class ServerBusyNotifier implements Runnable {
    final LoginActivity.LoginCallback loginCallback;

    ServerBusyNotifier(LoginActivity.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void run() {
        // Dismisses the login progress dialog before the busy toast appears.
        loginCallback.activity.progressDialog.dismiss();
        Toast.makeText(loginCallback.activity.getApplicationContext(), "服务器繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
