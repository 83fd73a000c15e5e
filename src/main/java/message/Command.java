/*
 * A coded command to or from a device; any field may be null, as Commands.create leaves deviceId
 * and report leaves payload.
 */
package message;

public final class Command extends Message {
    public final Integer code;
    public final String deviceId, payload, senderId, senderToken;

    public Command(Integer code, String deviceId, String payload, String senderId, String senderToken) {
        this.code = code;
        this.deviceId = deviceId;
        this.payload = payload;
        this.senderId = senderId;
        this.senderToken = senderToken;
    }
}
