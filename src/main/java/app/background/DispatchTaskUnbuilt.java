/*
 * DispatchTask branch that no code in this part of the program constructs (only kinds 0 and 1
 * are built), kept verbatim.
 */
import android.util.Log;
import app.abt.AbtExperimentSyncer;
import app.abt.ExperimentInfo;
import app.iam.InAppHeadlessHelper;
import com.google.firebase.abt.AbtException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import experiments.ArticleReplicaRequest;
import headless.Catalog;

class DispatchTaskUnbuilt {
    void run(int kind, Object target, Object payload) {
        switch (kind) {
            // Any other kind expects a Catalog and an ArticleReplicaRequest.
            default:
                try {
                    InAppHeadlessHelper.logDebug("Updating active experiment: " + ((ArticleReplicaRequest) payload).toString());
                    ArticleReplicaRequest experiment = (ArticleReplicaRequest) payload;
                    AbtExperimentSyncer abt = ((Catalog) target).abtSyncer;
                    ExperimentInfo ae = new ExperimentInfo(experiment.getExperimentId(), experiment.getVariantId(), experiment.getTriggerEvent(), new Date(experiment.getStartTimeMillis()), experiment.getTriggerTimeoutMillis(), experiment.getTimeToLiveMillis());
                    // Throws AbtException when analytics is unavailable, so nothing is added.
                    abt.checkAnalyticsAvailable();
                    ExperimentInfo.validate(ae.toStringMap());
                    // A second map is built; removing the trigger event from it leaves the
                    // validated map untouched.
                    HashMap<String, String> expParams = ae.toStringMap();
                    ArrayList allEvents = new ArrayList<>();
                    expParams.remove("triggerEvent");
                    allEvents.add(ExperimentInfo.fromMap(expParams));

                    abt.addEventsWithLimit(allEvents);
                } catch (AbtException ex) {
                    Log.e("FIAM.Headless", "Unable to set experiment as active with ABT, missing analytics?\n" + ex.getMessage());
                }
        }
    }
}
