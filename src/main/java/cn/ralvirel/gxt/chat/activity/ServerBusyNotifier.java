package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class ServerBusyNotifier implements Runnable {
    final LoginActivity.LoginCallback loginCallback;

    ServerBusyNotifier(LoginActivity.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void run() {
        // Dismisses the login progress dialog before the busy toast appears; 0 is
        // Toast.LENGTH_SHORT.
        loginCallback.activity.progressDialog.dismiss();
        Toast.makeText(loginCallback.activity.getApplicationContext(), "服务器繁忙，请稍后重试", 0).show();
    }
}
