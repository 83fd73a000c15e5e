/*
 * One frame's raw bytes, which VideoRenderer reads as NV21.
 */
package message;

import okio.ByteString;

public final class VideoFrame extends Message {
    public final ByteString data;

    public VideoFrame(ByteString data) {
        this.data = data;
    }
}
