/*
 * Shows a remote device's video stream in a texture view and runs the session around it. onCreate
 * reads the call mode, device id, type and peer from the launching intent and registers the
 * activity for network messages and bus events. onResume sets mReady, which tryStartPreview polls
 * before it sends a start command or first authenticates or connects and then logs in. Incoming
 * VideoFrame messages are drawn by a VideoRenderer that updateVideoSize creates, or recreates when
 * the announced resolution changes. onPause and onDestroy send command 2041 to the device, and
 * onDestroy also removes listeners, timers, pending callbacks and the renderer.
 */
package com.torlerio.activity;

import video.VideoRenderer;

import callback.ResultCallback;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;
import dialog.MessageDialog;

import core.Client;
import core.Config;
import core.DisconnectTask;
import core.MessageListener;

import session.CommandCallback;
import session.SessionManager;

import protocol.Acks;
import protocol.Commands;

import event.Event;
import event.EventBus;
import event.EventListener;

import settings.AppSettings;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Bundle;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Button;

import com.torlerio.R;
import com.torlerio.view.TextureViewCamera;

import imlib.Imlib;

import java.util.ArrayList;
import java.util.Timer;

import okio.ByteString;

import message.Ack;
import message.Command;
import message.ControlMessage;
import message.KeepAlive;
import message.KeyExtra;
import message.KeyInput;
import message.Message;
import message.VideoFrame;

import request.AuthRequest;
import request.LoginRequest;
import request.SessionRequest;

import ui.BaseActivity;
import ui.RemoteCameraAction;
import ui.RemoteCameraClick;
import ui.RemoteCameraHandler;
import ui.RemoteCameraTask;

public class RemoteCameraActivity extends BaseActivity implements MessageListener, EventListener, KeyEvent.Callback {
    public boolean mActive;
    public MessageDialog mAlertDialog;
    public int mAttemptCount;
    public TextureViewCamera mCameraView;
    /**
     * Read from intent extra "1" with a default of 1. Mode 1 targets the client's own id and
     * authenticates with AuthRequest; other modes target mPeerId and open a connection through
     * Client.connect.
     */
    public int mCallMode;
    public String mDeviceId;
    public String mDeviceName;
    public int mDeviceType;
    public LoadingDialog mDialog;
    public int mErrorCount;
    public String mExtraInfo;
    public int mFrameCount;
    public boolean mInForeground;
    /**
     * Collects the key code of every onKeyDown call.
     */
    public final ArrayList mKeyHistory;
    public int mLayoutMode;
    public final Object mLock;
    public boolean mNeedStart;
    public Button mPrimaryButton;
    public String mPeerId;
    /**
     * Set by onPause and cleared by onResume, so the stop commands go out once per pause and
     * onResume knows whether a restart is needed.
     */
    public boolean mPaused;
    /**
     * Becomes true in the first onResume; tryStartPreview keeps rescheduling itself until then.
     */
    public boolean mReady;
    /**
     * Null until updateVideoSize first runs; onMessage drops frames and onResume skips the restart
     * while it is null.
     */
    public VideoRenderer mRenderer;
    public int mRequestId;
    /**
     * Fixed at 3 and sent as the last field of every KeepAlive.
     */
    public final int mRetryLimit;
    public int mRetryCount;
    public Button mSecondaryButton;
    /**
     * Set by both startSession and sendLoginRequest, so once either has run, sendLoginRequest
     * sends nothing more.
     */
    public boolean mStarted;
    public boolean mSubmitted;
    public int mState;
    public String mToken;
    public int mVideoHeight;
    public int mVideoWidth;
    public Timer mTimer;
    public boolean mFinishing;
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Only a few starting values differ from the Java defaults: mRetryLimit is 3, mExtraInfo
     * starts empty and mLayoutMode starts at 1.
     */
    public RemoteCameraActivity() {
        this.mRetryCount = 0;
        this.mAttemptCount = 0;
        this.mLock = new Object();
        this.mErrorCount = 0;
        this.mPaused = false;
        this.mReady = false;
        this.mInForeground = false;
        this.mActive = false;
        this.mRetryLimit = 3;
        this.mFinishing = false;
        this.mToken = null;
        this.mExtraInfo = "";
        this.mState = 0;
        this.mNeedStart = false;
        this.mStarted = false;
        this.mLayoutMode = 1;
        this.mKeyHistory = new ArrayList();
    }

