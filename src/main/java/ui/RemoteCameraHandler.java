/*
 * Each instance serves one start-up step, chosen by what. As a Runnable it acts on a ready surface
 * or a confirmed upgrade dialog. As a listener it takes that step's Ack: successes lead on (auth
 * and connect send the start request, login may start the session, start sends command 2040),
 * while failures open a dialog on the activity. Other values do nothing.
 */
package ui;

import android.content.Intent;
import android.net.Uri;

import com.torlerio.activity.RemoteCameraActivity;

import core.Client;
import core.Config;
import core.MessageListener;

import message.Ack;
import message.Message;

/** 4 surface ready, 3 upgrade confirmed; replies to 5 auth, 6 connect, 7 login, 0 start. */
public final class RemoteCameraHandler implements Runnable, MessageListener {
    private final RemoteCameraActivity activity;
    private final int what;

    public RemoteCameraHandler(RemoteCameraActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public void run() {
        switch (this.what) {
            case 3:
                // Opens the market details page for this app's package; a test checks this URI
                // after the upgrade dialog is confirmed.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + this.activity.getPackageName())));
                break;
            case 4:
                this.activity.tryStartPreview();
                break;
        }
    }

    @Override
    public boolean onMessage(Message message, int seq, String from, int mode) {
        Ack ack = (Ack) message;
        switch (this.what) {
            case 5:
                // An auth success also marks sign-in done; any code then takes the connect path
                // below.
                if (ack.code == 0) {
                    Config.loggedIn = true;
                }
                // falls through: the rest is as for a connect
            case 6:
                if (ack.code == 0) {
                    this.activity.sendStartRequest();
                } else {
                    RemoteCameraActivity.showNoticeDialog(this.activity, ack.message);
                }
                break;
            case 7:
                if (ack.code != 0) {
                    RemoteCameraActivity.showUpgradeDialog(this.activity, ack.code, ack.message);
                    break;
                }
                // A successful login gives Client the account that later sends, such as
                // Commands.report, carry as selfId and selfToken.
                Client.getInstance().selfId = Config.userId;
                Client.getInstance().selfToken = Config.userToken;
                if (this.activity.mNeedStart) {
                    // Cleared before starting, so a repeated login reply cannot start a second
                    // session.
                    this.activity.mNeedStart = false;
                    RemoteCameraActivity.startSession(this.activity, this.activity.mExtraInfo);
                }
                break;
            case 0:
                if (ack.code == 0) {
                    RemoteCameraActivity.updatePrimaryButton(this.activity);
                    // Sent as a request with mode 2 and a 10 s timeout, after the primary button
                    // is updated.
                    this.activity.sendCommand(2040, 2, 10);
                } else {
                    RemoteCameraActivity.showCameraErrorDialog(this.activity, ack.code, ack.message);
                }
                break;
        }
        return false;
    }
}
