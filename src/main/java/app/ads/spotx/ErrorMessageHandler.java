package app.ads.spotx;

import com.brarevio.v4.exceptions.SPXRuntimeException;

import java.util.ArrayList;

/**
 * Bus listener that, when a reply has status error, fails every unfinished ResponseFuture attached
 * to the original request with an SPXRuntimeException holding the reply's message and wakes their
 * waiters. It then detaches the pending session listeners from every listener list of the owner
 * bus; any other status is ignored.
 */
public final class ErrorMessageHandler implements MessageBus.Listener {
    public final AdContext owner;

    public final SdkMessage request;

    public final ArrayList pendingSessions;

    public ErrorMessageHandler(AdContext adContext, SdkMessage request, ArrayList list) {
        this.owner = adContext;
        this.request = request;
        this.pendingSessions = list;
    }

    @Override
    public final void onMessage(SdkMessage message) {
        String status = message.getString("status");
        if (status.equals("error")) {
            String errorMessage = message.getString("message");
            // One exception instance is shared by all futures of the request.
            SPXRuntimeException error = new SPXRuntimeException(errorMessage, null);

            for (SdkMessage.ResponseFuture future : this.request.attachments) {
                // Futures already done keep their own outcome.
                if (!future.isDone()) {
                    future.result = null;
                    future.error = error;
                    future.done = true;
                    future.completed = true;

                    // notifyAll needs the future's monitor; it wakes threads waiting on that
                    // monitor after the fields above are set.
                    synchronized (future) {
                        future.notifyAll();
                    }
                }
            }

            MessageBus bus = this.owner;
            ArrayList sessions = this.pendingSessions;
            // Removing the pending sessions from each list stops them receiving further messages
            // for this failed request.
            for (ArrayList<MessageBus.Listener> list : bus.listeners.values()) {
                list.removeAll(sessions);
            }

        }
    }
}
