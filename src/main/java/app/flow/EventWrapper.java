/*
 * Event that only carries the EventSource given at construction.
 */
package app.flow;

public final class EventWrapper implements Event {
    
    public final EventSource source;

    public EventWrapper(EventSource source) {
        this.source = source;
    }
}