    /**
     * Takes the activity as a parameter instead of using this. The dialog is shown first and
     * filled in afterwards; confirming runs RemoteCameraAction with selector 3.
     */
    public static void showNoticeDialog(RemoteCameraActivity remoteCameraActivity, String message) {
        MessageDialog dialog = new MessageDialog(remoteCameraActivity);
        dialog.show();
        dialog.setTitleText(remoteCameraActivity.getString(R.string.notice));
        dialog.setMessageText(message);
        dialog.onConfirm = new RemoteCameraAction(remoteCameraActivity, 3);
    }

    /**
     * Sets mStarted and then sends a SessionRequest whose reply goes to a ResultCallback carrying
     * str and selector 22.
     */
    public static void startSession(RemoteCameraActivity remoteCameraActivity, String str) {
        remoteCameraActivity.mStarted = true;
        ByteString data = ByteString.EMPTY;
        int remoteRole = 1;
        int requestType = 0;
        // Role and target follow mCallMode: in mode 1 role is 0 and the target is the client's own
        // selfId; in mode 2 role is 1 and the target is mPeerId.
        SessionRequest request = new SessionRequest(data, requestType, remoteCameraActivity.mCallMode == 1 ? 0 : remoteRole, Integer.valueOf(remoteCameraActivity.mState), Client.getInstance().selfId, Client.getInstance().selfToken, remoteCameraActivity.mCallMode == 1 ? Client.getInstance().selfId : remoteCameraActivity.mPeerId, remoteCameraActivity.mDeviceId, str);
        Client.getInstance().send(request, 3, 10, new ResultCallback(remoteCameraActivity, str, 22, false));
    }

    public static void showCameraErrorDialog(RemoteCameraActivity remoteCameraActivity, int code, String message) {
        // Only these two error codes produce a dialog; every other code is ignored. Confirming
        // runs RemoteCameraAction with selector 1.
        if (code == 30002003 || code == 30004011) {
            MessageDialog dialog = new MessageDialog(remoteCameraActivity);
            dialog.show();
            dialog.setTitleText("摄像头打开失败");
            dialog.setMessageText(message);
            dialog.onConfirm = new RemoteCameraAction(remoteCameraActivity, 1);
        }
    }

    public static void showUpgradeDialog(RemoteCameraActivity remoteCameraActivity, int code, String message) {
        ConfirmDialog dialog = new ConfirmDialog(remoteCameraActivity, 0, (byte) 0);
        dialog.show();
        dialog.setTitleText(remoteCameraActivity.getString(R.string.notice));
        // Code 10000001 replaces the server text with the app_ver_too_low string; any other code
        // shows message as given.
        if (code == 10000001) {
            dialog.setMessageText(remoteCameraActivity.getString(R.string.app_ver_too_low));
        } else {
            dialog.setMessageText(message);
        }
        dialog.setConfirmText(remoteCameraActivity.getString(R.string.update_now));
        dialog.setCancelText(remoteCameraActivity.getString(R.string.cancel));
        dialog.onConfirm = new RemoteCameraHandler(remoteCameraActivity, 3);
    }

    public static void updatePrimaryButton(RemoteCameraActivity remoteCameraActivity) {
        int i = remoteCameraActivity.mDeviceType;
        // Only device types 0 and 1 get the preset button shown and enabled; for other types it
        // stays hidden as onCreate left it.
        if (i == 0 || i == 1) {
            remoteCameraActivity.mPrimaryButton.setVisibility(View.VISIBLE);
            remoteCameraActivity.mPrimaryButton.setText(remoteCameraActivity.getResources().getString(R.string.preset_settings));
            remoteCameraActivity.mPrimaryButton.setEnabled(true);
        }
    }

    @Override
    public final void onEvent(Event event) {
        // Handles only events of type 11, and shows no dialog when Imlib.is returns true for this
        // device id.
        if (event.type != 11) {
            return;
        }
        if (Imlib.is("", this.mDeviceId)) {
            return;
        }
        MessageDialog dialog = new MessageDialog(this);
        dialog.show();
        dialog.setTitleText(event.title);
        dialog.setMessageText(event.message);
        dialog.onConfirm = new RemoteCameraAction(this, 4);
    }

