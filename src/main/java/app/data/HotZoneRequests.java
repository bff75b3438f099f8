/*
 * Builds the two SponsorshipManager hot zone cluster searches as REST GETs on the service from
 * AppHelpers.a(). Whenever a Location is given, the caller's position is added as myLat and myLng.
 */
package app.data;

import android.location.Location;
import android.text.TextUtils;

import app.auth.HotZoneParser;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class HotZoneRequests {
    /**
     * Sends only the zoom level, the pattern and the optional position, and maps the reply through
     * HotZoneParser. pattern is added even when cid is null or empty.
     */
    public static io.reactivex.internal.operators.single.SingleMap searchHotZoneClustersWithBounds(Location location, int zoomLevel, String cid) {
        RestRequest request = new RestRequest(androidx.car.app.model.AppHelpers.a(), "SponsorshipManager/SearchHotZoneClustersWithBounds");
        request.addQueryParameter("zoomLevel", String.valueOf(zoomLevel));
        request.addQueryParameter("pattern", cid);
        if (location != null) {
            request.addQueryParameter("myLat", String.valueOf(location.getLatitude()));
            request.addQueryParameter("myLng", String.valueOf(location.getLongitude()));
        }
        return new io.reactivex.internal.operators.single.SingleMap<>(request.get(), new HotZoneParser());
    }

    /**
     * Sends the zoom level and the north-east and south-west corners as decimal strings, and
     * returns the raw reply unparsed. pattern is added only for a non-empty cid, so null and ""
     * both leave it out.
     */
    public static io.reactivex.Single searchHotZoneClusters(Location location, int zoomLevel, double northEastLat, double northEastLong, double southWestLat, double southWestLong, String cid) {
        RestRequest request = new RestRequest(androidx.car.app.model.AppHelpers.a(), "SponsorshipManager/SearchHotZoneClusters");
        request.addQueryParameter("zoomLevel", String.valueOf(zoomLevel));
        request.addQueryParameter("northEastLat", String.valueOf(northEastLat));
        request.addQueryParameter("northEastLng", String.valueOf(northEastLong));
        request.addQueryParameter("southWestLat", String.valueOf(southWestLat));
        request.addQueryParameter("southWestLng", String.valueOf(southWestLong));
        if (location != null) {
            request.addQueryParameter("myLat", String.valueOf(location.getLatitude()));
            request.addQueryParameter("myLng", String.valueOf(location.getLongitude()));
        }
        if (!TextUtils.isEmpty(cid)) {
            request.addQueryParameter("pattern", cid);
        }
        return request.get();
    }
}
