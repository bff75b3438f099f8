/*
 * Request configuration that serializes to one JSON object: the keys of the non-linear target map,
 * then the channel id and the ad server's int value.
 */
package ads.spotx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequestConfig extends AdRequest {
    /**
     * SpotX channel id, sent as "channel_id".
     */
    public String channelId;

    public AdServer adServer;

    public HashMap<String, AdTarget> nonLinearTargets;

    public HashMap<String, AdTarget> linearTargets;

    public HashMap<String, AdTarget> companionTargets;

    public Object payload;

    public enum AdServer {
        SpotMarket(0),
        SpringServe(1);

        AdServer(int i) {
            value = i;
        }

        public final int value;
    }

    public static final class AdTarget {}

    /**
     * Each key maps to the constant string "js" and target values are not read; a null map throws
     * NullPointerException.
     */
    public static JSONObject mapToJson(HashMap<String, AdTarget> t) throws JSONException {
        JSONObject json = new JSONObject();

        for (Map.Entry<String, AdTarget> e : t.entrySet()) {
            String key = e.getKey();
            json.put(key, "js");
        }

        return json;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = mapToJson(nonLinearTargets);

        // These puts come after the target keys, so a target named channel_id or ad_server is
        // overwritten; a null adServer throws on the next line.
        json.put("channel_id", this.channelId);
        json.put("ad_server", this.adServer.value);

        return json;
    }
}
