/*
 * Finishes setting up the fragment once its Google map is ready. onMapReady stores the map on the
 * owner fragment and registers the fragment as the map's listener for location, clicks, camera
 * idle, info windows and load. It also attaches the wrapper layout, the info window holder, the
 * my-location button and the search suggestions. Finally it reads the fragment's arguments once: a
 * bounding box animates the camera, a search text fills the search view, and the arguments are
 * then replaced by an empty bundle.
 */
package app.cyvevan;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import logging.Logger;
import app.permissions.PermissionUtils;
import app.text.util.DeviceInfo;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.cyvevan.view.MapWrapperLayout;
import com.evsanor.pressreader.android.search.SearchView;

public final class MapReadyCallback implements OnMapReadyCallback {

    public final CyveVanFragment mapOwner;
    /**
     * Root view that is searched for the wrapper layout and the my-location button.
     */
    public final View mapView;

    public MapReadyCallback(View mapView, CyveVanFragment cyveVanFragment) {
        this.mapOwner = cyveVanFragment;
        this.mapView = mapView;
    }

    @Override
    public final void onMapReady(GoogleMap googleMapWrapper) {
        final CyveVanFragment owner = mapOwner;
        // Stored first, because each later step reads owner.googleMap rather than the parameter.
        owner.googleMap = googleMapWrapper;
        // Any failure here (no location permission yet) is only logged, so the rest of setup
        // still runs.
        try {
            googleMapWrapper.setMyLocationEnabled(true);
        } catch (Throwable e) {
            Logger.Companion.error(e);
        }

        GoogleMap googleMap = owner.googleMap;
        if (googleMap != null)
            googleMap.setOnMyLocationChangeListener(owner);

        GoogleMap googleMap2 = owner.googleMap;
        UiSettings projection;
        if (googleMap2 != null) {
            projection = googleMap2.getUiSettings();
        } else
            projection = null;
        // Hides the zoom controls, compass and map toolbar.
        if (projection != null) {
            projection.setZoomControlsEnabled(false);
        }
        if (projection != null) {
            projection.setCompassEnabled(false);
        }
        if (projection != null) {
            projection.setMapToolbarEnabled(false);
        }

        // The map click, marker click and camera idle listeners are the owner itself.
        GoogleMap googleMap3 = owner.googleMap;
        if (googleMap3 != null) {
            googleMap3.setOnMapClickListener(owner);
        }

        GoogleMap googleMap4 = owner.googleMap;
        if (googleMap4 != null) {
            googleMap4.setOnMarkerClickListener(owner);
        }

        GoogleMap googleMap5 = owner.googleMap;
        if (googleMap5 != null) {
            googleMap5.setOnCameraIdleListener(owner);
        }

        // With no map_relative_layout view, owner.mapWrapper becomes null, and neither the map nor
        // the 39dp offset is set.
        MapWrapperLayout wrapperLayout = mapView.findViewById(R.id.map_relative_layout);
        owner.mapWrapper = wrapperLayout;
        if (wrapperLayout != null) {
            GoogleMap mapWrapper = owner.googleMap;
            int dpToPx = DeviceInfo.dpToPx(39);
            wrapperLayout.map = mapWrapper;
            wrapperLayout.verticalOffset = dpToPx;
        }

        View view;
        Activity activity = owner.getActivity();
        // Inflated with no parent. A fragment without an activity gets no view, and so no info
        // window holder.
        LayoutInflater layoutInflater = activity != null ? activity.getLayoutInflater() : null;
        if (layoutInflater != null)
            view = layoutInflater.inflate(R.layout.cyvevan_infowindow, null);
        else
            view = null;

        CyveVanFragment.MarkerActions action = owner.mapState;
        // mapHelper is replaced only when both mapState and the inflated view exist; otherwise it
        // keeps its previous value.
        if (action != null && view != null)
            owner.mapHelper = new HotSpotInfoWindowAdapter(view, action, owner);

        GoogleMap infoMap = owner.googleMap;
        if (infoMap != null) {
            infoMap.setInfoWindowAdapter(owner);
        }

        View myLocationButton = mapView.findViewById(R.id.mapview_mylocation);
        // The view must contain mapview_mylocation. If it is missing, findViewById returns null
        // and this call throws NullPointerException.
        myLocationButton.setOnClickListener(new LocationClickListener(owner));

        FragmentActivity activity2 = owner.getActivity();
        if (activity2 != null) {
            String perm = "android.permission.ACCESS_FINE_LOCATION";
            // Permission is requested here as well, since setMyLocationEnabled above can fail
            // while the permission is still missing.
            PermissionUtils.requestPermissions(activity2, perm);
        }

        SearchView searchView = owner.searchView;
        if (searchView != null) {
            CyveVanFragment.SuggestionAdapter suggestionAdapter = owner.new SuggestionAdapter(owner.searchView);
            searchView.setSuggestionAdapter(suggestionAdapter);
        }

        GoogleMap googleMap6 = owner.googleMap;
        if (googleMap6 != null) {
            googleMap6.setOnMapLoadedCallback(owner);
        }

        Bundle arguments = owner.getArguments();
        LatLngBounds latLngBounds = null;
        // Any non-empty arguments turn off moveToMyLocation, even a bundle that holds neither a
        // box nor a search.
        if (arguments != null && !arguments.isEmpty()) {
            owner.moveToMyLocation = false;

            try {
                // All four corner keys must be present. A partial set is ignored and latLngBounds
                // stays null.
                if (arguments.containsKey("southWestLat") &&
                        arguments.containsKey("southWestLng") &&
                        arguments.containsKey("northEastLat") &&
                        arguments.containsKey("northEastLng")) {

                    LatLng latLng = new LatLng(arguments.getDouble("southWestLat"), arguments.getDouble("southWestLng"));
                    LatLng latLng2 = new LatLng(arguments.getDouble("northEastLat"), arguments.getDouble("northEastLng"));
                    // For example, southWest (49.0, -123.3) and northEast (49.4, -122.9) animate
                    // the camera to that box with 40dp padding, provided the map exists.
                    latLngBounds = new LatLngBounds(latLng, latLng2);

                    GoogleMap googleMap7 = owner.googleMap;
                    if (googleMap7 != null) {
                        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                                latLngBounds,
                                DeviceInfo.dpToPx(40));
                        googleMap7.animateCamera(update);
                    }
                }

                String search = arguments.getString("search");
                // Null or empty search text changes nothing.
                if (search != null && search.length() != 0) {
                    SearchView searchView2 = owner.searchView;
                    if (searchView2 != null)
                        searchView2.setQuery(search, false);
                    owner.searchPattern = search;
                    // When a box is given, the camera move wins. The query is shown and kept in
                    // searchPattern, but applySearch is not run; for example, a box plus "cafe"
                    // sets the query without searching.
                    if (latLngBounds == null)
                        owner.applySearch(search);
                }
            } finally {
                // Done in finally so the arguments are cleared even if reading them throws. A
                // later onMapReady then finds an empty bundle, skips this block and leaves
                // moveToMyLocation unchanged.
                owner.setArguments(new Bundle());
            }
        }
    }
}
