/*
 * Fans Events out across the process. post calls each registered listener in registration order on
 * the posting thread, which is the main thread for Client's dispatch. The copy-on-write list lets
 * a listener unregister during a post.
 */
package event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(EventListener listener) {
        this.listeners.add(listener);
    }

    public void unregister(EventListener listener) {
        this.listeners.remove(listener);
    }

    public void post(Event event) {
        for (EventListener listener : this.listeners) {
            listener.onEvent(event);
        }
    }
}
