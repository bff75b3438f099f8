/*
 * Watches the device location and keeps system proximity alerts registered for the hot zones
 * around it. Construction runs startScanning, which uses the last known coarse fix or asks for one
 * update; each location goes to loadHotspots. loadHotspots keys a cache by the location's 20-bit
 * geohash cell. On a miss it requests the zones for the 3×3 block of cells around it; on a hit it
 * calls subscribeForProximityAlert, which replaces every registered alert with the cached list.
 * Matches are saved only through hotspotListener and are dropped while it is null. unregisterAll
 * and release tear the alerts and listeners down, and proximityIntents is guarded by its own
 * monitor.
 */
package app.geofence

import androidx.core.content.ContextCompat
import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import androidx.car.app.model.AppHelpers
import app.article3.ActionHandler
import app.hotspot3.HotspotManager
import app.ui2.MemoryCache
import adapters.ErrorLogger as m_2
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import com.evsanor.pressreader.android.core.hotzone.model.HotspotLocation
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.hotspots.geofence.ProximityAlertBroadcastReceiver
import ch.hsr.geohash.GeoHash
import ch.hsr.geohash.WGS84Point
import ch.hsr.geohash.util.VincentyGeodesy
import io.reactivex.internal.observers.ConsumerSingleObserver
import logging.Logger
import io.reactivex.internal.operators.single.SingleMap
import java.util.LinkedList
import kotlin.math.min

class GeofenceScanner(@JvmField val context: ContextWrapper) {
    /**
     * Hotspot lists keyed by the base32 geohash of a 20-bit cell; subscribeForProximityAlert reads
     * it with !!, so an entry must exist for any non-null hash it gets while a location manager is
     * set.
     */
    @JvmField
    internal val hotspotCache = MemoryCache<List<HotSpotInfo>>(9)
    /**
     * PendingIntents of the currently registered proximity alerts. Every read and write locks on
     * this list, because subscribeForProximityAlert and unregisterAll both empty it.
     */
    val proximityIntents: MutableList<PendingIntent> = LinkedList<PendingIntent>()
    /**
     * Listener handed to the single update in startScanning, kept so unregisterAll can remove it.
     */
    var locationListener: LocationListener? = null
    @JvmField
    var locationManager: LocationManager? = null
    @JvmField
    var hotspotListener: HotspotManager? = null
    /**
     * Last listener created by requestLocationCheck, kept so unregisterAll can cancel its pending
     * update.
     */
    var scanListener: HotzoneProximityListener? = null

    init {
        Logger.setTag("c")
        Logger.log("init")
        // Scanning starts before any hotspotListener exists, so matches found while it is null are
        // not saved by checkHotspots or subscribeForProximityAlert.
        startScanning(false)
    }

    /**
     * The first call stores the listener and scans with the given force flag. Later calls keep the
     * first listener and rescan only when needForceFetch is true; otherwise they do nothing.
     */
    fun setHotspotListener(listener: HotspotManager, needForceFetch: Boolean) {
        if (hotspotListener == null) {
            hotspotListener = listener
            startScanning(needForceFetch)
        } else if (needForceFetch == true) {
            startScanning(true)
        }
    }

    /**
     * Returns true when user within hotspot radius. Notify interface.
     */
    fun checkHotspots(location: Location, hotSpots: List<HotspotLocation>): Boolean {
        val locPoint = WGS84Point(location.latitude, location.longitude)
        for (h in hotSpots) {
            // Vincenty distance on the WGS84 ellipsoid, truncated to whole metres before the
            // radius test.
            val distance = VincentyGeodesy.distanceInMeters(locPoint, WGS84Point(h.latitude, h.longitude)).toLong()
            // Stops at the first hotspot in range. With no hotspotListener nothing is saved, and
            // the result is false even when a hotspot is in range.
            if (isWithinRadius(distance, h.radius) && hotspotListener != null) {
                hotspotListener!!.saveCurrentHotspot(h.id, h.latitude, h.longitude, h.radius, false)
                return true
            }
        }
        return false
    }

