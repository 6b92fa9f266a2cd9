/*
 * Runs the application's token-invalid handling, and that call is the whole of this logout step.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.GXTApplication;

class LogoutRunnable implements Runnable {
    final MainActivity.ContactListener listener;

    LogoutRunnable(MainActivity.ContactListener contactListener) {
        listener = contactListener;
    }

    @Override
    public void run() {
        GXTApplication.getInstance().onTokenInvalid();

    }
}
