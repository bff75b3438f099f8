package com.evsanor.pressreader.android.hotspot;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.evsanor.pressreader.android.core.hotzone.HotSpotInfo;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * The hotspot map's state: the hotspots on the map, the selected one and the last known own
 * location, with the taps on a hotspot's phone, distance and website (the clicked view's tag is
 * the hotspot shown). The map screen overrides selectHotSpot to show the selection.
 */
public class HotSpotController {
    public final Activity activity;
    public Location lastMyLocation;
    public List<HotSpotInfoMarker> hotSpots = new ArrayList<>();
    public HotSpotInfoMarker selectedHotSpot;

    /** Opens the dialer with the hotspot's phone number. */
    public final View.OnClickListener dialListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HotSpotInfo info = (HotSpotInfo) v.getTag();
            if (info != null && !TextUtils.isEmpty(info.phone)) {
                start(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", info.phone, null)));
            }
        }
    };

    /** Opens the route from the last known own location to the hotspot; nothing without a location. */
    public final View.OnClickListener mapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HotSpotInfo info = (HotSpotInfo) v.getTag();
            if (info != null && lastMyLocation != null) {
                start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
                        + lastMyLocation.getLatitude() + "," + lastMyLocation.getLongitude()
                        + "&daddr=" + info.latitude + "," + info.longitude)));
            }
        }
    };

    /** Opens the hotspot's website ("http://" is put in front of an address without a scheme). */
    public final View.OnClickListener webListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HotSpotInfo info = (HotSpotInfo) v.getTag();
            if (info != null && !TextUtils.isEmpty(info.url)) {
                String url = info.url.startsWith("http") ? info.url : "http://" + info.url;
                start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    };

    public HotSpotController(Activity activity) {
        this.activity = activity;
    }

    /** A hotspot picked in the list or the search suggestions becomes the selection. */
    public void selectHotSpot(HotSpotInfoMarker hotSpot) {
        selectedHotSpot = hotSpot;
    }

    /** The hotspot (or a location grouped under one) that a map marker shows; null for another marker. */
    public HotSpotInfoMarker findByMarker(Marker marker) {
        if (marker == null || hotSpots == null) {
            return null;
        }
        for (HotSpotInfoMarker hotSpot : hotSpots) {
            if (marker.equals(hotSpot.marker)) {
                return hotSpot;
            }
            if (hotSpot.moreLocations != null) {
                for (HotSpotInfo location : hotSpot.moreLocations) {
                    if (location instanceof HotSpotInfoMarker && marker.equals(((HotSpotInfoMarker) location).marker)) {
                        return (HotSpotInfoMarker) location;
                    }
                }
            }
        }
        return null;
    }

    private void start(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