    @Override
    public final boolean onMessage(Message message, int seq, String from, int mode) {
        // Every path returns true except a resize command that was applied and acknowledged, which
        // returns false. Frames that arrive before any renderer exists are dropped.
        if (message instanceof VideoFrame) {
            VideoRenderer renderer = this.mRenderer;
            if (renderer == null) {
                return true;
            }
            renderer.drawFrame((VideoFrame) message, this.mDeviceId, 1);
        } else if (!(message instanceof ControlMessage)) {
            if (!(message instanceof Command)) {
                return true;
            }
            Command command = (Command) message;
            int code = command.code;
            // Code 7 closes the activity no matter which device sent it.
            if (code == 7) {
                finish();
            } else if (code == 1042 && command.deviceId.equals(this.mDeviceId)) {
                // payload carries the new video size as "width#height"
                if (command.payload == null) {
                    return true;
                }
                // For example "1280#720" gives width 1280 and height 720. A missing payload, a
                // wrong part count, non-numeric text or a non-positive size is ignored and gets no
                // ack.
                String[] split = command.payload.split("#");
                if (split.length != 2) {
                    return true;
                }
                int videoWidth;
                int videoHeight;
                try {
                    videoWidth = Integer.parseInt(split[0]);
                    videoHeight = Integer.parseInt(split[1]);
                } catch (NumberFormatException e) {
                    return true;
                }
                if (videoWidth <= 0 || videoHeight <= 0) {
                    return true;
                }
                this.updateVideoSize(videoWidth, videoHeight);
                // The ack is sent only after the new size has been applied.
                Ack ack = Acks.create();
                Client.getInstance().reply(ack, seq, from, mode);
                return false;
            }
        } else if (from.split("#").length != 2) {
            return true;
        } else {
            ControlMessage control = (ControlMessage) message;
            String deviceId = this.mDeviceId;
            return SessionManager.INSTANCE.handleControl(deviceId, control);
        }
        return true;
    }

    /**
     * Because of the mStarted guard, repeated calls from startWhenReady send one login. The reply
     * goes to RemoteCameraHandler with selector 7.
     */
    public final void sendLoginRequest() {
        if (this.mStarted) {
            return;
        }
        this.mStarted = true;
        ByteString data = ByteString.EMPTY;
        LoginRequest request = new LoginRequest(Config.userId, 0, Config.appVersion, Integer.valueOf(AppSettings.getInstance().channel), 0, data);
        Client.getInstance().send(request, 3, 4, new RemoteCameraHandler(this, 7));
    }

    /**
     * After sending the KeepAlive it reports one of four codes. Types 0 and 1 report 14 in mode 1
     * and 8 otherwise; other types report 11 in mode 1 and 5 otherwise.
     */
    public final void sendKeepAlive() {
        KeepAlive keepAlive = new KeepAlive(Client.getInstance().selfId, Client.getInstance().selfToken, Integer.valueOf(this.mRetryLimit));
        Client.getInstance().sendTo(this.mDeviceId, keepAlive, 3, 5, new RemoteCameraAction(this, 0));
        int type = this.mDeviceType;
        if (type == 0 || type == 1) {
            if (this.mCallMode == 1) {
                Commands.report(14);
                return;
            } else {
                Commands.report(8);
                return;
            }
        }
        if (this.mCallMode == 1) {
            Commands.report(11);
        } else {
            Commands.report(5);
        }
    }

    public final void sendStartRequest() {
        int i = this.mDeviceType;
        // Types 0 and 1 get a direct start command: 1033, or 1039 when the call mode is 2. Every
        // other type falls back to sendKeepAlive.
        if (i == 0 || i == 1) {
            int code = 1033;
            if ((i == 0 || i == 1) && this.mCallMode == 2) {
                code = 1039;
            }
            Command command = Commands.create(code, Client.getInstance().selfId, Client.getInstance().selfToken, null);
            Client.getInstance().sendTo(this.mDeviceId, command, 2, 10, new RemoteCameraHandler(this, 0));
            return;
        }
        sendKeepAlive();
    }

