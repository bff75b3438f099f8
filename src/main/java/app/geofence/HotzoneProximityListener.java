/*
 * Watches location updates for one hotspot given by a center, a radius and a name. Each update
 * measures the Vincenty distance in meters from the new position to the center. Inside the radius
 * it reports the hotspot to the scanner's hotspotListener; outside it only logs. When the scanner
 * has no listener, the update instead unregisters everything on the scanner.
 */
package app.geofence;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import ch.hsr.geohash.WGS84Point;
import logging.Logger;
import ch.hsr.geohash.util.VincentyGeodesy;

import com.facebook.appevents.ErrorLogConsumer;

public final class HotzoneProximityListener implements LocationListener {
    public final GeofenceScanner controller;
    public final double latitude;
    public final double longitude;
    public final long radius;
    public final String hotzoneName;

    public HotzoneProximityListener(GeofenceScanner geofenceScanner,
                                    double latitude, double longitude,
                                    long radius, String hotzoneName) {
        this.controller = geofenceScanner;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.hotzoneName = hotzoneName;
    }

    @Override
    public void onLocationChanged(Location location) {
        GeofenceScanner controller = this.controller;
        WGS84Point from = new WGS84Point(location.getLatitude(), location.getLongitude());
        WGS84Point to = new WGS84Point(this.latitude, this.longitude);
        // Cut to whole meters before the radius test and the log message.
        long distance = (long) VincentyGeodesy.distanceInMeters(from, to);
        if (controller.hotspotListener == null) {
            Logger.Writer logger = Logger.instance;
            logger.setTag("HOTZONECONTOLER");
            logger.warn("mHotzoneController is null");
            // With no listener nothing can receive the hotspot, so all registrations are dropped
            // instead of firing again.
            controller.unregisterAll();
            return;
        }
        final long radius = this.radius;
        if (GeofenceScanner.isWithinRadius(distance, radius)) {
            Logger.Writer logger = Logger.instance;
            logger.log(ErrorLogConsumer.startTaggedLine(logger, "HOTZONECONTOLER", "ProximityAlert confirmed for ")
                    .append(this.hotzoneName).toString());
            // Reports the stored center and radius of the hotspot, not the measured position.
            controller.hotspotListener.saveCurrentHotspot(this.hotzoneName, this.latitude, this.longitude, this.radius, false);
            return;
        }
        Logger.Writer logger = Logger.instance;
        logger.setTag("HOTZONECONTOLER");
        logger.warn("Location is out of actual radius, distance " + distance + " vs " + radius);
    }

    /**
     * Provider status, enable and disable events are ignored; only position updates matter here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
