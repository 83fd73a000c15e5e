/*
 * A TextureView that is its own surface listener and runs the Runnable given to setListener each
 * time a surface becomes available; with no listener set, that does nothing. Size changes and
 * frame updates are ignored.
 */
package com.torlerio.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/** Runs its listener once its surface is available. */
public class TextureViewCamera extends TextureView implements TextureView.SurfaceTextureListener {
    public int videoWidth;
    public int videoHeight;
    private Runnable listener;

    public TextureViewCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (this.listener != null) {
            this.listener.run();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
