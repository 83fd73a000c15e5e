/*
 * A click listener whose what picks the camera command; other values do nothing.
 */
package ui;

import android.view.View;

import com.torlerio.activity.RemoteCameraActivity;

import protocol.Commands;

/** The buttons: 0 moves the camera to its preset and shows reset, 1 resets it and hides reset. */
public final class RemoteCameraClick implements View.OnClickListener {
    private final RemoteCameraActivity activity;
    private final int what;

    public RemoteCameraClick(RemoteCameraActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public void onClick(View view) {
        switch (this.what) {
            case 0:
                // Sent as a request with mode 2 and a 10 s timeout. The reset button's visibility
                // changes right away rather than waiting for the reply.
                this.activity.sendCommand(Commands.PRESET, 2, 10);
                this.activity.mSecondaryButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.activity.sendCommand(Commands.RESET, 2, 10);
                this.activity.mSecondaryButton.setVisibility(View.GONE);
                break;
        }
    }
}
