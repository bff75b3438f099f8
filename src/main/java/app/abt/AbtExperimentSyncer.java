/*
 * Keeps the analytics experiment events for one origin in step with a list of raw experiment maps.
 * syncExperiments parses the maps and reads the events already recorded for the origin. It clears
 * events whose experiment is absent from the new list and adds experiments not yet recorded,
 * leaving those present in both untouched. Additions go through addEventsWithLimit, which evicts
 * the earliest recorded events so the origin stays within the analytics limit. Each analytics call
 * fetches the provider afresh, and checkAnalyticsAvailable guards the entry points against a
 * missing Analytics SDK.
 */
package app.abt;

import com.google.firebase.abt.AbtException;

import app.analyticsconnector.AbtAnalytics;
import com.google.firebase.inject.Provider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class AbtExperimentSyncer {

    /**
     * Queried anew on each use; a null result means the Analytics SDK is absent.
     */
    public final Provider<AbtAnalytics> analyticsProvider;
    public final String origin;
    /**
     * Event limit for origin, read from analytics on the first addEventsWithLimit call and reused
     * after that; it is never refreshed.
     */
    public Integer cachedLimit;

    public AbtExperimentSyncer(Provider analyticsProvider, String origin) {
        this.analyticsProvider = analyticsProvider;
        this.origin = origin;
        cachedLimit = null;
    }

    public final void syncExperiments(ArrayList<Map<String, String>> rawExperiments) throws AbtException {
        checkAnalyticsAvailable();

        ArrayList<AbtExperiment> newExperiments = new ArrayList<>();
        for (Map<String, String> raw : rawExperiments) {
            newExperiments.add(AbtExperiment.fromMap(raw));
        }

        // An empty list means no experiments should remain, so every current event for the origin
        // is cleared and nothing is added.
        if (newExperiments.isEmpty()) {
            clearAllExperiments();
            return;
        }

        checkAnalyticsAvailable();
        List<AbtAnalytics.ExperimentEvent> events = getCurrentEvents();
        ArrayList<AbtExperiment> currentExperiments = new ArrayList<>();
        for (AbtAnalytics.ExperimentEvent event : events) {
            String[] keys = AbtExperiment.KEYS;
            // Rebuilds each recorded event as an AbtExperiment so both lists can be compared with
            // containsExperiment; a null description becomes an empty string and the timestamp
            // becomes a Date.
            currentExperiments.add(new AbtExperiment(
                    event.name,
                    String.valueOf(event.value),
                    event.description != null ? event.description : "",
                    new Date(event.timestamp),
                    event.triggerEvent,
                    event.active
            ));
        }

        // Clear removed experiments
        ArrayList<AbtAnalytics.ExperimentEvent> toClear = new ArrayList<>();
        for (AbtExperiment experiment : currentExperiments) {
            if (!containsExperiment(newExperiments, experiment)) {
                toClear.add(experiment.toEvent(origin));
            }
        }
        // Removals run before additions, so addEventsWithLimit reads the event list after these
        // clears have been issued and needs to evict fewer existing events.
        for (AbtAnalytics.ExperimentEvent event : toClear) {
            clearEvent(event.name);
        }

        // Add new experiments
        ArrayList<AbtExperiment> toAdd = new ArrayList<>();
        for (AbtExperiment experiment : newExperiments) {
            if (!containsExperiment(currentExperiments, experiment)) {
                toAdd.add(experiment);
            }
        }
        addEventsWithLimit(toAdd);
    }

    /**
     * Matches on name and origin only, so an experiment whose other fields changed counts as
     * present and is neither cleared nor re-added.
     */
    public static boolean containsExperiment(ArrayList<AbtExperiment> list, AbtExperiment experiment) {
        for (AbtExperiment item : list) {
            if (item.name.equals(experiment.name) && item.origin.equals(experiment.origin)) {
                return true;
            }
        }
        return false;
    }

    public final void addEventsWithLimit(ArrayList<AbtExperiment> experiments) {
        // Seeds the queue with the origin's recorded events in the order analytics returns them;
        // the head is the first to be evicted.
        ArrayDeque<AbtAnalytics.ExperimentEvent> queue = new ArrayDeque<>(analyticsProvider.get().getEvents(origin));
        if (cachedLimit == null) {
            cachedLimit = analyticsProvider.get().getLimit(origin);
        }
        int maxEvents = cachedLimit;

        for (AbtExperiment experiment : experiments) {
            // Evicts from the head until there is room for one more. Example: with limit 3 and
            // recorded [a, b, c], adding d clears a and leaves [b, c, d]; adding e next clears b.
            while (queue.size() >= maxEvents) {
                AbtAnalytics.ExperimentEvent queueHead = queue.pollFirst();
                clearEvent(queueHead.name);
            }

            AbtAnalytics.ExperimentEvent event = experiment.toEvent(origin);
            analyticsProvider.get().addEvent(event);
            queue.offer(event);
        }
    }

    private List<AbtAnalytics.ExperimentEvent> getCurrentEvents() {
        return analyticsProvider.get().getEvents(origin);
    }

    private void clearEvent(String event) {
        analyticsProvider.get().clearEvent(event);
    }

    /**
     * Throws AbtException when the provider yields null, stopping the sync before any event is
     * touched.
     */
    public final void checkAnalyticsAvailable() throws AbtException {
        if (analyticsProvider.get() == null) {
            throw new AbtException(
                    "The Analytics SDK is not available. "
                            + "Please check that the Analytics SDK is included in your app dependencies.");
        }
    }

    /**
     * Reads the current events once and clears each by name.
     */
    private void clearAllExperiments() throws AbtException {
        checkAnalyticsAvailable();
        for (AbtAnalytics.ExperimentEvent event : getCurrentEvents()) {
            clearEvent(event.name);
        }
    }

}
