/*
 * A device's session state; SessionManager keeps it only when deviceId matches.
 */
package message;

public final class ControlMessage extends Message {
    public final String deviceId;
    public final int state;

    public ControlMessage(String deviceId, int state) {
        this.deviceId = deviceId;
        this.state = state;
    }
}
