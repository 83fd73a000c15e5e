package core;

/** Takes a message or a reply; false when it consumed the message. */
public interface MessageListener {
    boolean onMessage(Y1.c_2 message, int seq, String from, int mode);
}
