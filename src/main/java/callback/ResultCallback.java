/*
 * Handles the answer to a session request. A nonzero Ack code shows the Ack's text in the
 * activity's notice dialog, and code 0 needs no action.
 */
package callback;

import com.torlerio.activity.RemoteCameraActivity;

import core.MessageListener;

import message.Ack;
import message.Message;

/** The reply to a session request. */
public final class ResultCallback implements MessageListener {
    private final RemoteCameraActivity activity;

    public ResultCallback(RemoteCameraActivity activity, String extra, int what, boolean quiet) {
        this.activity = activity;
    }

    @Override
    public boolean onMessage(Message message, int seq, String from, int mode) {
        // Client passes request callbacks only Acks, including its own timeout and connect-failure
        // ones.
        Ack ack = (Ack) message;
        if (ack.code != 0) {
            RemoteCameraActivity.showNoticeDialog(this.activity, ack.message);
        }
        return false;
    }
}
