package message;

import okio.ByteString;

public final class KeyInput extends Y1.c_2 {
    public final int code, mode, target;
    public final String text;
    public final Z1.b_2 extra;
    public final ByteString data;

    public KeyInput(int code, String text, int mode, Z1.b_2 extra, int target, ByteString data) {
        this.code = code;
        this.text = text;
        this.mode = mode;
        this.extra = extra;
        this.target = target;
        this.data = data;
    }
}
