/*
 * An enum singleton mapping each device id to its last reported state. handleControl stores the
 * state only when the message names the given device, and then returns false for consumed;
 * otherwise it returns true to pass the message on. close drops the entry.
 */
package session;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import message.ControlMessage;

/** Each device's session state, as its owner reports it. */
public enum SessionManager {
    INSTANCE;

    private final Map<String, Integer> states = new HashMap<>();

    public boolean handleControl(String deviceId, ControlMessage control) {
        if (!Objects.equals(deviceId, control.deviceId)) {
            return true;
        }
        this.states.put(deviceId, control.state);
        return false;
    }

    public void close(int reason, String deviceId) {
        this.states.remove(deviceId);
    }
}
