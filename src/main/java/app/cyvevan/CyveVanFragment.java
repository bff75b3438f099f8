package app.cyvevan;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.HotZoneRequests;
import app.fragments.ControllerFragment;
import app.hotspot.HotSpotActions;
import app.hotspot2.HotSpotAdapter;
import app.pair.ItemPair;
import app.repository.MultiFunction;
import app.search.SearchAdapter;
import app.text.util.DeviceInfo;
import logging.Logger;
import markers.HotSpotMarkerStyle;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;
import com.evsanor.pressreader.android.cyvevan.view.MapWrapperLayout;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hotspot map: the clusters of the visible region as markers, the same hotspots as a list
 * beside the map, a search over hotspot names, and the info window of the selected marker. The map
 * and its listeners are set up by MapReadyCallback once the map is ready.
 */
public final class CyveVanFragment extends ControllerFragment implements GoogleMap.OnMyLocationChangeListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMapLoadedCallback, GoogleMap.InfoWindowAdapter {

    public GoogleMap googleMap;
    public MapWrapperLayout mapWrapper;
    public MarkerActions mapState;
    public HotSpotInfoWindowAdapter mapHelper;
    public SearchView searchView;
    /** Cleared when the screen was opened for a place or a search, so the first fix does not move the camera. */
    public boolean moveToMyLocation = true;
    public String searchPattern;

    public RecyclerView hotSpotList;
    public HotSpotAdapter listAdapter;
    public TextView listHeaderText;
    public View updateProgressView;
    public ViewGroup listPanel;
    public View emptyView;
    public View mapInfoView;
    public FloatingActionButton listSwitchButton;
    public ImageView homeIcon;
    public HotspotTooltips tooltips;
    private io.reactivex.disposables.Disposable currentTask;

    /** Shows the map's tooltips; posted 2 s after the list changes. */
    private final Runnable showTooltips = new Runnable() {
        @Override
        public void run() {
            if (tooltips != null) tooltips.refresh(0L);
        }
    };

    /**
     * The hotspots on the map and the row and info window actions (dial, route, web, the selected
     * marker), bound to this screen.
     */
    public final class MarkerActions extends HotSpotActions {
        public final CyveVanFragment mapFragment = CyveVanFragment.this;
        /** The info window's contact, distance and website taps use the row listeners. */
        public final View.OnClickListener onContactClick = dialListener;
        public final View.OnClickListener onDistanceClick = mapListener;
        public final View.OnClickListener onWebsiteClick = webListener;

        public MarkerActions(androidx.fragment.app.FragmentActivity activity) {
            super(activity);
        }

        /** The hotspot (or the location of a cluster) shown by the map marker; null for an unknown marker. */
        public HotSpotInfoMarker findInfoMarker(HotSpotMarkerStyle icon) {
            return findMarker(icon);
        }
    }

    /**
     * Suggestions of the map's search bar: the hotspots whose names match, besides the parent's
     * sources, history and recommendations. Choosing one moves the map to it.
     */
    public final class SuggestionAdapter extends SearchAdapter {

        public SuggestionAdapter(SearchView searchView) {
            super(searchView);
        }

        @Override
        public io.reactivex.Single<List<HotSpotInfo>> loadHotSpots(String query) {
            if (TextUtils.isEmpty(query) || googleMap == null) {
                return super.loadHotSpots(query);
            }
            RestRequest request = new RestRequest(androidx.car.app.model.AppHelpers.a(), "SponsorshipManager/SearchHotZoneLocations");
            request.addQueryParameter("zoomLevel", String.valueOf((int) googleMap.getMaxZoomLevel()));
            request.addQueryParameter("pattern", query);
            request.addQueryParameter("rowCount", "5");
            Location location = mapState != null ? mapState.location : null;
            if (location != null) {
                request.addQueryParameter("myLat", String.valueOf(location.getLatitude()));
                request.addQueryParameter("myLng", String.valueOf(location.getLongitude()));
            }
            // A failed request shows no hotspot suggestions.
            return request.get().map(json -> {
                List<HotSpotInfo> hotSpots = new ArrayList<>();
                if (json != null && json.isJsonArray()) {
                    for (JsonElement element : json.getAsJsonArray()) {
                        hotSpots.add(new HotSpotInfoMarker(element.getAsJsonObject()));
                    }
                }
                return hotSpots;
            }).onErrorReturnItem(new ArrayList<>());
        }

