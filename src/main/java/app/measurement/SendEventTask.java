/*
 * Runnable that sends one event through an EventSender's remote service. Without a service at run
 * time it logs the discard and returns before onSendFinished; with one, it dispatches and then
 * calls onSendFinished.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzav;
import com.google.android.gms.measurement.internal.zzp;

public final class SendEventTask implements Runnable {
    public final EventSender service;
    public final zzp request;
    public final boolean clearPayload;
    public final zzav payload;

    public SendEventTask(EventSender service, zzp request, boolean clearPayload, zzav payload) {
        this.service = service;
        this.request = request;
        this.clearPayload = clearPayload;
        this.payload = payload;
    }

    @Override
    public final void run() {
        EventSender service = this.service;
        // Checked at run time, so only the sender's state when the task executes matters.
        RemoteEventService remoteEventService = service.remoteEventService;
        if (remoteEventService == null) {
            AppLogger logger = ((AppComponents) service.delegate).logger;
            AppComponents.requireNonNull(logger);
            logger.generalLogger.log("Discarding data. Failed to send event to service");
            return;
        }
        zzp request = this.request;
        // clearPayload swaps the event for null; the request is passed along either way.
        service.dispatchEvent(remoteEventService, clearPayload ? null : payload, request);
        service.onSendFinished();
    }
}
