/*
 * Key input for a device: code, text, mode, target, an extra and raw bytes as an okio ByteString.
 * Typed characters travel in text, as the tests check.
 */
package message;

import okio.ByteString;

public final class KeyInput extends Message {
    public final int code, mode, target;
    public final String text;
    public final KeyExtra extra;
    public final ByteString data;

    public KeyInput(int code, String text, int mode, KeyExtra extra, int target, ByteString data) {
        this.code = code;
        this.text = text;
        this.mode = mode;
        this.extra = extra;
        this.target = target;
        this.data = data;
    }
}
