/*
 * An event message; Client posts these to EventBus instead of offering them to listeners.
 */
package event;

import message.Message;

public final class Event extends Message {
    public final int type;
    public final String title, message;

    public Event(int type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }
}
