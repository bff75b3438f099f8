package app.abt;

import java.util.Date;

/** The experiment that in-app messaging marks active; the same record as AbtExperiment. */
public final class ExperimentInfo extends AbtExperiment {

    public ExperimentInfo(String experimentId, String variantId, String triggerEvent, Date startTime,
                          long triggerTimeoutMillis, long timeToLiveMillis) {
        super(experimentId, variantId, triggerEvent, startTime, triggerTimeoutMillis, timeToLiveMillis);
    }
}
