package com.evsanor.pressreader.android.core.net;

import android.location.Location;

import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.JsonElement;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The opinions service calls of the opinions screen: one page of the opinions and of the opinion
 * leaders (the most discussed trends) in the map area, filtered like the map itself (the search
 * pattern first, else the trend). Each answer is a JSON array; the calls run on the io scheduler.
 */
public final class OpinionsApi {

    /** Items asked for per page; a shorter page is the last one. */
    public static final int PAGE_SIZE = 20;

    private OpinionsApi() {
    }

    /** Answer: [{ArticleId, Content}, ...], PAGE_SIZE items from offset on. */
    public static Observable<JsonElement> getOpinions(int zoomLevel, VisibleRegion region, Location myLocation,
                                                      String searchPattern, String trendFilter, int offset) {
        return request("opinions/Opinions", zoomLevel, region, myLocation, searchPattern, trendFilter, offset);
    }

    /** Answer: [{Trend, OpinionsCount}, ...], PAGE_SIZE items from offset on. */
    public static Observable<JsonElement> getLeaders(int zoomLevel, VisibleRegion region, Location myLocation,
                                                     String searchPattern, String trendFilter, int offset) {
        return request("opinions/Leaders", zoomLevel, region, myLocation, searchPattern, trendFilter, offset);
    }

    private static Observable<JsonElement> request(String methodName, int zoomLevel, VisibleRegion region,
                                                   Location myLocation, String searchPattern, String trendFilter,
                                                   int offset) {
        final ServiceRequest req = new ServiceRequest(ServiceRegistry.getCurrent(), methodName);
        req.addParam("zoomLevel", String.valueOf(zoomLevel));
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
        if (searchPattern != null && !searchPattern.isEmpty()) {
            req.addParam("opinionsFilter", searchPattern);
        } else if (trendFilter != null && !trendFilter.isEmpty()) {
            req.addParam("trendsFilter", trendFilter);
        }
        req.addParam("offset", String.valueOf(offset));
        req.addParam("count", String.valueOf(PAGE_SIZE));
        return req.toObservable().subscribeOn(Schedulers.io());
    }
}
