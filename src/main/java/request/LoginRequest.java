package request;

public final class LoginRequest extends Y1.c_2 {
    public final String account, version;
    public final int type, flags;
    public final Integer channel;
    public final I2.c_2 data;

    public LoginRequest(String account, int type, String version, Integer channel, int flags, I2.c_2 data) {
        this.account = account;
        this.type = type;
        this.version = version;
        this.channel = channel;
        this.flags = flags;
        this.data = data;
    }
}
