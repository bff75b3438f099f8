// Library code (analytics measurement default-parameter store, billing client broadcast listener, path collector) moved verbatim out of ActionRunnable.kt: nothing in the program constructs these kinds.
import android.os.Bundle
import app.billing.BillingManager
import app.files.ResourcePath
import app.storage.PathCollector
import com.android.billingclient.api.BillingResult
import com.google.android.gms.internal.play_billing.f0_2
import java.util.TreeSet
            0 -> {
                // Stores the default event parameters, dropping invalid entries and those beyond the limit.
                val analytics = first as AnalyticsFacade
                val appComponents = analytics.owner as AppComponents
                val defaults = second as Bundle?
                if (defaults != null) {
                    val preferences = appComponents.preferences
                    AppComponents.ensureInitialized(preferences)
                    val stored = preferences.defaultEventParams.read()
                    val eventSink = analytics.eventSink
                    val logger = appComponents.logger
                    val labAppComponents = appComponents.valueUtils
                    for (it in defaults.keySet()) {
                        val obj = defaults[it]
                        // Only null, String, Long and Double are accepted; a null value removes
                        // the key, other types are logged and may be reported with code 27.
                        if (obj == null || obj is String || obj is Long || obj is Double) {
                            // The name is checked before the value, so an invalid name is logged
                            // even for a null value.
                            if (ValueUtils.isInvalidParamName(it)) {
                                AppComponents.ensureReady(logger)
                                logger.warnings.logWithArg("Invalid default event parameter name. Name", it)
                            } else if (obj == null) {
                                stored.remove(it)
                            } else {
                                AppComponents.ensureInitialized(labAppComponents)
                                if (labAppComponents.checkValue(100, obj, "param", it)) {
                                    labAppComponents.putValue(stored, it, obj)
                                }
                            }
                        } else {
                            AppComponents.ensureInitialized(labAppComponents)
                            if (ValueUtils.isReportableValue(obj)) {
                                ValueUtils.reportError(
                                    eventSink,
                                    null,
                                    27,
                                    null,
                                    null,
                                    0
                                )
                            }
                            AppComponents.ensureReady(logger)
                            logger.warnings.logWithArgs(
                                it,
                                obj,
                                "Invalid default event parameter type. Name, value"
                            )
                        }
                    }
                    AppComponents.ensureInitialized(labAppComponents)
                    val maxParams = appComponents.config.getMaxEventParams()
                    if (stored.size() > maxParams) {
                        var i = 0
                        // Keeps the first maxParams keys in sorted order, e.g. with a limit of 2
                        // and keys b, a, c, key c is dropped and code 26 reported.
                        for (str in TreeSet(stored.keySet())) {
                            i++
                            if (i > maxParams) {
                                stored.remove(str)
                            }
                        }
                        AppComponents.ensureInitialized(labAppComponents)
                        ValueUtils.reportError(
                            eventSink,
                            null,
                            26,
                            null,
                            null,
                            0
                        )
                        AppComponents.ensureReady(logger)
                        logger.warnings.log("Too many default event parameters set. Discarding beyond event parameter limit")
                    }
                    val preferences2 = appComponents.preferences
                    AppComponents.ensureInitialized(preferences2)
                    // The pruned set is persisted before it is sent to the service, so both hold
                    // the same parameters.
                    preferences2.defaultEventParams.write(stored)
                    val serviceClient = appComponents.getServiceClient()
                    serviceClient.checkWorkerThread()
                    serviceClient.checkReady()
                    serviceClient.runOnService(EventTask(serviceClient, serviceClient.createAppInfo(false), stored, 0))
                } else {
                    val preferences3 = appComponents.preferences
                    AppComponents.ensureInitialized(preferences3)
                    preferences3.defaultEventParams.write(Bundle())
                }
            }
            2 -> {
                val manager = first as BillingManager
                val billingResult = second as BillingResult
                    // Without a listener the result is logged and not delivered.
                    if (manager.receiver.listener != null) {
                        manager.receiver.listener.onResult(billingResult)
                    } else {
                        f0_2.h("BillingClient", "No valid listener is set in BroadcastManager")
                    }
            }
            else -> {
                val sb = first as StringBuilder
                val collector = second as PathCollector
                // The path is read from the builder when run() executes, so text appended before
                // then is included.
                val result = ResourcePath.fromString(sb.toString())
                collector.add(result, true)
            }
    
    /**
     * Fixes kind 3; the builder and collector come in the reverse order of first and second.
     */
    constructor(collector: PathCollector, sb: StringBuilder) : this(3, sb, collector)
