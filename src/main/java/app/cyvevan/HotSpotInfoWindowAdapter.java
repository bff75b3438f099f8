package app.cyvevan;

import android.os.RemoteException;
import android.view.View;

import app.article.MapCameraUtils;
import app.hotspot2.HotSpotInfoViewHolder;
import app.mapmarkers.MarkerStyle;
import app.maps.GoogleMapWrapper;
import app.measurement.DelegateHolder;
import app.text.util.DeviceInfo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

/**
 * Info window view holder. Showing a marker closes its info window, clears the selection and
 * animates the map to the marker's bounds.
 */
public final class HotSpotInfoWindowAdapter extends HotSpotInfoViewHolder {

    public final CyveVanFragment.InfoWindowListener infoWindowListener;
    public final CyveVanFragment hotSpotOwner;

    public HotSpotInfoWindowAdapter(View view, CyveVanFragment.InfoWindowListener callback, CyveVanFragment hotSpotOwner) {
        super(view, callback);
        this.infoWindowListener = callback;
        this.hotSpotOwner = hotSpotOwner;
    }

    @Override
    public final void showMarker(HotSpotInfoMarker marker) {
        MarkerStyle hotSpotMarkerStyle = marker.markerIcon;
        if (hotSpotMarkerStyle != null) {
            try {
                hotSpotMarkerStyle.delegate.hideInfoWindow();
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        }
        // Cleared even when the marker has no icon.
        infoWindowListener.selectedMarker = null;

        // For both corners, xCoord is read as latitude and yCoord as longitude.
        LatLngBounds latLngBounds = new LatLngBounds(
                new LatLng(marker.southWest.xCoord, marker.southWest.yCoord),
                new LatLng(marker.northEast.xCoord, marker.northEast.yCoord));
        DelegateHolder creationParams = MapCameraUtils.cameraBoundsUpdate(latLngBounds, DeviceInfo.dpToPx(40));

        CyveVanFragment cyveVanFragment = hotSpotOwner;
        GoogleMapWrapper googleMap = cyveVanFragment.googleMap;
        // With no map yet, the selection is still cleared but the camera stays where it is.
        if (googleMap != null)
            googleMap.animateCamera(creationParams);
    }
}