        @Override
        public void onHotSpotClick(HotSpotInfo hotSpot) {
            if (searchView != null) searchView.clearSearchFocus();
            selectHotSpot(hotSpot);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cyvevan_view, container, false);
        mapState = new MarkerActions(requireActivity());
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mLastMyLocation"))
                mapState.location = savedInstanceState.getParcelable("mLastMyLocation");
            if (savedInstanceState.containsKey("mSearchPattern"))
                searchPattern = savedInstanceState.getString("mSearchPattern");
        }

        listPanel = view.findViewById(R.id.listview_stub);
        mapInfoView = view.findViewById(R.id.mapview_info);
        hotSpotList = view.findViewById(R.id.listview);
        hotSpotList.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = view.findViewById(R.id.listview_emptyview);
        listHeaderText = view.findViewById(R.id.listview_header_text);
        updateProgressView = view.findViewById(R.id.update_hotspot_list);
        listAdapter = new HotSpotAdapter(requireActivity(), mapState);
        hotSpotList.setAdapter(listAdapter);

        homeIcon = view.findViewById(R.id.toolbarIconHome);
        if (homeIcon != null) {
            homeIcon.setOnClickListener(v -> {
                if (isListVisible()) hideListPanel(true);
                else showListPanel();
            });
        }
        listSwitchButton = view.findViewById(R.id.listview_switch);
        // Only tablets show the switch; phones open the list with the home icon.
        listSwitchButton.setVisibility(DeviceInfo.isTablet() ? View.VISIBLE : View.GONE);
        listSwitchButton.setOnClickListener(v -> {
            if (isListVisible()) hideListPanel(true);
            else showListPanel();
        });

