package video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import message.VideoFrame;

/** Turns NV21 frames into an ARGB Bitmap and draws it on a Surface, keeping the last one. */
public class VideoRenderer {
    private final Surface surface;
    private final int width, height;
    public Bitmap bitmap;

    public VideoRenderer(Surface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    public void start() {
        // drawFrame and refresh both use this bitmap, so call start first.
        this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
    }

    public void drawFrame(VideoFrame frame, String deviceId, int n) {
        byte[] nv21 = frame.data.toByteArray();
        int size = this.width * this.height;
        // The frame must hold at least size * 3 / 2 bytes, for example 460800 for 640x480, or the
        // loop reads past its end.
        int[] argb = new int[size];
        for (int i = 0; i < size; i++) {
            // BT.601 in 10-bit fixed point; a V, U pair follows the Y plane for each 2x2 block.
            int uv = size + i / this.width / 2 * this.width + (i % this.width & ~1);
            // Luma below 16 counts as black. The factor 1192/1024 stretches 16..235 to the full
            // range.
            int y = 1192 * Math.max((nv21[i] & 0xff) - 16, 0);
            int v = (nv21[uv] & 0xff) - 128;
            int u = (nv21[uv + 1] & 0xff) - 128;
            argb[i] = 0xff000000 | channel(y + 1634 * v) << 16 | channel(y - 833 * v - 400 * u) << 8 | channel(y + 2066 * u);
        }
        // Pixel (1,1) at width 640 uses uv = size + 0, the same pair as (0,0).
        this.bitmap.setPixels(argb, 0, this.width, 0, 0, this.width, this.height);
        refresh();
    }

    private static int channel(int value) {
        // Clamps to 0..262143, just under 256 << 10, then drops 10 bits: 300000 gives 255 and -5
        // gives 0.
        return Math.min(Math.max(value, 0), 262143) >> 10;
    }

    /** Stretched over the surface, as the view's transform expects. */
    public void refresh() {
        // Throws IllegalStateException once the surface has been released.
        Canvas canvas = this.surface.lockCanvas(null);
        canvas.drawBitmap(this.bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        this.surface.unlockCanvasAndPost(canvas);
    }

    public void release() {
        this.surface.release();
    }
}
