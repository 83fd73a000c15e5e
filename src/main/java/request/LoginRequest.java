package request;

import okio.ByteString;

public final class LoginRequest extends Y1.c_2 {
    public final String account, version;
    public final int type, flags;
    public final Integer channel;
    public final ByteString data;

    public LoginRequest(String account, int type, String version, Integer channel, int flags, ByteString data) {
        this.account = account;
        this.type = type;
        this.version = version;
        this.channel = channel;
        this.flags = flags;
        this.data = data;
    }
}
