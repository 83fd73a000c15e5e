/*
 * Sends the device a ControlMessage with its id and the reason as state. The null callback makes
 * the send one-way: number 0, no timeout and no reply.
 */
package core;

import message.ControlMessage;

public final class DisconnectTask implements Runnable {
    private final String deviceId;
    private final int reason;

    public DisconnectTask(String deviceId, int reason) {
        this.deviceId = deviceId;
        this.reason = reason;
    }

    @Override
    public void run() {
        Client.getInstance().sendOneWay(this.deviceId, new ControlMessage(this.deviceId, this.reason), 0, null);
    }
}
