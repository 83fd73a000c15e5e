/*
 * Opens the camera screen once, end to end, and prints what it showed. The surface is made
 * available by hand, then the latest dialog and the drawn video size are printed before teardown.
 * Its build, showSurface and idle helpers are shared with RemoteCameraActivityTest.
 */
package com.torlerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.torlerio.activity.RemoteCameraActivity;
import com.torlerio.view.TextureViewCamera;

import core.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: the screen opened as the host would, with extras from -D properties. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        // Set before building; while userId is null the screen holds back its login.
        Config.userId = System.getProperty("account", "user-1");
        Config.userToken = "token";
        // Integer.getInteger falls back to the default when the property is unset or not a number.
        // setup runs create, start and resume and makes the activity visible.
        ActivityController<RemoteCameraActivity> controller = build(Integer.getInteger("mode", 2),
                System.getProperty("device", "cam-1"), Integer.getInteger("type", 0), System.getProperty("peer", "peer-1")).setup();
        RemoteCameraActivity activity = controller.get();
        showSurface(activity);
        // Robolectric keeps the most recently shown AlertDialog, or null when none was shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        if (activity.mRenderer != null) {
            System.out.println("video drawn: " + activity.mRenderer.bitmap.getWidth() + "x" + activity.mRenderer.bitmap.getHeight());
        }
        // Full teardown, then idle, so anything posted while closing runs too.
        controller.pause().stop().destroy();
        idle();
    }

    static ActivityController<RemoteCameraActivity> build(int mode, String device, int type, String peer) {
        // Extras are keyed by number: 1 mode, 3 device id, 4 type, 10 peer.
        return Robolectric.buildActivity(RemoteCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RemoteCameraActivity.class).putExtra("1", mode).putExtra("3", device).putExtra("4", type).putExtra("10", peer));
    }

    static void showSurface(RemoteCameraActivity activity) {
        TextureViewCamera view = activity.mCameraView;
        view.setSurfaceTexture(new SurfaceTexture(0));
        // Fires the view's own listener directly at 640x480, as the platform would when the
        // surface appears, then idles so the posted start-up steps run.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(view.getSurfaceTexture(), 640, 480);
        idle();
    }

    static void idle() {
        // Runs every main-looper task due now without moving the clock, so delayed posts such as
        // Client timeouts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
