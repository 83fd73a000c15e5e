/*
 * A login message: account, type, version, a nullable channel, flags and a byte payload. In the
 * tests none is sent while Config.userId is null, and one is sent once it is set.
 */
package request;

import message.Message;

import okio.ByteString;

public final class LoginRequest extends Message {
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
