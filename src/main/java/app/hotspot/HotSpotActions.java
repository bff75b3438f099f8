/*
 * Keeps the state of a hotspot map screen, namely the user's location, the list of markers and the
 * selected one. It also holds three click listeners that take the HotSpotInfo stored as the
 * clicked view's tag and hand it to another app as an intent: the dialer, map directions or a
 * browser. findMarker turns a marker style back into its marker by searching the top-level markers
 * and then those nested in them. The map listener relies on location being set beforehand, and
 * each listener logs a failed launch instead of letting it propagate.
 */
package app.hotspot;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import logging.Logger;
import markers.HotSpotMarkerStyle;

import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

import java.util.ArrayList;

public abstract class HotSpotActions {

    public final DialClickListener dialListener = new DialClickListener();
    public final MapClickListener mapListener = new MapClickListener();
    public final WebClickListener webListener = new WebClickListener();
    public final FragmentActivity fragment;
    /**
     * Start point for directions; while it is null, map clicks are ignored.
     */
    public Location location;
    public ArrayList<HotSpotInfoMarker> markers = new ArrayList<>();
    public HotSpotInfoMarker selectedMarker;

    public HotSpotActions(FragmentActivity fragment) {
        this.fragment = fragment;
    }

    // Looks at each marker and then at the locations grouped under it.
    public final HotSpotInfoMarker findMarker(HotSpotMarkerStyle icon) {
        // A null list or icon, or no match anywhere, gives null.
        if (markers != null && icon != null) {
            for (HotSpotInfoMarker marker : markers) {
                // An outer marker is tested before its nested ones, so it wins when both share the
                // icon.
                if (icon.equals(marker.markerIcon)) {
                    return marker;
                }
                ArrayList moreLocations = marker.moreLocations;
                if (moreLocations != null) {
                    for (HotSpotInfo info : (ArrayList<HotSpotInfo>) moreLocations) {
                        // Nested entries that are plain HotSpotInfo rather than markers are
                        // skipped.
                        if (info instanceof HotSpotInfoMarker) {
                            HotSpotInfoMarker marker_local = (HotSpotInfoMarker) info;
                            if (icon.equals(marker_local.markerIcon)) return marker_local;
                        }
                    }
                }
            }
        }

        return null;
    }

    public class DialClickListener implements View.OnClickListener {
     @Override
     public final void onClick(View v) {
        // The view's tag must hold a non-null HotSpotInfo.
        final HotSpotInfo info = (HotSpotInfo)v.getTag();
        if(!TextUtils.isEmpty(info.phone)) {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", info.phone, null)));
            } catch(Exception e) {
                Logger.error(e);
            }
        }
     }
        }

    public class MapClickListener implements View.OnClickListener {
     @Override
     public final void onClick(View v) {
        final HotSpotInfoMarker informationMarker = (HotSpotInfoMarker)v.getTag();
        // Without a known location there is no start point, so nothing is launched.
        if(location != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://maps.google.com/maps?saddr=" + location.getLatitude() + "," + location.getLongitude() + "&daddr=" + informationMarker.latitude + "," + informationMarker.longitude));
                fragment.startActivity(intent);
            } catch(Exception e) {
                Logger.error(e);
            }
        }
     }
        }

    public class WebClickListener implements View.OnClickListener {
     @Override
     public final void onClick(View v) {
        String informationUrl = ((HotSpotInfo)v.getTag()).url;
        if(!TextUtils.isEmpty(informationUrl)) {
            if(!informationUrl.startsWith("http")) {
                informationUrl = "http://" + informationUrl;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(informationUrl));
                fragment.startActivity(intent);
            } catch(Exception e) {
                Logger.error(e);
            }
        }
     }
        }
}
