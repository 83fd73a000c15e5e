package core;

import message.Message;

/** Takes a message or a reply; false when it consumed the message. */
public interface MessageListener {
    /**
     * Client ignores the result for request callbacks; only registered listeners chain on it.
     */
    boolean onMessage(Message message, int seq, String from, int mode);
}
