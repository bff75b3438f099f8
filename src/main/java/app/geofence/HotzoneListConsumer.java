/*
 * Takes the hotspot list loaded for one geohash cell and measures each hotspot's distance from the
 * location that started the load. It then sorts them nearest first, caches them under the geohash
 * and asks GeofenceScanner to set up proximity alerts for that cell. A null list stops the chain:
 * nothing is cached and no alert subscription is made.
 */
package app.geofence;

import android.location.Location;

import ch.hsr.geohash.WGS84Point;
import logging.Logger;
import ch.hsr.geohash.util.VincentyGeodesy;

import com.facebook.appevents.ErrorLogConsumer;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;

import java.util.Collections;
import java.util.List;

public final class HotzoneListConsumer implements io.reactivex.functions.Consumer<List<HotSpotInfo>> {
    public final GeofenceScanner controller;
    public final Location location;
    public final String geoHash;
    public final boolean forceRefresh;

    public HotzoneListConsumer(GeofenceScanner controller, Location location,
                               String geoHash, boolean forceRefresh) {
        this.controller = controller;
        this.location = location;
        this.geoHash = geoHash;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void accept(List<HotSpotInfo> hotSpotInfos) {
        final GeofenceScanner controller = this.controller;
        final Logger.Writer logger = Logger.instance;
        logger.setTag("c");
        logger.log("loadHotspots | inside subscribe");
        final List<HotSpotInfo> hotzones = hotSpotInfos;
        if (hotzones != null) {
            final Location location = this.location;
            logger.log(ErrorLogConsumer.startTaggedLine(logger, "c", "loadHotspots | size == ")
                    .append(Integer.toString(hotzones.size())).toString());
            // Distances come from the Vincenty formula in meters and are cut to whole meters, e.g.
            // 1234.9 becomes 1234; the distance field of each item is overwritten.
            WGS84Point locationGeoPoint = new WGS84Point(location.getLatitude(), location.getLongitude());
            for (HotSpotInfo hotzone : hotzones) {
                hotzone.distance = (long) VincentyGeodesy.distanceInMeters(locationGeoPoint,
                        new WGS84Point(hotzone.latitude, hotzone.longitude));
            }
            // The sort works in place, and hotSpotInfos is the same list, so the cached list and
            // the logged count are the sorted ones.
            Collections.sort(hotzones, new HotSpotDistanceComparator());

            logger.log(ErrorLogConsumer.startTaggedLine(logger, "HOTZONECONTOLER", "geoHash=").append(geoHash).append(", found=").append(hotSpotInfos.size()).toString());
            controller.hotspotCache.put(geoHash, 0L, hotSpotInfos);
            controller.subscribeForProximityAlert(geoHash, forceRefresh);
        }
    }
}
