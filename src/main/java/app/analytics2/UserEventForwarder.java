/*
 * Forwards tracked events to the connector listener as message type 3. The bundle carries the
 * event name, the timestamp under "timestampInMillis", and the original params bundle.
 */
package app.analytics2;

import android.os.Bundle;

import tracking.EventSource;

public final class UserEventForwarder implements EventSource.EventListener {
    public final NoOpEventAllowlist owner;

    public UserEventForwarder(NoOpEventAllowlist noOpEventAllowlist) {
        this.owner = noOpEventAllowlist;
    }

    @Override // tracking.EventSource.EventListener
    public final void onEvent(long timestamp, Bundle params, String origin, String eventName) {
        // An event is dropped if its origin is null or "crash", or if its name is in
        // EventNames.names. Every other event is forwarded whatever its name.
        if (origin == null || origin.equals("crash") || EventNames.names.contains(eventName)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", eventName);
        bundle.putLong("timestampInMillis", timestamp);
        bundle.putBundle("params", params);
        this.owner.listener.onMessage(3, bundle);
    }
}
