package com.evsanor.pressreader.android.core.net;

import android.location.Location;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The opinions readers left on articles, for the opinions list beside the opinion map: asked with
 * the same area, location and filter parameters as the map's circles.
 */
public final class OpinionsApi {

    private OpinionsApi() {
    }

    /**
     * The opinions in the visible region at the given zoom, from offset on. As with the map, the
     * online method is used when neither a search pattern nor a trend filter is set, the offline one
     * otherwise; the search pattern takes precedence over the trend filter. Each array element gives
     * an opinion's ArticleId and Content; an answer that is not an array gives an empty list.
     */
    public static rx.Observable<List<Opinion>> getOpinions(int zoom, VisibleRegion region, Location myLocation,
                                                           String searchPattern, String trendFilter, int offset) {
        String methodName = TextUtils.isEmpty(searchPattern) && TextUtils.isEmpty(trendFilter)
                ? "opinions/OpinionsOnline" : "opinions/OpinionsOffline";
        final ServiceRequest req = new ServiceRequest(ServiceRegistry.getCurrent(), methodName);
        req.addParam("zoomLevel", String.valueOf(zoom));
        if (region != null) {
            req.addParam("northEastLat", String.valueOf(region.latLngBounds.northeast.latitude));
            req.addParam("northEastLng", String.valueOf(region.latLngBounds.northeast.longitude));
            req.addParam("southWestLat", String.valueOf(region.latLngBounds.southwest.latitude));
            req.addParam("southWestLng", String.valueOf(region.latLngBounds.southwest.longitude));
        }
        if (myLocation != null) {
            req.addParam("myLat", String.valueOf(myLocation.getLatitude()));
            req.addParam("myLng", String.valueOf(myLocation.getLongitude()));
        }
        if (!TextUtils.isEmpty(searchPattern)) {
            req.addParam("opinionsFilter", searchPattern);
        } else if (!TextUtils.isEmpty(trendFilter)) {
            req.addParam("trendsFilter", trendFilter);
        }
        req.addParam("offset", String.valueOf(offset));
        return req.toObservable().map(new rx.functions.Func1<JsonElement, List<Opinion>>() {
            @Override
            public List<Opinion> call(JsonElement json) {
                List<Opinion> opinions = new ArrayList<Opinion>();
                if (json != null && json.isJsonArray()) {
                    JsonArray items = json.getAsJsonArray();
                    for (int i = 0; i < items.size(); i++) {
                        JsonObject item = items.get(i).getAsJsonObject();
                        Opinion opinion = new Opinion();
                        opinion.articleId = item.has("ArticleId") && !item.get("ArticleId").isJsonNull() ? item.get("ArticleId").getAsString() : null;
                        opinion.content = item.has("Content") && !item.get("Content").isJsonNull() ? item.get("Content").getAsString() : null;
                        opinions.add(opinion);
                    }
                }
                return opinions;
            }
        });
    }
}
