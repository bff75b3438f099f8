/*
 * Passes tracked events on to the connector listener when their name is in the owning allowlist's
 * set. Each forwarded event becomes message type 2, whose bundle carries only the event name, in
 * translated form when a translation exists.
 */
package app.analytics2;

import android.os.Bundle;

import app.measurement.AppIdSupplier;
import app.measurement.EventNameTables;

import java.util.HashSet;

import tracking.EventSource;

public final class ConnectorEventForwarder implements EventSource.EventListener {
    public final EventAllowlist filter;

    public ConnectorEventForwarder(EventAllowlist eventAllowlist) {
        this.filter = eventAllowlist;
    }

    @Override // tracking.EventSource.EventListener
    public final void onEvent(long timestamp, Bundle params, String origin, String eventName) {
        EventAllowlist eventAllowlist = this.filter;
        // The set only holds names accepted by the last onEventNamesChanged call and is empty
        // before that, so nothing is forwarded until names arrive.
        if (eventAllowlist.allowedEvents.contains(eventName)) {
            Bundle bundle = new Bundle();
            HashSet eventNames = EventNames.names;
            // The two name tables are passed in the opposite order from EventAllowlist's lookup; a
            // null result means no entry, and the raw name is sent instead.
            String mapValue = AppIdSupplier.mapValue(eventName, EventNameTables.MAPPED_NAMES, EventNameTables.ORIGINAL_NAMES);
            bundle.putString("events", mapValue != null ? mapValue : eventName);
            eventAllowlist.listener.onMessage(2, bundle);
        }
    }
}
