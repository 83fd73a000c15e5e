/*
 * Builds the success Ack: code 0 with an empty message.
 */
package protocol;

import message.Ack;

public final class Acks {
    public static Ack create() {
        return new Ack(0, "");
    }
}
