package cn.ralvirel.gxt.chat.activity;

import android.widget.Toast;

class ServerBusyNotifier implements Runnable {
    final LoginActivity.LoginCallback outer;

    ServerBusyNotifier(LoginActivity.LoginCallback loginCallback) {
        outer = loginCallback;
    }

    @Override
    public void run() {
        // Dismisses the login progress dialog before the busy toast appears; 0 is
        // Toast.LENGTH_SHORT.
        outer.activity.progressDialog.dismiss();
        Toast.makeText(outer.activity.getApplicationContext(), "服务器繁忙，请稍后重试", 0).show();
    }
}
