package app.analyticsconnector;

import java.util.List;

/**
 * The analytics side of A/B testing: the experiment events recorded for an origin, how many an
 * origin may hold, and adding or clearing one.
 */
public interface AbtAnalytics {

    List<ExperimentEvent> getEvents(String origin);

    int getLimit(String origin);

    void addEvent(ExperimentEvent event);

    void clearEvent(String name);

    /** One recorded experiment: its id (name) and variant (value), set for an origin. */
    final class ExperimentEvent {
        public String origin;
        public String name;
        public Object value;
        /** The name of the event that activates the experiment. */
        public String description;
        /** The experiment's start time in milliseconds. */
        public long timestamp;
        /** How long the experiment waits for its trigger event, in milliseconds. */
        public long triggerEvent;
        /** How long the experiment stays active once triggered, in milliseconds. */
        public long active;
    }
}
