package app.ads.spotx;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Routes the ad unit's messages by their tag: the session, the OMID manager and the player's
 * handlers subscribe to the tags they answer (AdEventMessage, BeaconMessage, LoopRequestMessage,
 * HeartbeatMessage, OmidRouteMessage) and send() hands a message to every listener of its tag.
 * webView is the page the ad unit runs in (the OMID session and the teardown use it).
 */
public class MessageBus {

    public interface Listener {
        void onMessage(SdkMessage message);
    }

    public interface Handler {
        void handle(SdkMessage message);
    }

    /** The listeners of each tag; ErrorMessageHandler detaches listeners from these lists. */
    public final HashMap<String, ArrayList<Listener>> listeners = new HashMap<>();
    public WebView webView;

    public void subscribe(String tag, Listener listener) {
        synchronized (listeners) {
            ArrayList<Listener> list = listeners.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(tag, list);
            }
            list.add(listener);
        }
    }

    public void register(String tag, final Handler handler) {
        subscribe(tag, new Listener() {
            @Override
            public void onMessage(SdkMessage message) {
                handler.handle(message);
            }
        });
    }

    public void unsubscribe(String tag, Listener listener) {
        synchronized (listeners) {
            ArrayList<Listener> list = listeners.get(tag);
            if (list != null)
                list.remove(listener);
        }
    }

    /** Hands the message to the listeners of its tag (a copy of the list, so a listener may unsubscribe). */
    public void send(SdkMessage message) {
        ArrayList<Listener> list;
        synchronized (listeners) {
            ArrayList<Listener> current = listeners.get(message.tag);
            list = current == null ? new ArrayList<Listener>() : new ArrayList<>(current);
        }
        for (Listener listener : list)
            listener.onMessage(message);
    }
}
