/*
 * Abstract ad request holding the API key, a request id, the requested size and kind, and a list
 * of response items; subclasses supply the JSON body through toJson.
 */
package ads.spotx;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdRequest {
    public final String apiKey;

    public String requestId;

    public int height;
    public int width;
    /** The kind of placement asked for (AdSessionBase.loadAds sets "inline"). */
    public String type;

    public final ArrayList<AdResponseItem> entries;

    public enum OverlayType {
        MEDIA_CONTROL,
        CLOSE_BUTTON,
        INVISIBLE,
        OTHER;
    }

    public static final class AdResponseItem {}

    public AdRequest() {
        final String s = "apikey-default";
        this.entries = new ArrayList();

        // apiKey is final, so the value chosen here stays for the object's life; when it equals
        // the default key, a warning is logged at construction.
        this.apiKey = s;
        if (s.equals("apikey-default")) {
            Log.w("SpotXRequest", "You must set a real SpotX API Key before you go to production. \nSee https://developer.brarevio.com/content/local/docs/sdkDocs/Mobile-CTV/Settings/configuration.md for more info.");
        }
    }

    public abstract JSONObject toJson() throws JSONException;
}
