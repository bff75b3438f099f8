/*
 * Moves the map onto a hot spot when its info view asks to show it. showMarker first closes the
 * marker's open info window and clears the listener's selected marker. It then animates the owner
 * fragment's map so that the marker's bounding box fits, with padding around it.
 */
package app.cyvevan;

import android.os.RemoteException;
import android.view.View;

import app.hotspot2.HotSpotInfoViewHolder;
import app.text.util.DeviceInfo;
import markers.HotSpotMarkerStyle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

public final class HotSpotInfoWindowAdapter extends HotSpotInfoViewHolder {

    public final CyveVanFragment.MarkerActions infoWindowListener;
    public final CyveVanFragment hotSpotOwner;

    public HotSpotInfoWindowAdapter(View view, CyveVanFragment.MarkerActions callback, CyveVanFragment hotSpotOwner) {
        super(view, callback);
        this.infoWindowListener = callback;
        this.hotSpotOwner = hotSpotOwner;
    }

    @Override
    public final void showMarker(HotSpotInfoMarker marker) {
        HotSpotMarkerStyle hotSpotMarkerStyle = marker.markerIcon;
        if (hotSpotMarkerStyle != null) {
            // The window is closed before the selection is cleared. A marker without a style skips
            // this step but is still deselected.
            hotSpotMarkerStyle.delegate.hideInfoWindow();
        }
        infoWindowListener.selectedMarker = null;

        // For both corners, xCoord is used as latitude and yCoord as longitude.
        LatLngBounds latLngBounds = new LatLngBounds(
                new LatLng(marker.southWest.xCoord, marker.southWest.yCoord),
                new LatLng(marker.northEast.xCoord, marker.northEast.yCoord));
        CameraUpdate creationParams = CameraUpdateFactory.newLatLngBounds(latLngBounds, DeviceInfo.dpToPx(40));

        CyveVanFragment cyveVanFragment = hotSpotOwner;
        GoogleMap googleMap = cyveVanFragment.googleMap;
        // Before the map is ready the camera stays where it is, though the selection has already
        // been cleared.
        if (googleMap != null)
            googleMap.animateCamera(creationParams);
    }
}
