package message;

public final class ControlMessage extends Y1.c_2 {
    public final String deviceId;
    public final int state;

    public ControlMessage(String deviceId, int state) {
        this.deviceId = deviceId;
        this.state = state;
    }
}
