package app.cyvevan;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.article.MapCameraUtils;
import app.catalog2.CallbackDispatcher;
import app.hotspot.HotSpotActions;
import app.listeners.ListenerAdapter;
import logging.Logger;
import app.maps.CameraStub;
import app.maps.GoogleMapWrapper;
import app.maps.InfoWindowStub;
import app.maps.LoadedStub;
import app.maps.MapMoveStub;
import app.maps.MapReadyListener;
import app.maps.PoiStub;
import app.mapsapi.CameraApi;
import app.mapsapi.MapApi;
import app.mapsui.MapProjection;
import app.measurement.DelegateHolder;
import app.permissions.PermissionUtils;
import app.text.util.DeviceInfo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.cyvevan.view.MapWrapperLayout;
import com.evsanor.pressreader.android.search.SearchView;

/**
 * Sets up the hot spot map once it is ready: listeners, UI controls, info window, search, and any
 * camera bounds passed in arguments.
 */
public final class MapReadyCallback implements MapReadyListener {

    public final CyveVanFragment mapOwner;
    public final View mapView;

    public MapReadyCallback(View mapView, CyveVanFragment cyveVanFragment) {
        this.mapOwner = cyveVanFragment;
        this.mapView = mapView;
    }

    @Override
    public final void onMapReady(GoogleMapWrapper googleMapWrapper) {
        final CyveVanFragment owner = mapOwner;
        // Stored first, because every later step reads the map back from the owner and skips its
        // work when it is null.
        owner.googleMap = googleMapWrapper;
        // Any failure here, including the wrapped RemoteException, is only logged, so the rest of
        // setup still runs.
        try {
            try {
                googleMapWrapper.delegate.setLocationEnabled(true);
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        } catch (Throwable e) {
            Logger.Companion.error(e);
        }

        GoogleMapWrapper googleMap = owner.googleMap;
        if (googleMap != null)
            googleMap.setLoadedCallback(new CallbackDispatcher(15, owner));

        GoogleMapWrapper googleMap2 = owner.googleMap;
        MapProjection projection;
        if (googleMap2 != null) {
            try {
                // created lazily and cached on the map wrapper
                if (googleMap2.projection == null)
                    googleMap2.projection = new MapProjection(googleMap2.delegate.getUiDelegate());
                projection = googleMap2.projection;
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        } else
            projection = null;
        // Hides the zoom controls, compass and map toolbar. A RemoteException from any of them is
        // rethrown and aborts all remaining setup.
        if (projection != null) {
            try {
                ((CameraApi) projection.delegate).hideZoomControls();
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        }
        if (projection != null) {
            try {
                ((CameraApi) projection.delegate).hideCompass();
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        }
        if (projection != null) {
            try {
                ((CameraApi) projection.delegate).hideMapToolbar();
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        }

        // The move, camera, POI and loaded listeners each get their own dispatcher built with the
        // same code 15 and owner.
        GoogleMapWrapper googleMap3 = owner.googleMap;
        if (googleMap3 != null) {
            CallbackDispatcher dispatcher = new CallbackDispatcher(15, owner);
            MapApi api = googleMap3.delegate;
            try {
                api.setMoveListener(new MapMoveStub(dispatcher));
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        }

        GoogleMapWrapper googleMap4 = owner.googleMap;
        if (googleMap4 != null) {
            CallbackDispatcher dispatcher = new CallbackDispatcher(15, owner);
            MapApi api = googleMap4.delegate;
            try {
                api.setCameraListener(new CameraStub(dispatcher));
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        }

        GoogleMapWrapper googleMap5 = owner.googleMap;
        if (googleMap5 != null) {
            CallbackDispatcher dispatcher = new CallbackDispatcher(15, owner);
            MapApi api = googleMap5.delegate;
            try {
                api.setPoiListener(new PoiStub(dispatcher));
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        }

        MapWrapperLayout wrapperLayout = mapView.findViewById(R.id.map_relative_layout);
        owner.mapWrapper = wrapperLayout;
        // Without the wrapper layout, neither the map reference nor the 39 dp vertical offset is
        // applied.
        if (wrapperLayout != null) {
            GoogleMapWrapper mapWrapper = owner.googleMap;
            int dpToPx = DeviceInfo.dpToPx(39);
            wrapperLayout.map = mapWrapper;
            wrapperLayout.verticalOffset = dpToPx;
        }

        View view;
        Activity activity = owner.getActivity();
        // With no activity there is no inflater, so no info window view and no adapter below.
        LayoutInflater layoutInflater = activity != null ? activity.getLayoutInflater() : null;
        if (layoutInflater != null)
            view = layoutInflater.inflate(R.layout.cyvevan_infowindow, null);
        else
            view = null;

        HotSpotActions action = owner.mapState;
        // The adapter needs both map state and an inflated view; otherwise mapHelper keeps its
        // previous value.
        if (action != null && view != null)
            owner.mapHelper = new HotSpotInfoWindowAdapter(view, action, owner);

        GoogleMapWrapper infoMap = owner.googleMap;
        if (infoMap != null) {
            ListenerAdapter listener = new ListenerAdapter(1, owner);
            MapApi api = infoMap.delegate;
            try {
                api.setInfoWindowListener(new InfoWindowStub(listener));
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        }

        // Not null-checked: the map view's layout must contain mapview_mylocation.
        View myLocationButton = mapView.findViewById(R.id.mapview_mylocation);
        myLocationButton.setOnClickListener(new LocationClickListener(owner));

        // Fine location permission is requested on every map-ready call, as long as an activity is
        // attached.
        FragmentActivity activity2 = owner.getActivity();
        if (activity2 != null) {
            String perm = "android.permission.ACCESS_FINE_LOCATION";
            PermissionUtils.requestPermissions(activity2, perm);
        }

        SearchView searchView = owner.searchView;
        if (searchView != null) {
            CyveVanFragment.SuggestionAdapter suggestionAdapter = owner.new SuggestionAdapter(owner.searchView);
            searchView.setSuggestionAdapter(suggestionAdapter);
        }

        GoogleMapWrapper googleMap6 = owner.googleMap;
        if (googleMap6 != null) {
            CallbackDispatcher dispatcher = new CallbackDispatcher(15, owner);
            MapApi api = googleMap6.delegate;
            try {
                api.setLoadedListener(new LoadedStub(dispatcher));
            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }
        }

        Bundle arguments = owner.getArguments();
        LatLngBounds latLngBounds = null;
        // Any non-empty arguments turn off the automatic move to the user's location.
        if (arguments != null && !arguments.isEmpty()) {
            owner.moveToMyLocation = false;

            try {
                // All four corner values are required. With only some of them present, no bounds
                // are set and the camera does not move.
                if (arguments.containsKey("southWestLat") &&
                        arguments.containsKey("southWestLng") &&
                        arguments.containsKey("northEastLat") &&
                        arguments.containsKey("northEastLng")) {

                    LatLng latLng = new LatLng(arguments.getDouble("southWestLat"), arguments.getDouble("southWestLng"));
                    LatLng latLng2 = new LatLng(arguments.getDouble("northEastLat"), arguments.getDouble("northEastLng"));
                    latLngBounds = new LatLngBounds(latLng, latLng2);

                    GoogleMapWrapper googleMap7 = owner.googleMap;
                    if (googleMap7 != null) {
                        DelegateHolder update = MapCameraUtils.cameraBoundsUpdate(
                                latLngBounds,
                                DeviceInfo.dpToPx(40));
                        googleMap7.animateCamera(update);
                    }
                }

                String search = arguments.getString("search");
                if (search != null && search.length() != 0) {
                    SearchView searchView2 = owner.searchView;
                    if (searchView2 != null)
                        searchView2.setQuery(search, false);
                    owner.searchPattern = search;
                    // When bounds were given, the query is only shown and stored. The search
                    // itself is applied only when no bounds were given.
                    if (latLngBounds == null)
                        owner.applySearch(search);
                }
            } finally {
                // Runs even if the steps above throw, so a later onMapReady does not repeat the
                // camera move or search.
                owner.setArguments(new Bundle());
            }
        }
    }
}
