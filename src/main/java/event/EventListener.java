/*
 * Called with each Event that EventBus posts while it is registered.
 */
package event;

public interface EventListener {
    void onEvent(Event event);
}
