package com.evsanor.pressreader.android.core.net;

import android.location.Location;
import android.util.Pair;

import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.hotzone.HotSpotInfo;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The hotspot map's server calls (SponsorshipManager).
 */
public final class HotSpotService {

    private HotSpotService() {
    }

    /**
     * The bounds of the hotspot clusters matching pattern at zoomLevel (near myLocation when
     * known) and the nearest of their locations, on the caller's thread. A zero corner (nothing
     * found) or a failed request gives null.
     */
    public static Pair<LatLngBounds, HotSpotInfo> searchHotSpotBounds(Location myLocation, int zoomLevel, String pattern) {
        ServiceRequest request = new ServiceRequest(ServiceRegistry.getCurrentService(),
                "SponsorshipManager/SearchHotZoneClustersWithBounds")
                .addParam("zoomLevel", String.valueOf(zoomLevel))
                .addParam("pattern", pattern);
        if (myLocation != null) {
            request.addParam("myLat", String.valueOf(myLocation.getLatitude()));
            request.addParam("myLng", String.valueOf(myLocation.getLongitude()));
        }
        JsonElement response = request.execute();
        if (response == null || !response.isJsonObject()) {
            return null;
        }
        JsonObject json = response.getAsJsonObject();
        double neLat = json.getAsJsonPrimitive("NELat").getAsDouble();
        double neLng = json.getAsJsonPrimitive("NELng").getAsDouble();
        double swLat = json.getAsJsonPrimitive("SWLat").getAsDouble();
        double swLng = json.getAsJsonPrimitive("SWLng").getAsDouble();
        if (neLat == 0.0d || neLng == 0.0d || swLat == 0.0d || swLng == 0.0d) {
            return null;
        }
        HotSpotInfo nearest = null;
        JsonArray locations = json.getAsJsonArray("Locations");
        if (locations != null) {
            for (int i = 0; i < locations.size(); i++) {
                HotSpotInfo info = new HotSpotInfo(locations.get(i).getAsJsonObject());
                if (nearest == null || info.distance < nearest.distance) {
                    nearest = info;
                }
            }
        }
        return new Pair<>(new LatLngBounds(new LatLng(swLat, swLng), new LatLng(neLat, neLng)), nearest);
    }
}
