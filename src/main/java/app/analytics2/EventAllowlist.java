/*
 * Keeps the set of event names the connector wants to hear about and filters tracked events
 * against it. The constructor registers a ConnectorEventForwarder on the event source, and that
 * forwarder reads allowedEvents on each event. onEventNamesChanged rebuilds the set from scratch
 * on every call.
 */
package app.analytics2;

import app.measurement.AppIdSupplier;
import app.measurement.EventNameTables;

import connector.EventConnector;

import java.util.HashSet;

import tracking.EventSource;

public final class EventAllowlist implements ApprovedEventsListener {
    public final HashSet allowedEvents;
    public final EventConnector.Listener listener;

    public EventAllowlist(EventSource eventSource, EventConnector.Listener connectorListener) {
        this.listener = connectorListener;
        eventSource.addListener(new ConnectorEventForwarder(this));
        this.allowedEvents = new HashSet();
    }

    @Override // app.analytics2.ApprovedEventsListener
    public final void onEventNamesChanged(HashSet eventNames) {
        HashSet allowed = this.allowedEvents;
        // Clearing first means a call in which every name is rejected leaves the set empty, so no
        // events are forwarded afterwards.
        allowed.clear();
        HashSet accepted = new HashSet();
        // Accepts at most 50 names made of letters, digits and underscores
        nextName:
        for (String name : (HashSet<String>) eventNames) {
            // The cap counts names after mapping and deduplication, so repeats do not use up
            // slots. HashSet iteration order is not defined, so which names survive past fifty is
            // not chosen by the caller.
            if (accepted.size() >= 50) {
                break;
            }
            HashSet knownNames = EventNames.names;
            if (name == null || name.length() == 0) {
                continue;
            }
            int codePointAt = name.codePointAt(0);
            // First pass: the first code point must be a letter or an underscore (code point 95).
            if (!Character.isLetter(codePointAt) && codePointAt != 95) {
                continue;
            }
            int length = name.length();
            int codePointAt2;
            // Steps by Character.charCount, so a letter outside the Basic Multilingual Plane,
            // stored as a surrogate pair, is read as one code point.
            for (int charCount = Character.charCount(codePointAt); charCount < length; charCount += Character.charCount(codePointAt2)) {
                codePointAt2 = name.codePointAt(charCount);
                if (codePointAt2 != 95 && !Character.isLetterOrDigit(codePointAt2)) {
                    continue nextName;
                }
            }
            if (name.length() == 0) {
                continue;
            }
            int codePointAt3 = name.codePointAt(0);
            // The second pass is stricter, because the first code point must be a letter. For
            // example, "_start" passes the first check but is dropped here, "add_to_cart" is kept,
            // and "9lives" and "a-b" are rejected.
            if (!Character.isLetter(codePointAt3)) {
                continue;
            }
            int length2 = name.length();
            int codePointAt4;
            for (int charCount2 = Character.charCount(codePointAt3); charCount2 < length2; charCount2 += Character.charCount(codePointAt4)) {
                codePointAt4 = name.codePointAt(charCount2);
                if (codePointAt4 != 95 && !Character.isLetterOrDigit(codePointAt4)) {
                    continue nextName;
                }
            }
            // Converts an accepted name through the name tables; if there is no entry, the name is
            // stored unchanged.
            String mapValue = AppIdSupplier.mapValue(name, EventNameTables.ORIGINAL_NAMES, EventNameTables.MAPPED_NAMES);
            if (mapValue != null) {
                name = mapValue;
            }
            accepted.add(name);
        }
        // The accepted names are collected in a separate set first, so the shared set only
        // receives names that passed both checks.
        allowed.addAll(accepted);
    }
}
