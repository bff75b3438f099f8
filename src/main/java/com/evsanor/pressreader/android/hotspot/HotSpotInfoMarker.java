/*
 * Adds Google Maps MarkerOptions to a parsed hot spot record, built once from its title,
 * coordinates and flags; marker starts null and is not set here.
 */
package com.evsanor.pressreader.android.hotspot;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.hotzone.HotSpotInfo;

public class HotSpotInfoMarker extends HotSpotInfo {
    public MarkerOptions markerOptions;
    public com.google.android.gms.maps.model.Marker marker;

    public HotSpotInfoMarker(JsonObject jsonObject) {
        super(jsonObject);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(this.title);
        // Disabled gives the off icon; enabled and restricted gives restricted; otherwise on. Each
        // uses the plural image when locationsTotal is above 1, e.g. enabled, unrestricted, 3
        // locations gives mm_hotspots_on.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(this.enabled ? this.restricted ? this.locationsTotal > 1 ? R.drawable.mm_hotspots_restricted : R.drawable.mm_hotspot_restricted : this.locationsTotal > 1 ? R.drawable.mm_hotspots_on : R.drawable.mm_hotspot_on : this.locationsTotal > 1 ? R.drawable.mm_hotspots_off : R.drawable.mm_hotspot_off));
        markerOptions.position(new LatLng(this.latitude, this.longitude));
        this.markerOptions = markerOptions;
    }

    /**
     * Returns this subclass, so records made through this factory also carry marker options.
     */
    @Override
    public final HotSpotInfo fromJsonObject(JsonObject jsonObject) {
        return new HotSpotInfoMarker(jsonObject);
    }
}
