/*
 * Its what picks the use. As a Runnable it closes the screen, and values other than 1, 3 and 4 do
 * nothing. As a reply listener, a failure shows a notice and a success starts the repeating
 * keep-alive.
 */
package ui;

import com.torlerio.activity.RemoteCameraActivity;

import core.Client;
import core.MessageListener;

import java.util.Timer;
import java.util.TimerTask;

import message.Ack;
import message.Message;

/** 1, 3, 4 a dialog's confirm closes the screen; 0 the keep-alive reply. */
public final class RemoteCameraAction implements Runnable, MessageListener {
    private final RemoteCameraActivity activity;
    private final int what;

    public RemoteCameraAction(RemoteCameraActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public void run() {
        switch (this.what) {
            case 1:
            case 3:
            case 4:
                this.activity.finish();
                break;
        }
    }

    @Override
    public boolean onMessage(Message message, int seq, String from, int mode) {
        Ack ack = (Ack) message;
        if (ack.code != 0) {
            RemoteCameraActivity.showNoticeDialog(this.activity, ack.message);
        } else if (this.activity.mTimer == null) {
            this.activity.mTimer = new Timer();
            this.activity.mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer runs on its own thread, so the send is posted to the main thread:
                    // first after 10 s, then every 10 s.
                    Client.getInstance().handler.post(activity::sendKeepAlive);
                }
            }, 10000L, 10000L);
        }
        return false;
    }
}
