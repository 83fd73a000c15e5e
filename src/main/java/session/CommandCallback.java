/*
 * Takes the answer to a device command. A failed Ack, one with a nonzero code, is only logged with
 * the command number and message and is never shown. Client ignores what request callbacks return.
 */
package session;

import android.util.Log;

import com.torlerio.activity.RemoteCameraActivity;

import core.MessageListener;

import message.Ack;
import message.Message;

public final class CommandCallback implements MessageListener {
    private final int command;

    public CommandCallback(int command, int what, RemoteCameraActivity activity) {
        this.command = command;
    }

    @Override
    public boolean onMessage(Message message, int seq, String from, int mode) {
        Ack ack = (Ack) message;
        if (ack.code != 0) {
            Log.w("CommandCallback", "command " + this.command + " failed: " + ack.message);
        }
        return false;
    }
}