        searchView = view.findViewById(R.id.search);
        if (searchView != null) {
            searchView.setHint(getString(R.string.search_hotspots));
            searchView.setResetTextOnBack(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public void onQueryTextSubmit(String query) {
                    // Submitting the current pattern again searches nothing new.
                    if (!query.trim().equals(searchPattern)) applySearch(query.trim());
                }

                @Override
                public void onQueryTextChange(String newText) {
                    // Only clearing the text searches at once (dropping the pattern); other text
                    // waits for submit.
                    if (TextUtils.isEmpty(newText.trim()) && !TextUtils.isEmpty(searchPattern)) applySearch("");
                }
            });
            searchView.setListener(new SearchView.Listener() {
                @Override
                public void onSearchActivated() {
                    hideListPanel(true);
                }
            });
            if (!TextUtils.isEmpty(searchPattern)) searchView.setQuery(searchPattern, false);
        }

        tooltips = new HotspotTooltips(requireActivity(), inflater.inflate(R.layout.tooltip_hotspot_map, null));

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map_relative_layout, mapFragment).commitNow();
        mapFragment.getMapAsync(new MapReadyCallback(view, this));

        // The list starts hidden on phones and on portrait tablets.
        if (!DeviceInfo.isTablet() || getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT)
            hideListPanel(false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapState != null) outState.putParcelable("mLastMyLocation", mapState.location);
        outState.putString("mSearchPattern", searchPattern);
    }

    @Override
    public void onDestroyView() {
        // A running load must not reach the views or the map once they are gone.
        if (currentTask != null) {
            currentTask.dispose();
            currentTask = null;
        }
        if (hotSpotList != null) hotSpotList.removeCallbacks(showTooltips);
        if (searchView != null) searchView.release();
        if (mapState != null) mapState.markers = new ArrayList<>();
        if (googleMap != null) {
            try {
                googleMap.setMyLocationEnabled(false);
            } catch (SecurityException e) {
                Logger.error(e);
            }
            googleMap.clear();
            googleMap.setOnMyLocationChangeListener(null);
        }
        googleMap = null;
        super.onDestroyView();
    }

    /** The list and the markers were changed: the list is redrawn and the tooltips follow 2 s later. */
    public void updateUi() {
        if (listAdapter != null) listAdapter.notifyDataSetChanged();
        if (hotSpotList != null) {
            hotSpotList.removeCallbacks(showTooltips);
            hotSpotList.postDelayed(showTooltips, 2000L);
        }
    }

    public void moveCameraTo(Location location) {
        if (googleMap == null) return;
        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                .zoom(10.0f)
                .build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /** A chosen suggestion: the map centres on it at the current zoom and the list closes on phones. */
    public void selectHotSpot(HotSpotInfo hotSpot) {
        if (googleMap == null) return;
        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(hotSpot.latitude, hotSpot.longitude))
                .zoom(googleMap.getCameraPosition().zoom)
                .build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        if (!DeviceInfo.isTablet()) hideListPanel(true);
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (mapState == null) return;
        if (mapState.location == null && moveToMyLocation) moveCameraTo(location);
        mapState.location = location;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (mapState != null) mapState.selectedMarker = null;
        updateUi();
    }

    /** Selects the marker's hotspot; the map still shows the info window itself. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mapState != null) mapState.selectedMarker = mapState.findInfoMarker(new HotSpotMarkerStyle(marker));
        updateUi();
        return false;
    }

    /** Every camera move reloads the clusters of the new region. */
    @Override
    public void onCameraIdle() {
        if (googleMap != null) loadClusters(googleMap.getCameraPosition());
    }

    @Override
    public void onMapLoaded() {
        loadLastKnownLocation();
    }

    /** The map draws the whole window, so it never asks for contents. */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * One view serves every marker's info window, so every field is set on each call. The
     * tags hand the hotspot to the click listeners. An unknown marker gets the default window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        HotSpotInfoWindowAdapter holder = mapHelper;
        if (mapState == null || holder == null) return null;
        HotSpotMarkerStyle icon = new HotSpotMarkerStyle(marker);
        HotSpotInfoMarker hotSpot = mapState.findInfoMarker(icon);
        if (hotSpot == null) return null;
        View root = holder.getRootView();
        holder.getStatusIcon().setColorFilter(ContextCompat.getColor(root.getContext(),
                !hotSpot.enabled ? R.color.hotspot_inactive : hotSpot.restricted ? R.color.hotspot_restricted : R.color.hotspot_active), PorterDuff.Mode.SRC_ATOP);
        holder.getTitleView().setText(hotSpot.title);
        holder.getAddressView().setText(hotSpot.address);
        holder.getAddressView().setVisibility(TextUtils.isEmpty(hotSpot.address) ? View.GONE : View.VISIBLE);
        holder.getContactView().setText(hotSpot.phone);
        holder.getContactView().setTag(hotSpot);
        holder.getContactView().setVisibility(TextUtils.isEmpty(hotSpot.phone) ? View.GONE : View.VISIBLE);
        holder.getUrlView().setText(hotSpot.url);
        holder.getUrlView().setTag(hotSpot);
        holder.getUrlView().setVisibility(TextUtils.isEmpty(hotSpot.url) ? View.GONE : View.VISIBLE);
        holder.getDistanceView().setText(root.getContext().getString(R.string.cyvevan_distance, hotSpot.distance));
        holder.getDistanceView().setVisibility(hotSpot.distance > 0 ? View.VISIBLE : View.GONE);
        holder.getDistanceView().setTag(hotSpot);
        holder.getDescriptionTextView().setText(hotSpot.description);
        // The description stays open only for the hotspot it was opened for.
        holder.getDescriptionTextContainer().setVisibility(holder.getDescriptionTextContainer().getVisibility() == View.VISIBLE
                && hotSpot.equals(holder.getDescriptionView().getTag()) ? View.VISIBLE : View.GONE);
        holder.getDescriptionView().setVisibility(TextUtils.isEmpty(hotSpot.description) ? View.GONE : View.VISIBLE);
        holder.getPanelView().setVisibility(holder.getDistanceView().getVisibility() != View.VISIBLE
                && holder.getDescriptionView().getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
        // A cluster offers its other locations: a total of 4 reads as 3 more.
        if (holder.getMoreView() != null) {
            holder.getMoreView().setText(root.getContext().getString(R.string.cyvevan_more_locations, hotSpot.locationsTotal - 1));
            holder.getMoreView().setVisibility(hotSpot.locationsTotal > 1 ? View.VISIBLE : View.GONE);
        }
        // The window's touch listeners are shared by all markers, so they are pointed at this one.
        holder.bind(icon);
        if (mapWrapper != null) mapWrapper.setMarkerWithInfoWindow(marker, root);
        return root;
    }

    /**
     * Searches hotspots by name: the map moves to the bounds of the matches, or to the user or the
     * nearest match when the bounds are too wide. An empty pattern reloads the plain clusters. The
     * map-ready setup stores a pattern passed in the arguments before it searches it, so the
     * search runs whatever the stored pattern.
     */
    public void applySearch(String pattern) {
        if (googleMap == null) return;
        searchPattern = pattern;
        if (TextUtils.isEmpty(pattern)) {
            loadClusters(googleMap.getCameraPosition());
            return;
        }
        if (currentTask != null) currentTask.dispose();
        Location location = mapState != null ? mapState.location : null;
        currentTask = HotZoneRequests.searchHotZoneClustersWithBounds(location, (int) googleMap.getMaxZoomLevel(), pattern)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> showSearchResult((Pair<ItemPair, HotSpotInfo>) result), error -> {
                    Logger.error((Throwable) error);
                    if (googleMap != null) loadClusters(googleMap.getCameraPosition());
                });
    }

    private void showSearchResult(Pair<ItemPair, HotSpotInfo> result) {
        if (googleMap == null) return;
        if (result.first == null) {
            // No match: the plain clusters of the current camera.
            loadClusters(googleMap.getCameraPosition());
            return;
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(result.first.first.xCoord, result.first.first.yCoord),
                new LatLng(result.first.second.xCoord, result.first.second.yCoord));
        double lngDiff = bounds.northeast.longitude - bounds.southwest.longitude;
        // Bounds across the antimeridian: west 170 and east -170 span 20 degrees.
        if (lngDiff < 0) lngDiff = 360 + lngDiff;
        View map = mapWrapper != null ? mapWrapper : getView();
        int width = map != null ? map.getWidth() : 0;
        // The zoom at which the span fills the map's width: 1024 px and 22.5 degrees give 6.
        double zoomLevel = Math.floor(Math.log(width * 360 / lngDiff / 256) / Math.log(2));
        Location location = mapState != null ? mapState.location : null;
        if (zoomLevel > googleMap.getMinZoomLevel()) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, DeviceInfo.dpToPx(40)));
        } else if (location != null && bounds.contains(new LatLng(location.getLatitude(), location.getLongitude()))) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .zoom(googleMap.getMinZoomLevel()).build()));
        } else if (result.second != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(result.second.latitude, result.second.longitude))
                    .zoom(googleMap.getMinZoomLevel()).build()));
        }
    }

    /**
     * Loads the clusters of the visible region (and the search pattern, if any). Any running load
     * is dropped, so only the latest camera position fills the list and the markers.
     */
    public void loadClusters(CameraPosition cameraPosition) {
        if (googleMap == null) return;
        if (currentTask != null) currentTask.dispose();
        LatLngBounds region = googleMap.getProjection().getVisibleRegion().latLngBounds;
        if (updateProgressView != null) updateProgressView.setVisibility(View.VISIBLE);
        Location location = mapState != null ? mapState.location : null;
        io.reactivex.Single<JsonElement> request = HotZoneRequests.searchHotZoneClusters(location, (int) cameraPosition.zoom,
                region.northeast.latitude, region.northeast.longitude, region.southwest.latitude, region.southwest.longitude, searchPattern);
        currentTask = request
                .map(json -> parseClusters(json))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(clusters -> showClusters(clusters), error -> {
                    Logger.error(error);
                    showClusters(new ArrayList<>());
                });
    }

    /** The clusters of the answer, each followed by the other locations it holds. */
    private static ArrayList<HotSpotInfoMarker> parseClusters(JsonElement json) {
        ArrayList<HotSpotInfoMarker> clusters = new ArrayList<>();
        if (json != null && json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++)
                clusters.add(new HotSpotInfoMarker(array.get(i).getAsJsonObject()));
        }
        return clusters;
    }

    private void showClusters(ArrayList<HotSpotInfoMarker> clusters) {
        if (googleMap == null || mapState == null) return;
        int totalCount = 0;
        ArrayList<HotSpotInfoMarker> items = new ArrayList<>();
        for (HotSpotInfoMarker cluster : clusters) {
            totalCount += cluster.locationsTotal;
            items.add(cluster);
            if (cluster.moreLocations != null) {
                for (Object info : cluster.moreLocations) items.add((HotSpotInfoMarker) info);
            }
        }
        // Nearest first.
        Collections.sort(items, new ComparatorWrapper(new MultiFunction(1)));
        mapState.markers = clusters;
        googleMap.clear();
        listAdapter.markers = items;
        updateUi();
        if (clusters.isEmpty()) {
            hotSpotList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            mapState.selectedMarker = null;
            listHeaderText.setText(getString(R.string.showing_count_total, "0", "0").toUpperCase());
        } else {
            listHeaderText.setText(getString(R.string.showing_count_total, String.valueOf(listAdapter.getItemCount()),
                    String.valueOf(totalCount)).toUpperCase());
            hotSpotList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Every listed location gets its marker; the selected one shows its window again.
            for (int i = 0; i < items.size(); i++) {
                HotSpotInfoMarker item = items.get(i);
                Marker marker = googleMap.addMarker(markerOptions(item));
                if (marker == null) continue;
                item.markerIcon = new HotSpotMarkerStyle(marker);
                if (item.equals(mapState.selectedMarker)) {
                    marker.showInfoWindow();
                    hotSpotList.smoothScrollToPosition(i);
                }
            }
        }
        updateProgressView.setVisibility(View.GONE);
    }

    /** A disabled spot gets the off icon, an enabled one the restricted or on icon; clusters the plural icons. */
    private static MarkerOptions markerOptions(HotSpotInfoMarker item) {
        boolean many = item.locationsTotal > 1;
        int icon = item.enabled
                ? item.restricted ? many ? R.drawable.mm_hotspots_restricted : R.drawable.mm_hotspot_restricted
                : many ? R.drawable.mm_hotspots_on : R.drawable.mm_hotspot_on
                : many ? R.drawable.mm_hotspots_off : R.drawable.mm_hotspot_off;
        return new MarkerOptions()
                .title(item.title)
                .icon(BitmapDescriptorFactory.fromResource(icon))
                .position(new LatLng(item.latitude, item.longitude));
    }

    /** The last known fix (with the location permission): the first one moves the camera unless the screen was opened for a place. */
    public void loadLastKnownLocation() {
        Context context = getContext();
        if (context == null || mapState == null) return;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) return;
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (TextUtils.isEmpty(provider)) return;
            Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            if (lastKnownLocation != null) {
                if (mapState.location == null && moveToMyLocation) moveCameraTo(lastKnownLocation);
                mapState.location = lastKnownLocation;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public boolean isListVisible() {
        return listPanel != null && listPanel.getVisibility() == View.VISIBLE;
    }

    /** Slides the list in from the left over 500 ms; tablets also fade in the map info. */
    public void showListPanel() {
        if (homeIcon != null) homeIcon.setImageResource(R.drawable.ic_contents_black);
        if (listPanel.getVisibility() == View.GONE) {
            listSwitchButton.setIconDrawable(R.drawable.mm_expand);
            listPanel.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(listPanel, "translationX", -listPanel.getMeasuredWidth(), 0).setDuration(500).start();
            if (DeviceInfo.isTablet() && mapInfoView != null) {
                mapInfoView.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mapInfoView, "alpha", 1).setDuration(1000).start();
            }
        }
    }

    /**
     * Closes the list: animated, it slides off to the left over 500 ms while the map info fades;
     * otherwise the end state is applied at once. A list already gone is left alone.
     */
    public void hideListPanel(boolean animated) {
        if (homeIcon != null) homeIcon.setImageResource(R.drawable.ic_menu_24dp);
        if (animated) {
            if (listPanel.getVisibility() != View.VISIBLE) return;
            if (mapInfoView != null) {
                ObjectAnimator fade = ObjectAnimator.ofFloat(mapInfoView, "alpha", 0).setDuration(500);
                fade.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        mapInfoView.setVisibility(View.GONE);
                        listSwitchButton.setIconDrawable(R.drawable.mm_shrink);
                    }
                });
                fade.start();
            }
            ObjectAnimator slide = ObjectAnimator.ofFloat(listPanel, "translationX", listPanel.getTranslationX(), -listPanel.getMeasuredWidth()).setDuration(500);
            slide.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    listPanel.setVisibility(View.GONE);
                }
            });
            slide.start();
        } else {
            if (mapInfoView != null) mapInfoView.setVisibility(View.GONE);
            listSwitchButton.setIconDrawable(R.drawable.mm_shrink);
            listPanel.setVisibility(View.GONE);
        }
    }
}
