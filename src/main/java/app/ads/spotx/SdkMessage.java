/*
 * Message exchanged on the SDK bus: a tag naming its type, an id, sender, recipient, a payload map
 * and ResponseFutures attached by the sender to await replies. It can be built locally with a
 * random SDK id, built as a reply addressed to another message, or parsed from JSON; toJson writes
 * it back out. An empty tag marks an empty message with all header strings empty and an empty
 * payload, and such a message serializes to an empty object.
 */
package app.ads.spotx;

import com.brarevio.v4.exceptions.SPXException;

import support.FutureResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkMessage {
    public final String tag;
    public final String id;
    public final String sender;
    public final String recipient;
    /**
     * Filled from a copy of the caller's map, so later changes to that map do not show here.
     */
    public final HashMap payload;
    /**
     * Futures awaiting replies; always starts as a new empty list and is not written by toJson.
     */
    public final ArrayList<ResponseFuture> attachments;

    public SdkMessage(String messageType, HashMap hashMap) {
        this(messageType, "", hashMap);
    }

    public SdkMessage(String messageType, SdkMessage sdkMessage, HashMap hashMap) {
        // The recipient is Message_ plus the other message's id, e.g. id SDK123 gives
        // Message_SDK123.
        this(messageType, new StringBuilder("Message_").append(sdkMessage.id).toString(), hashMap);
    }

    public SdkMessage(String messageType, String recipient, HashMap hashMap) {
        this.attachments = new ArrayList<>();
        // An empty type gives an empty message and ignores the map.
        if (messageType.equals("")) {
            this.tag = "";
            this.id = "";
            this.sender = "";
            this.recipient = "";
            this.payload = new HashMap();
            return;
        }
        this.tag = messageType;
        // The id is SDK plus the digits of Math.random() after removing 0., e.g. 0.4821 gives
        // SDK4821.
        this.id = "SDK" + String.valueOf(Math.random()).replace("0.", "");
        this.sender = "SDK";
        this.recipient = recipient;
        this.payload = new HashMap(hashMap);
    }

    /**
     * TAG, id, sender and recipient are taken only when their values are strings; ORIGIN is
     * dropped, and every other key goes to the payload, including header keys with non-string
     * values.
     */
    public SdkMessage(JSONObject jSONObject) {
        this.attachments = new ArrayList<>();
        this.payload = new HashMap();
        String tag = "";
        String id = "";
        String sender = "";
        String recipient = "";

        try {
            Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jSONObject.get(key);
                if (key.equals("TAG") && (value instanceof String)) {
                    tag = (String) value;
                } else if (key.equals("ORIGIN")) {
                    continue;
                } else if (key.equals("id") && (value instanceof String)) {
                    id = (String) value;
                } else if (key.equals("sender") && (value instanceof String)) {
                    sender = (String) value;
                } else if (key.equals("recipient") && (value instanceof String)) {
                    recipient = (String) value;
                } else {
                    this.payload.put(key, value);
                }
            }
        } catch (JSONException e) {
            // Keys read before the failure are kept.
        }

        // Both tag and id must be non-empty; otherwise the message is reset to empty and the
        // payload cleared, so {"TAG":"X"} without an id yields an empty message.
        if (!tag.equals("") && !id.equals("")) {
            this.tag = tag;
            this.id = id;
            this.sender = sender;
            this.recipient = recipient;
        } else {
            this.tag = "";
            this.id = "";
            this.sender = "";
            this.recipient = "";
            this.payload.clear();
        }
    }

    public final String getString(String key) {
        Object value = this.payload.get(key);
        // Returns null when the key is missing or its value is not a string, such as a number.
        return value instanceof String ? (String) value : null;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();

        // Empty messages serialize to {} without header keys.
        if (this.tag.equals("")) {
            return jSONObject;
        }
        Iterator it = this.payload.keySet().iterator();
        while (it.hasNext()) {
            Object next = it.next();
            jSONObject.put((String) next, JSONObject.wrap(this.payload.get(next)));
        }
        // Header keys are written after the payload, so they replace any payload entries of the
        // same name; the empty-string sender and recipient are still written.
        jSONObject.put("TAG", (Object) this.tag);
        jSONObject.put("id", (Object) this.id);
        jSONObject.putOpt("sender", (Object) this.sender);
        jSONObject.putOpt("recipient", (Object) this.recipient);
        return jSONObject;
    }

    /**
     * Inner class, so each future belongs to one message instance; messageType names the reply
     * type it waits for, and it starts neither done nor completed.
     */
    public final class ResponseFuture extends FutureResponse<SdkMessage, SPXException> {
        public final String messageType;

        public ResponseFuture(String messageType) {
            this.done = false;
            this.completed = false;
            this.messageType = messageType;
        }
    }
}
