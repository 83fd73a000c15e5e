/*
 * Holds command codes and helpers. create builds a command with no device id. report sends one to
 * the service with the client's own id and token, with no callback, so no reply is awaited.
 */
package protocol;

import core.Client;

import message.Command;

public final class Commands {
    public static final int PRESET = 2042;
    public static final int RESET = 2043;

    public static Command create(int code, String selfId, String selfToken, String payload) {
        return new Command(code, null, payload, selfId, selfToken);
    }

    /** A one-way usage report to the service. */
    public static void report(int code) {
        Client client = Client.getInstance();
        client.send(create(code, client.selfId, client.selfToken, null), 0, 0, null);
    }
}
