package geolocation

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import app.di5.AppContainer
import app.geofence.GeofenceScanner

/**
 * The one location update asked for after the device entered a hotspot's proximity alert: inside
 * the hotspot's radius ([rad] metres around [lat], [lng]) the hotspot [id] is checked and fetched;
 * outside, only the plain notification check runs.
 */
class SingleUpdateListener(
    val tracker: GeofenceScanner,
    val lat: Double,
    val lng: Double,
    val rad: Long,
    val id: String?
) : LocationListener {

    override fun onLocationChanged(location: Location) {
        // The update is a single one; the scanner no longer holds this listener afterwards.
        if (tracker.locationListener === this) {
            tracker.locationListener = null
        }
        val distance = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, lat, lng, distance)
        val hotspotManager = AppContainer.getInstance().getRatingProvider()
        if (distance[0] <= rad) {
            hotspotManager.checkHotspotNotification(id, true)
        } else {
            hotspotManager.checkHotspotNotification(null, false)
        }
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    @Deprecated("Deprecated in the platform")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }
}
