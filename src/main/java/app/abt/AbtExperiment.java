package app.abt;

import com.google.firebase.abt.AbtException;

import app.analyticsconnector.AbtAnalytics;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One A/B testing experiment: its id (name), the variant the app is in (origin), the event that
 * triggers it, its start time, and the trigger timeout and time to live in milliseconds.
 */
public class AbtExperiment {

    /** The keys a map must hold to describe an experiment; the trigger event is optional. */
    public static final String[] KEYS = {
            "experimentId", "variantId", "experimentStartTime", "triggerTimeoutMillis", "timeToLiveMillis"};

    public final String name;
    public final String origin;
    public final String triggerEvent;
    public final Date startTime;
    public final long triggerTimeoutMillis;
    public final long timeToLiveMillis;

    public AbtExperiment(String name, String origin, String triggerEvent, Date startTime,
                         long triggerTimeoutMillis, long timeToLiveMillis) {
        this.name = name;
        this.origin = origin;
        this.triggerEvent = triggerEvent;
        this.startTime = startTime;
        this.triggerTimeoutMillis = triggerTimeoutMillis;
        this.timeToLiveMillis = timeToLiveMillis;
    }

    /** Throws when one of the required keys is missing. */
    public static void validate(Map<String, String> map) throws AbtException {
        for (String key : KEYS) {
            if (!map.containsKey(key)) {
                throw new AbtException("The experiment is missing the key " + key);
            }
        }
    }

    /** Reads a map written by toStringMap; a missing trigger event reads as empty. */
    public static AbtExperiment fromMap(Map<String, String> map) throws AbtException {
        validate(map);
        try {
            String trigger = map.containsKey("triggerEvent") ? map.get("triggerEvent") : "";
            return new AbtExperiment(map.get("experimentId"), map.get("variantId"), trigger,
                    new Date(Long.parseLong(map.get("experimentStartTime"))),
                    Long.parseLong(map.get("triggerTimeoutMillis")),
                    Long.parseLong(map.get("timeToLiveMillis")));
        } catch (NumberFormatException e) {
            throw new AbtException("The experiment has a malformed number: " + e.getMessage());
        }
    }

    public final HashMap<String, String> toStringMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("experimentId", name);
        map.put("variantId", origin);
        map.put("triggerEvent", triggerEvent);
        map.put("experimentStartTime", String.valueOf(startTime.getTime()));
        map.put("triggerTimeoutMillis", String.valueOf(triggerTimeoutMillis));
        map.put("timeToLiveMillis", String.valueOf(timeToLiveMillis));
        return map;
    }

    /** The analytics event recording this experiment for the given origin. */
    public final AbtAnalytics.ExperimentEvent toEvent(String eventOrigin) {
        AbtAnalytics.ExperimentEvent event = new AbtAnalytics.ExperimentEvent();
        event.origin = eventOrigin;
        event.name = name;
        event.value = origin;
        event.description = triggerEvent;
        event.timestamp = startTime.getTime();
        event.triggerEvent = triggerTimeoutMillis;
        event.active = timeToLiveMillis;
        return event;
    }
}
