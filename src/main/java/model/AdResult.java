package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The ads an ad unit answered a getAds request with (AdRequestBuilder.requestAds builds it from the
 * reply's "adGroup"): one AdItem per ad, known by its adId as the player's events name it. A
 * missing group gives no ads, which AdSessionBase.loadAds counts as a failure. The group's list
 * key "ads" is not named by any code in this part of the program.
 */
public class AdResult {
    public final JSONObject adGroup;
    public final ArrayList<AdItem> ads = new ArrayList<>();

    public AdResult(JSONObject adGroup) throws JSONException {
        this.adGroup = adGroup;
        if (adGroup == null)
            return;
        JSONArray list = adGroup.optJSONArray("ads");
        if (list == null)
            return;
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            AdItem item = new AdItem();
            item.adId = json.optString("adId", null);
            ads.add(item);
        }
    }
}
