package location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

import spotx2.SpotXSetup;

/**
 * The device's location for the ad requests (AdRequestBuilder puts it in the request's geo
 * section): while the app holds a location permission it listens to the network provider and
 * keeps the last location; the session removes the updates when it is released.
 */
public class LocationProvider implements LocationListener {
    public final SpotXSetup params;
    public LocationManager locationManager;
    public volatile Location lastLocation;
    private String countryCode;

    public LocationProvider(SpotXSetup params) {
        this.params = params;
        Context context = params.activity;
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0
                && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0)
            return;
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null)
                return;
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 100f, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            logging.Logger.e(e);
        }
    }

    /** The country of the last location (ISO code), or null when it is not known. */
    public String getCountryCode() {
        Location location = lastLocation;
        if (location == null)
            return null;
        if (countryCode == null) {
            try {
                List<Address> addresses = new Geocoder(params.activity, Locale.US)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty())
                    countryCode = addresses.get(0).getCountryCode();
            } catch (Exception e) {
                logging.Logger.e(e);
            }
        }
        return countryCode;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        countryCode = null;
    }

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