    public final void updateVideoSize(int videoWidth, int videoHeight) {
        VideoRenderer renderer = this.mRenderer;
        // The renderer is released and rebuilt only when the size really changes. A repeat of the
        // same size keeps the running renderer and just refreshes it.
        if (renderer != null && (this.mVideoWidth != videoWidth || this.mVideoHeight != videoHeight)) {
            renderer.release();
            this.mRenderer = null;
        }
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
        TextureViewCamera mCameraView = this.mCameraView;
        mCameraView.videoWidth = videoWidth;
        mCameraView.videoHeight = videoHeight;
        int width = mCameraView.getWidth();
        int height = mCameraView.getHeight();
        float scaleX = (float) width / (float) mCameraView.videoWidth;
        float scaleY = (float) height / mCameraView.videoHeight;
        Matrix matrix = new Matrix();
        // The pre-translate and pre-scale undo the view's default stretch and centre the video at
        // its native size. postScale then applies the smaller fit ratio around the view centre, so
        // the whole frame fits and is letterboxed.
        matrix.preTranslate((float) ((mCameraView.getWidth() - mCameraView.videoWidth) / 2), (float) ((mCameraView.getHeight() - mCameraView.videoHeight) / 2));
        matrix.preScale(((float) mCameraView.videoWidth) / mCameraView.getWidth(), ((float) mCameraView.videoHeight) / mCameraView.getHeight());
        // Example: for a 1080x1920 view and 1280x720 video, scaleX is 0.84375 and scaleY is about
        // 2.67, so the frame is scaled by 0.84375 to fill the width.
        if (scaleX >= scaleY) {
            matrix.postScale(scaleY, scaleY, (float) (mCameraView.getWidth() / 2), (float) (mCameraView.getHeight() / 2));
        } else {
            matrix.postScale(scaleX, scaleX, (float) (mCameraView.getWidth() / 2), (float) (mCameraView.getHeight() / 2));
        }
        mCameraView.setTransform(matrix);
        mCameraView.postInvalidate();
        if (this.mRenderer == null) {
            // The renderer draws into a Surface built on the view's SurfaceTexture, at the current
            // video size.
            VideoRenderer newRenderer = new VideoRenderer(new Surface(mCameraView.getSurfaceTexture()), this.mVideoWidth, this.mVideoHeight);
            this.mRenderer = newRenderer;
            newRenderer.start();
        }
        this.mRenderer.refresh();
    }

    /**
     * Once Config.getAccount() is non-empty it sets mNeedStart and logs in; until then it retries
     * every 200 ms. The activity is the token, so onDestroy's removeCallbacksAndMessages(this)
     * cancels any pending retry.
     */
    public final void startWhenReady() {
        if (Config.getAccount().length() > 0) {
            this.mNeedStart = true;
            sendLoginRequest();
        } else {
            Client.getInstance().handler.postDelayed(new RemoteCameraTask(this, 0), this, 200L);
        }
    }

    public final void sendCommand(int command, int flags, int timeout) {
        String str;
        // Command 2040 carries a "#&#"-joined text: device model, app version, the literal Android
        // and, when logged in, the user id. For example model#&#version#&#Android#&#id. All other
        // commands send a null payload.
        if (command == 2040) {
            if (Config.loggedIn) {
                str = Config.deviceModel + "#&#" + Config.appVersion + "#&#Android#&#" + Config.userId;
            } else {
                str = Config.deviceModel + "#&#" + Config.appVersion + "#&#Android";
            }
        } else {
            str = null;
        }
        Command message = Commands.create(command, Client.getInstance().selfId, Client.getInstance().selfToken, str);
        Client.getInstance().sendTo(this.mDeviceId, message, flags, timeout, new CommandCallback(command, 7, this));
    }

