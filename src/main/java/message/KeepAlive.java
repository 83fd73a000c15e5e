/*
 * A periodic liveness message with the sender's id and token and a retry limit that may be null.
 */
package message;

public final class KeepAlive extends Message {
    public final String selfId, selfToken;
    public final Integer retryLimit;

    public KeepAlive(String selfId, String selfToken, Integer retryLimit) {
        this.selfId = selfId;
        this.selfToken = selfToken;
        this.retryLimit = retryLimit;
    }
}
