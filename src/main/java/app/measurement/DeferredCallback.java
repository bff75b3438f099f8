package app.measurement;

import org.json.JSONObject;

/**
 * Runnable whose action is fixed by the constructor used: kind 0 resumes the receiver of a
 * PendingCall, and kind 1 builds an event from a JSON object and sends it.
 */
public final class DeferredCallback implements Runnable {
    public final int kind;
    public final Object payload;

    public DeferredCallback(PendingCall context, boolean dummy) {
        this.kind = 0;
        this.payload = context;
    }

    public DeferredCallback(JSONObject json) {
        this.kind = 1;
        this.payload = json;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((PendingCall) this.payload).receiver.resume();
                return;
            }
            // Only the JSONObject constructor gives a kind other than 0, so payload here is that
            // JSON.
            default: {
                events.EventDispatcher.send(events.EventDispatcher.build("", (JSONObject) this.payload));
                return;
            }
        }
    }
}
