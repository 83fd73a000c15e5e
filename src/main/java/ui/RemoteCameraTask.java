/*
 * A Runnable that calls one of two activity steps chosen by what, so either step can be posted or
 * set as a listener; other values do nothing.
 */
package ui;

import com.torlerio.activity.RemoteCameraActivity;

/** 0 startWhenReady, 1 tryStartPreview. */
public final class RemoteCameraTask implements Runnable {
    private final RemoteCameraActivity activity;
    private final int what;

    public RemoteCameraTask(RemoteCameraActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public void run() {
        switch (this.what) {
            case 0:
                this.activity.startWhenReady();
                break;
            case 1:
                this.activity.tryStartPreview();
                break;
        }
    }
}
