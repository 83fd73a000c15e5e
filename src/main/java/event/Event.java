package event;

public final class Event extends Y1.c_2 {
    public final int type;
    public final String title, message;

    public Event(int type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }
}
