/*
 * Runnable that sends one conditional user property through an EventSender's remote service. If
 * the sender has no service when the task runs, the data is logged as discarded and dropped;
 * otherwise it dispatches and then calls onSendFinished.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzp;

public final class SendConditionalPropertyTask implements Runnable {
    public final EventSender service;
    public final zzp request;
    public final boolean clearPayload;
    public final zzab conditionalProperty;

    public SendConditionalPropertyTask(EventSender service, zzp request, boolean clearPayload, zzab conditionalProperty) {
        this.service = service;
        this.request = request;
        this.clearPayload = clearPayload;
        this.conditionalProperty = conditionalProperty;
    }

    @Override
    public final void run() {
        EventSender service = this.service;
        RemoteEventService remoteEventService = service.remoteEventService;
        // The service is read when run executes, not when the task is built, so a connection made
        // or lost in between decides the outcome.
        if (remoteEventService == null) {
            AppLogger logger = ((AppComponents) service.delegate).logger;
            AppComponents.requireNonNull(logger);
            logger.generalLogger.log("Discarding data. Failed to send conditional user property to service");
            return;
        }
        zzp request = this.request;
        // With clearPayload set, null goes out in place of the property while the request is still
        // sent.
        service.dispatchEvent(remoteEventService, clearPayload ? null : conditionalProperty, request);
        service.onSendFinished();
    }
}
