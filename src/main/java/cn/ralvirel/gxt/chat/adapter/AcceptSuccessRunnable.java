/*
 * Runs on the UI thread once an accept call succeeds. It closes the progress dialog, marks the
 * invitation AGREED and saves that status through the adapter's dao. It then redraws the list, so
 * the row shows its agreed label.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.app.ProgressDialog;

import cn.ralvirel.gxt.chat.domain.InviteMessage;

class AcceptSuccessRunnable implements Runnable {
    final AcceptRunnable runner;

    private final ProgressDialog progressDialog;
    private final InviteMessage invitation;

    AcceptSuccessRunnable(AcceptRunnable runner, ProgressDialog progressDialog, InviteMessage invitation) {
        this.runner = runner;
        this.progressDialog = progressDialog;
        this.invitation = invitation;
    }

    @Override
    public void run() {
        progressDialog.dismiss();
        invitation.setStatus(InviteMessage.InvitationStatus.AGREED);

        runner.adapter.invitationDao.update(invitation);

        runner.adapter.notifyDataSetChanged();
    }
}