    fun isLocationSupported(): Boolean {
        val context = context
        // Needs the location hardware feature, the fine-location grant, and either the GPS or the
        // network provider enabled; any one missing gives false.
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION) && hasLocationPermission(
            context
        ) && isLocationAvailable(context)
    }


    fun checkLastKnownLocation(h: HotspotLocation): Boolean {
        // Without the fine-location grant this returns false without touching locationManager;
        // otherwise locationManager must be non-null.
        if (hasLocationPermission(context)) {
            val criteria = Criteria().apply {
                accuracy = Criteria.ACCURACY_COARSE
            }
            // Only an enabled provider is returned. A null provider, or a null last known
            // location, gives false.
            val provider = locationManager!!.getBestProvider(criteria, true)
            if (provider != null) {
                val lastLocation = locationManager!!.getLastKnownLocation(provider)
                if (lastLocation != null) {
                    // The list holds only this hotspot, so the result says whether the cached fix
                    // lies inside it; when it does, the hotspot is saved as current.
                    return  checkHotspots(lastLocation, listOf(h))
                }
            }
        }
        return false
    }

    /** Whether the device (its last known location) is inside the hotspot. */
    fun contains(hotspot: HotspotLocation): Boolean = checkLastKnownLocation(hotspot)

    /**
     * A proximity alert's confirmation: one fix tells whether the device is inside the hot zone [id] ([radius]
     * metres around [lat], [lng]); without a location manager nothing is asked.
     */
    fun requestLocationCheck(lat: Double, lng: Double, radius: Long, id: String) {
        val manager = locationManager ?: return
        val listener = HotzoneProximityListener(this, lat, lng, radius, id)
        // Stored before the request so unregisterAll can cancel it while the fix is still pending.
        scanListener = listener
        try {
            // Request failures are reported and do not escape.
            manager.requestSingleUpdate(Criteria(), listener, Looper.getMainLooper())
        } catch (e: Throwable) {
            Logger.report(e)
        }
    }

    fun loadHotspots(location: Location, repeatAfterFetch: Boolean) {
        Logger.setTag("c")
        Logger.log("loadHotspots | location == $location")
        Logger.setTag("c")
        Logger.log("loadHotspots | if (location != null)")

        val latitude = location.latitude
        val longitude = location.longitude
        // 20-bit geohash cell of the location, alternating longitude and latitude bits
        val cell = GeoHash.withBitPrecision(latitude, longitude, 20)
        // The base32 text is the cache key, so every location in the same cell shares one entry
        // and one fetch.
        val hash = cell.toBase32()

        // On a miss the zones are fetched and the method returns; on a hit the cached list is
        // registered at once.
        if (hotspotCache.get(hash) == null) {
            Logger.setTag("c")
            Logger.log("loadHotspots | if (mCache.get(hash) == null)")

            // north-east neighbour cell: latitude step up, then longitude step up
            val northEast = cell.northernNeighbour.easternNeighbour
            // south-west neighbour cell: latitude step down, then longitude step down
            val southWest = cell.southernNeighbour.westernNeighbour

            // These edges bound the 3×3 block of cells centred on the location's cell, about 1.05°
            // of longitude by 0.53° of latitude.
            val northEastLat = northEast.boundingBox.northLatitude
            val northEastLng = northEast.boundingBox.eastLongitude
            val southWestLat = southWest.boundingBox.southLatitude
            val southWestLng = southWest.boundingBox.westLongitude

            val request = RestRequest(AppHelpers.a(),
                "SponsorshipManager/GetGeoFencingHotZoneLocations")

            request.addQueryParameter("northEastLat",
                northEastLat.toString())
            request.addQueryParameter("northEastLng",
                northEastLng.toString())
            request.addQueryParameter("southWestLat",
                southWestLat.toString())
            request.addQueryParameter("southWestLng",
                southWestLng.toString())

            // The fetch and its mapping by ActionHandler(2) both subscribe on the computation
            // scheduler. HotzoneListConsumer then receives this scanner, the location, the cache
            // key and the repeat flag, and m_2(6) receives any failure.
            val scheduler = io.reactivex.schedulers.Schedulers.computation()
            val subscribed = request.get().subscribeOn(scheduler)
            val mapped = SingleMap(subscribed, ActionHandler(2)).subscribeOn(scheduler)
            val consumer = HotzoneListConsumer(
                this,
                location,
                hash,
                repeatAfterFetch)
            val errorConsumer = m_2(6)
            (mapped as io.reactivex.Single<List<HotSpotInfo>>).subscribe(ConsumerSingleObserver(consumer, errorConsumer))
            // On a miss this method does not call subscribeForProximityAlert itself.
            return
        }

        // Cache hit: the alerts are rebuilt from the cached list with no network call.
        subscribeForProximityAlert(hash, repeatAfterFetch)
    }

    fun release() {
        // Only a scanner that has a hotspotListener is torn down. The listener is nulled after
        // unregisterAll, so its current hotspot and notification are reset first.
        if (hotspotListener != null) {
            unregisterAll()
            hotspotListener = null
        }
    }

    fun startScanning(needForceFetch: Boolean) {
        // Read again on every call; a missing service leaves it null and ends the method without
        // scanning.
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        if (locationManager != null) {
            val criteria = Criteria()
            criteria.setAccuracy(Criteria.ACCURACY_COARSE)

            // Only enabled providers are considered; a null or empty name ends the method
            // silently.
            val provider = locationManager!!.getBestProvider(criteria, true)
            if (!TextUtils.isEmpty(provider)) {
                // Every fix this listener receives is loaded with force false.
                locationListener = object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        val TAG = "HOTZONECONTOLER"
                        Logger.setTag(TAG)
                        Logger.log("onLocationChanged $location")
                        loadHotspots(location, false)
                    }

                    override fun onProviderDisabled(provider: String?) {
                    }

                    override fun onProviderEnabled(provider: String?) {
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                    }
                }

                // A cached fix is used at once with the caller's force flag. Without one, a single
                // update is requested on the main looper, and that later fix arrives through the
                // listener with force false.
                val loc = locationManager!!.getLastKnownLocation(provider)
                if (loc == null) {
                    // Failures of the request are logged and do not escape.
                    try {
                        locationManager!!.requestSingleUpdate(criteria, locationListener, Looper.getMainLooper())
                    } catch (e: Throwable) {
                        Logger.logError(e)
                    }
                } else {
                    loadHotspots(loc, needForceFetch)
                }

                val TAG = "HOTZONECONTOLER"
                Logger.setTag(TAG)
                Logger.log("GeofenceScanner inited")
            }
        }

    }

    fun unregisterAll() {
        // Each removal phase has its own try. A failure while removing alerts still lets the
        // update listeners be removed, and the hotspotListener reset below runs either way.
        try {
            synchronized(proximityIntents) {
                for (proximityIntent in proximityIntents) {
                    locationManager!!.removeProximityAlert(proximityIntent)
                }
                proximityIntents.clear()
            }
        } catch (e: Exception) {
            Logger.logError(e)
        }

        try {
            if (locationManager != null && locationListener != null) {
                locationManager!!.removeUpdates((locationListener)!!)
            }

            if (locationManager != null && scanListener != null) {
                locationManager!!.removeUpdates(
                    (scanListener)!!)
            }
        } catch (e: Exception) {
            Logger.logError(e)
        }
        // Clears the saved hotspot and calls checkHotspotNotification with null and false.
        hotspotListener?.also {
            it.clearCurrentHotspot()
            it.checkHotspotNotification(null, false)
        }
    }

    fun subscribeForProximityAlert(hash: String?, repeatAfterFetch: Boolean) {
        Logger.setTag("c")
        Logger.log("subscribeForProximityAlert")
        // With no location manager or no cell hash, no alert can be set. A requested repeat still
        // asks the listener to schedule a fetch.
        if ((locationManager == null || hash == null)) {
            if (repeatAfterFetch) {
                hotspotListener?.also {
                    it.scheduleFetch(true)
                }
            }
            return
        }

        var inRadius = false
        synchronized(proximityIntents) {
            // Old alerts are removed first, so the registered set always matches the latest cached
            // list and never mixes two lists.
            for (proximityIntent in proximityIntents) {
                locationManager!!.removeProximityAlert(proximityIntent)
            }
            proximityIntents.clear()

            val hotSpots = hotspotCache.get(hash)!!

            for (i in hotSpots.indices) {

                val spot = hotSpots[i]
                // Spots with a zero or negative radius get no alert and no in-range check.
                if (spot.radius <= 0) {
                    continue
                }

                val locationIntent = Intent(context, ProximityAlertBroadcastReceiver::class.java)
                locationIntent.putExtra("_id", spot.id)
                locationIntent.putExtra("_lat", spot.latitude)
                locationIntent.putExtra("_lng", spot.longitude)
                locationIntent.putExtra("_rad", spot.radius)

                // The request code is the list index, so each alert gets its own PendingIntent.
                // With one shared code, FLAG_UPDATE_CURRENT would merge them into one intent whose
                // extras the last spot overwrites.
                val pendingIntent = PendingIntent.getBroadcast(context, i, locationIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                proximityIntents.add(pendingIntent)
                Logger.setTag("c")
                Logger.log("addProximityAlert | lat == " + spot.latitude + " | lng == " + spot.longitude +  " radius == " + spot.radius)
                // The expiration of 86400000 ms is 24 hours, after which the system drops the
                // alert.
                locationManager!!.addProximityAlert(spot.latitude, spot.longitude, spot.radius.toFloat(), 86400000L, pendingIntent)

                // Uses the distance stored with the spot rather than a fresh fix, and saves every
                // spot in range, not just the first.
                if (isWithinRadius(spot.distance, spot.radius) && hotspotListener != null) {
                    Logger.setTag("c")
                    Logger.log("before onHotspotApproached | id == " + spot.id)
                    inRadius = true
                    hotspotListener?.also {
                        it.saveCurrentHotspot(spot.id, spot.latitude, spot.longitude, spot.radius, repeatAfterFetch)
                    }
                }
            }
            // A requested repeat with no spot in range schedules a new fetch.
            if (!inRadius && repeatAfterFetch) {
                hotspotListener?.also {
                    it.scheduleFetch(true)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_ZERO: Int = 0

        @JvmStatic
        fun isWithinRadius(distance: Long, radius: Long): Boolean {
            // A radius of 0 counts as 100 m, and the test is strict. For example, distance 99 with
            // radius 0 is inside, 100 is outside, and distance 50 with radius 50 is outside.
            val radiusForCheck = radius + (if (radius == 0L) 100L else 0L)
            return (distance < radiusForCheck)
        }
        @JvmStatic
        fun isLocationAvailable(context: ContextWrapper): Boolean {
            try {
                // Any exception, including a missing service, is logged and gives false.
                val lm: LocationManager? = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                return  (lm!!.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            } catch (e: Exception) {
                Logger.logError(e)
            }
            return false
        }

        @JvmStatic
        fun hasLocationPermission(context: ContextWrapper): Boolean {
            // Only fine location is checked, so a coarse-only grant counts as no permission.
            return (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)
        }
    }
}
