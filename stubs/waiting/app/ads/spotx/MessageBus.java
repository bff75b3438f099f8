// Plain stand-in for the video ad SDK's message bus (the bridge to its web ad unit, which no registry
// the build uses serves); only the members the app calls, written from its calls.
// Messages are delivered in process to the listeners subscribed under their tag; no ad unit answers.
package app.ads.spotx;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageBus {

    public interface Listener {
        void onMessage(SdkMessage message);
    }

    public interface Handler {
        void handle(SdkMessage message);
    }

    /** Listeners by message tag. */
    public final HashMap<String, ArrayList<Listener>> listeners = new HashMap<>();

    public synchronized void subscribe(String messageType, Listener listener) {
        ArrayList<Listener> list = listeners.get(messageType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(messageType, list);
        }
        list.add(listener);
    }

    public void register(String messageType, final Handler handler) {
        subscribe(messageType, new Listener() {
            @Override
            public void onMessage(SdkMessage message) {
                handler.handle(message);
            }
        });
    }

    public void send(SdkMessage message) {
        ArrayList<Listener> list;
        synchronized (this) {
            ArrayList<Listener> subscribed = listeners.get(message.tag);
            list = subscribed == null ? new ArrayList<Listener>() : new ArrayList<>(subscribed);
        }
        for (Listener listener : list) {
            listener.onMessage(message);
        }
    }
}
