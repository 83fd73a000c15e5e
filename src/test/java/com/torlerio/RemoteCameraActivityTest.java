/*
 * Robolectric tests of the camera screen, with a FarEnd plugged into Imlib. far.received records
 * everything the app sends, far.push delivers a message as if from a sender, and fields such as
 * minVersion, cameraError and silent change how it answers. Each test opens the screen with
 * Launch's helpers and checks the messages sent, the dialogs, button visibility and whether the
 * screen is finishing. Delayed work is advanced with the paused main looper's clock, except the
 * keep-alive Timer, which needs real time.
 */
package com.torlerio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.*;
import android.os.Looper;
import android.view.*;

import com.torlerio.activity.RemoteCameraActivity;

import core.*;
import event.Event;
import imlib.Imlib;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.FutureTask;
import message.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import protocol.Commands;
import remote.FarEnd;
import request.*;

@RunWith(RobolectricTestRunner.class)
public class RemoteCameraActivityTest {
    private final FarEnd far = new FarEnd();
    private ActivityController<RemoteCameraActivity> controller;
    private RemoteCameraActivity activity;

    @Before
    public void setUp() {
        // Each test starts signed out, with account u1 and token t1, talking to its own far.
        Imlib.far = far;
        Config.userId = "u1";
        Config.userToken = "t1";
        Config.loggedIn = false;
    }

    @After
    public void tearDown() {
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    private void open(int mode, int type, String peer) {
        controller = Launch.build(mode, "cam-1", type, peer).setup();
        activity = controller.get();
        Launch.showSurface(activity);
    }

    /**
     * Advances the main looper's clock, firing posts that come due, such as Client's timeouts.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T> List<T> got(Class<T> type) {
        return far.received.stream().filter(type::isInstance).map(type::cast).toList();
    }

    private List<Integer> commands() {
        return got(Command.class).stream().map(command -> command.code).toList();
    }

    /**
     * Delivers the message as if from owner#cam-1, then idles so Client's posted dispatch reaches
     * the screen.
     */
    private void push(Message message) {
        far.push("owner#cam-1", message);
        Launch.idle();
    }

    /**
     * Checks the latest dialog's text, presses its confirm button and idles so the posted work
     * runs.
     */
    private AlertDialog confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.idle();
        return dialog;
    }

    @Test
    public void startsAfterConnectInMode2ThenPresetAndReset() {
        open(2, 0, "peer-1");
        // The second command's payload joins Config.deviceModel, appVersion and the platform name
        // with #&#.
        assertEquals("robolectric#&#1.0#&#Android", got(Command.class).get(1).payload);
        SessionRequest session = got(SessionRequest.class).get(0);
        assertEquals("1 peer-1", session.role + " " + session.target);
        assertEquals("预置位设置", activity.mPrimaryButton.getText().toString());
        // Preset shows the reset button and reset hides it again; both commands follow 1039 and
        // 2040 in send order.
        activity.mPrimaryButton.performClick();
        assertEquals(View.VISIBLE, activity.mSecondaryButton.getVisibility());
        activity.mSecondaryButton.performClick();
        assertEquals(View.GONE, activity.mSecondaryButton.getVisibility());
        assertEquals(List.of(1039, 2040, Commands.PRESET, Commands.RESET), commands());
    }

    @Test
    public void startsAfterAuthInMode1AndDisconnectsOnDestroy() throws Exception {
        // Mode 1 has no peer: login is command 1033 instead of 1039, the payload of 2040 ends with
        // the user id, and the session targets the user with role 0.
        open(1, 1, null);
        assertEquals(List.of(1033, 2040), commands());
        assertTrue(got(Command.class).get(1).payload.endsWith("#&#u1"));
        SessionRequest session = got(SessionRequest.class).get(0);
        assertEquals("0 u1", session.role + " " + session.target);
        controller.destroy();
        // A task queued on the single-thread executor finishes only after everything queued before
        // it, so waiting on it lets the disconnect from destroy go out first.
        FutureTask<Void> flush = new FutureTask<>(() -> null);
        Client.executor.execute(flush);
        flush.get();
        assertEquals(1, got(ControlMessage.class).size());
    }

    @Test
    public void waitsHiddenForResumeAndAccount() {
        Config.userId = null;
        // Only create runs here, so the screen is neither started nor resumed, and no account is
        // set.
        controller = Launch.build(2, "cam-1", 0, "peer-1").create();
        activity = controller.get();
        assertEquals(View.GONE, activity.mPrimaryButton.getVisibility());
        assertEquals(View.GONE, activity.mSecondaryButton.getVisibility());
        Launch.showSurface(activity);
        assertTrue(far.received.isEmpty());
        controller.start().resume();
        idleFor(100);
        // After resume, 2040 goes out but no login while userId is null; one login follows within
        // 200 ms of setting it.
        assertTrue(got(LoginRequest.class).isEmpty() && commands().contains(2040));
        Config.userId = "u1";
        idleFor(200);
        assertEquals(1, got(LoginRequest.class).size());
    }

    @Test
    public void otherTypesKeepAlive() throws Exception {
        open(2, 5, "peer-1");
        // Type 5 sends command 5 first; mode 1 with the same type sends 11.
        assertEquals(5, (int) commands().get(0));
        // The Timer runs on real time, so the test sleeps past its first 10 s tick; two KeepAlives
        // means one was sent before the timer's.
        Thread.sleep(10500);
        Launch.idle();
        assertEquals(2, got(KeepAlive.class).size());
        controller.destroy();
        open(1, 5, null);
        assertTrue(commands().contains(11));
    }

