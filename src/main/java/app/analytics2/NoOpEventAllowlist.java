/*
 * Ignores event-name updates but still hooks a UserEventForwarder onto the event source. The
 * forwarder uses this object only to reach the connector listener.
 */
package app.analytics2;

import connector.EventConnector;

import java.util.HashSet;

import tracking.EventSource;

public final class NoOpEventAllowlist implements ApprovedEventsListener {
    public final EventConnector.Listener listener;

    public NoOpEventAllowlist(EventSource eventSource, EventConnector.Listener connectorListener) {
        this.listener = connectorListener;
        eventSource.addListener(new UserEventForwarder(this));
    }

    @Override // app.analytics2.ApprovedEventsListener
    public final void onEventNamesChanged(HashSet hashSet) {
    }
}
