package message;

/** The answer to a request or command; code 0 means done. */
public final class Ack extends Message {
    public final int code;
    public final String message;

    /**
     * Client creates two negative codes locally: -1 for a timeout and -2 for a failed connect.
     */
    public Ack(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
