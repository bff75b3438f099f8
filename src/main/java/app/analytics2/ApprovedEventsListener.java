/*
 * Callback that receives a new set of event names; each implementer decides what to keep.
 */
package app.analytics2;

import java.util.HashSet;

public interface ApprovedEventsListener {
    void onEventNamesChanged(HashSet hashSet);
}
