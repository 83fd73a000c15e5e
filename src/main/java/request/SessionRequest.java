/*
 * Opens a session with a device, carrying the sender's id and token, a target, a device id, a
 * role, a type, a nullable state, extra text and bytes. In the tests mode 2 sends role 1 to the
 * peer, and mode 1 sends role 0 to the user's own id.
 */
package request;

import message.Message;

import okio.ByteString;

public final class SessionRequest extends Message {
    public final ByteString data;
    public final int type, role;
    public final Integer state;
    public final String senderId, senderToken, target, deviceId, extra;

    public SessionRequest(ByteString data, int type, int role, Integer state, String senderId, String senderToken,
            String target, String deviceId, String extra) {
        this.data = data;
        this.type = type;
        this.role = role;
        this.state = state;
        this.senderId = senderId;
        this.senderToken = senderToken;
        this.target = target;
        this.deviceId = deviceId;
        this.extra = extra;
    }
}
