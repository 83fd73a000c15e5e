package message;

import okio.ByteString;

public final class VideoFrame extends Y1.c_2 {
    public final ByteString data;

    public VideoFrame(ByteString data) {
        this.data = data;
    }
}