    @Test
    public void oldVersionUpdates() {
        // A minimum version above appVersion 1.0 brings the upgrade notice; confirming it opens
        // the package's market page.
        far.minVersion = "2.0";
        open(2, 0, "peer-1");
        confirm("应用版本过低，请更新");
        assertEquals("market://details?id=com.torlerio", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void cameraErrorCloses() {
        // Camera error 5 opens no dialog, while 30002003 opens one whose confirm closes the
        // screen.
        far.cameraError = 5;
        open(2, 0, "peer-1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.destroy();
        far.cameraError = 30002003;
        open(2, 0, "peer-1");
        confirm("失败：30002003");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedConnectOrUnansweredRequestNoticeCloses() {
        // With no peer, mode 2's connect fails at once with Client's own failure Ack.
        open(2, 0, null);
        AlertDialog failed = confirm("连接设备失败");
        assertTrue(activity.isFinishing());
        controller.destroy();
        // With far silent, mode 1's unanswered request times out between 3.9 s and 5 s; until then
        // the latest dialog is still the earlier one.
        far.silent = true;
        open(1, 0, null);
        idleFor(3900);
        assertSame(failed, ShadowAlertDialog.getLatestAlertDialog());
        idleFor(1100);
        confirm("请求超时");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseStopsResumeRestartsDestroyReleases() {
        open(2, 0, "peer-1");
        controller.pause().resume();
        Launch.idle();
        controller.pause().destroy();
        // Each start sends 1039 and 2040; the first pause sends 2041 three times, and the second
        // pause with destroy sends it six times.
        assertEquals(List.of(1039, 2040, 2041, 2041, 2041, 1039, 2040, 2041, 2041, 2041, 2041, 2041, 2041), commands());
        // After destroy Imlib.ha is false for cam-1, and the renderer's surface is released, so
        // refresh throws.
        assertFalse(Imlib.ha("", "cam-1"));
        assertThrows(IllegalStateException.class, activity.mRenderer::refresh);
    }

    @Test
    public void showsPicture() {
        open(2, 0, "peer-1");
        assertEquals(Color.rgb(254, 0, 0), activity.mRenderer.bitmap.getPixel(9, 9));
        // The 320x414 view shows the 640x480 video at half size, centred.
        RectF content = new RectF(0, 0, 320, 414);
        activity.mCameraView.getTransform(null).mapRect(content);
        // Scaling 640x480 to the view's width of 320 gives a height of 240; centring that in 414
        // leaves (414 - 240) / 2 = 87 above, so the picture spans 87 to 327.
        assertEquals(new RectF(0, 87, 320, 327), content);
        Object renderer = activity.mRenderer;
        // Command 1042 resizes with a width#height payload: the same size keeps the renderer, and
        // a new size builds a new one.
        push(new Command(1042, "cam-1", "640#480", null, null));
        assertSame(renderer, activity.mRenderer);
        push(new Command(1042, "cam-1", "320#240", null, null));
        assertEquals(320, activity.mRenderer.bitmap.getWidth());
    }

    @Test
    public void ignoresBadResizes() {
        open(2, 0, "peer-1");
        Object renderer = activity.mRenderer;
        // Missing, one-part, non-numeric, zero and negative sizes, and a resize for another
        // device, are all ignored; far holds exactly one Ack in all.
        for (String payload : new String[] {null, "320", "a#240", "0#240", "320#-1"}) {
            push(new Command(1042, "cam-1", payload, null, null));
        }
        push(new Command(1042, "cam-2", "320#240", null, null));
        assertSame(renderer, activity.mRenderer);
        assertEquals(1, got(Ack.class).size());
    }

    @Test
    public void controlStopsAtScreenAndCommand7Closes() {
        open(2, 0, "peer-1");
        List<Object> passed = new ArrayList<>();
        // Returning true passes messages on; added after the screen's own listener, it receives
        // only one of the two ControlMessages.
        MessageListener next = (message, seq, from, mode) -> passed.add(message);
        Client.getInstance().addListener(next);
        push(new ControlMessage("cam-1", 2));
        far.push("service", new ControlMessage("cam-1", 2));
        Launch.idle();
        Client.getInstance().removeListener(next);
        assertEquals(1, passed.size());
        push(new Command(7, "cam-1", null, null, null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventsShowWithoutLinkUntilUnregistered() {
        open(2, 0, "peer-1");
        // The null check below also covers this event: with a peer link, event 11 shows no dialog.
        push(new Event(11, "t", "m"));
        controller.destroy();
        open(1, 0, null);
        // Event 3 shows nothing; event 11 shows its text, and confirming it closes the screen.
        push(new Event(3, "t", "m"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        push(new Event(11, "t", "m"));
        AlertDialog dialog = confirm("m");
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Once destroyed, the screen no longer hears events, so no new dialog appears.
        push(new Event(11, "t", "m"));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void typedCharactersReachDevice() {
        open(2, 0, "peer-1");
        // Empty characters send nothing; a two-character event sends one KeyInput with text ab.
        activity.onKeyMultiple(0, 0, new KeyEvent(0, "", 0, 0));
        activity.onKeyMultiple(0, 2, new KeyEvent(0, "ab", 0, 0));
        assertEquals(List.of("ab"), got(KeyInput.class).stream().map(input -> input.text).toList());
    }
}