    public final void tryStartPreview() {
        // Retries every 100 ms until onResume has set mReady. When Imlib.ha is true it goes
        // straight to sendStartRequest. Otherwise mode 1 sends an AuthRequest, other modes connect
        // to the peer and keep the returned id for onDestroy, and both paths then call
        // startWhenReady.
        if (this.mReady) {
            if (Imlib.ha("", this.mDeviceId)) {
                sendStartRequest();
            } else {
                if (this.mCallMode == 1) {
                    AuthRequest request = new AuthRequest(Config.userToken, Config.userId);
                    Client.getInstance().send(request, 3, 5, new RemoteCameraHandler(this, 5));
                } else {
                    this.mRequestId = Client.getInstance().connect(mPeerId, mDeviceId, new RemoteCameraHandler(this, 6));
                }
                if (Config.versionCode >= 9000000) {
                    startWhenReady();
                } else {
                    startWhenReady();
                }
            }
        } else {
            Client.getInstance().handler.postDelayed(new RemoteCameraTask(this, 1), this, 100L);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_remote_tv);
        TextureViewCamera textureViewCamera = this.findViewById(R.id.preview_cam);
        this.mCameraView = textureViewCamera;
        textureViewCamera.setVisibility(View.VISIBLE);
        RenderScript rs = RenderScript.create(this);
        ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs)).destroy();
        rs.destroy();
        Intent intent = this.getIntent();
        // Call mode defaults to 1 and device type to 0 when these extras are absent. mPeerId is
        // read only for modes other than 1.
        this.mCallMode = intent.getIntExtra("1", 1);
        this.mDeviceName = intent.getStringExtra("2");
        this.mDeviceId = intent.getStringExtra("3");
        this.mDeviceType = intent.getIntExtra("4", 0);
        intent.getStringExtra("5");
        if (this.mCallMode == 1) {
            intent.getStringExtra("6");
            intent.getIntExtra("7", 0);
            intent.getStringExtra("8");
            intent.getIntExtra("9", 0);
        } else {
            this.mPeerId = intent.getStringExtra("10");
        }
        // Both registrations are undone in onDestroy.
        Client.getInstance().addListener(this);
        EventBus.getInstance().register(this);
        this.mCameraView.setListener(new RemoteCameraHandler(this, 4));
        Button button = this.findViewById(R.id.btn_preset);
        this.mPrimaryButton = button;
        // Both buttons start hidden. The preset button gets its click handler only for types 0 and
        // 1, while the reset button always gets one.
        button.setVisibility(View.GONE);
        int i = this.mDeviceType;
        if (i == 0 || i == 1) {
            this.mPrimaryButton.setOnClickListener(new RemoteCameraClick(this, 0));
        }
        Button button2 = this.findViewById(R.id.btn_reset);
        this.mSecondaryButton = button2;
        button2.setVisibility(View.GONE);
        this.mSecondaryButton.setOnClickListener(new RemoteCameraClick(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Imlib.rl uses the id that tryStartPreview stored in mRequestId. The other branch runs a
        // DisconnectTask on Client.executor.
        if (Imlib.is("", this.mDeviceId)) {
            Imlib.rl(this.mDeviceId, this.mRequestId);
        } else {
            DisconnectTask task = new DisconnectTask(this.mDeviceId, 0);
            Client.executor.execute(task);
        }
        Client.getInstance().removeListener(this);
        Timer timer = this.mTimer;
        if (timer != null) {
            timer.cancel();
            this.mTimer = null;
        }
        // Drops the delayed retries posted by startWhenReady and tryStartPreview with this
        // activity as token.
        Client.getInstance().handler.removeCallbacksAndMessages(this);
        if (this.mRenderer != null) {
            this.mRenderer.release();
        }
        this.sendCommand(2041, 0, 5);
        this.sendCommand(2041, 0, 5);
        this.sendCommand(2041, 0, 5);
        synchronized (this.mLock) {
        }
        SessionManager.INSTANCE.close(1, this.mDeviceId);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        super.onKeyDown(i, keyEvent);
        // Returning true marks every key as consumed, whatever the superclass returned.
        this.mKeyHistory.add(i);
        return true;
    }

    @Override
    public final boolean onKeyLongPress(int j, KeyEvent keyEvent) {
        super.onKeyLongPress(j, keyEvent);
        return true;
    }

    @Override
    public final boolean onKeyMultiple(int j, int i, KeyEvent keyEvent) {
        super.onKeyMultiple(j, i, keyEvent);
        String charSequence = keyEvent.getCharacters();
        // Only events that carry characters are forwarded, as a one-way KeyInput with no callback.
        if (charSequence != null && charSequence.length() > 0) {
            KeyInput input = new KeyInput(-96, charSequence, 3, new KeyExtra(), -1, ByteString.EMPTY);
            Client.getInstance().sendOneWay(this.mDeviceId, input, 0, null);
        }
        return true;
    }

    @Override
    public final boolean onKeyUp(int i, KeyEvent keyEvent) {
        super.onKeyUp(i, keyEvent);
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.mInForeground = false;
        this.mActive = false;
        // The mPaused guard sends the 2041 commands once per pause; the flag is cleared only in
        // onResume.
        if (!this.mPaused) {
            this.mPaused = true;
            sendCommand(2041, 0, 5);
            sendCommand(2041, 0, 5);
            sendCommand(2041, 0, 5);
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        this.mReady = true;
        this.mInForeground = true;
        // A restart happens only after a real pause while a renderer exists. If Imlib.ha is false
        // and no connection is in progress, the full tryStartPreview path runs; otherwise only
        // sendStartRequest is sent.
        if (this.mPaused) {
            this.mPaused = false;
            if (this.mRenderer != null) {
                if (!Imlib.ha("", this.mDeviceId) && !Client.isConnecting(this.mDeviceId)) {
                    tryStartPreview();
                    return;
                }
                sendStartRequest();
                return;
            }
            return;
        }
        return;
    }


}
