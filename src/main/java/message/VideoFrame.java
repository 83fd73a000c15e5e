package message;

public final class VideoFrame extends Y1.c_2 {
    public final I2.c_2 data;

    public VideoFrame(I2.c_2 data) {
        this.data = data;
    }
}
