/*
 * Shows sponsored hotspots on a Google map next to a slide-in list, with a search box that filters
 * both. Every camera move calls loadClusters, which asks the
 * SponsorshipManager/SearchHotZoneClusters service about the visible region. It then replaces the
 * hotspot list held by hotSpotController, fills the list adapter and redraws the markers. A
 * submitted search asks HotSpotService for result bounds and moves the camera, and that move
 * triggers a filtered cluster load. The two loads share one currentTask slot, and starting either
 * cancels the one still running. Code that needs the map waits for getMapAsync's onMapReady, and
 * intent extras are applied there and again in onNewIntent.
 */
package com.evsanor.pressreader.android;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.utils.TooltipUtils;
import com.evsanor.pressreader.android.core.hotzone.HotSpotInfo;
import com.evsanor.pressreader.android.core.net.HotSpotService;
import com.evsanor.pressreader.android.core.net.HotSpotService$2;
import com.evsanor.pressreader.android.core.net.ServiceRequest;
import com.evsanor.pressreader.android.hotspot.HotSpotController;
import com.evsanor.pressreader.android.hotspot.HotSpotInfoMarker;
import com.evsanor.pressreader.android.hotspot.HotSpotInfoWindow;
import com.evsanor.pressreader.android.hotspot.HotSpotListAdapter;
import com.evsanor.pressreader.android.hotspot.HotSpotSuggestionResult;
import com.evsanor.pressreader.android.localstore.GridMetrics;
import com.evsanor.pressreader.android.mylibrary.LibraryCallback;
import com.evsanor.pressreader.android.reading.ArticleView;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowSection;
import com.evsanor.pressreader.android.search.SearchSuggestion;
import com.evsanor.pressreader.android.search.SearchSuggestionsAdapter;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.tooltips.ToolTipHelper;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.view.FloatingActionButton;
import com.evsanor.pressreader.android.cyvevan.view.MapWrapperLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import rx.Observable;

/**
 * The map calls onMyLocationChange on this activity once onMapReady registers it as the listener.
 * hotSpotController holds the state that the map, the list adapter and the info window share: the
 * last location fix, the selected hotspot and the current clusters.
 */
public class CyveVanActivity extends ActivityBase implements GoogleMap.OnMyLocationChangeListener {
    private ArticleView smartFlowView;
    /**
     * Stays null until onMapReady runs. searchHotSpots checks for null, but most other map code
     * runs only from callbacks that onMapReady installs.
     */
    GoogleMap googleMap;
    HotSpotController hotSpotController;
    private LibraryCallback myLibraryController;
    /**
     * Holds the single background load in flight, either a bounds search or a cluster load. Each
     * new load cancels the previous one, so only the latest result reaches the map and list.
     * onDestroy cancels it too.
     */
    private AsyncTask<Void, Void, ?> currentTask;
    RecyclerView hotSpotList;
    FloatingActionButton listSwitchButton;
    TextView listHeaderText;
    View updateProgressView;
    ViewGroup listPanel;
    View emptyView;
    private ViewGroup listContainer;
    View mapInfoView;
    MapWrapperLayout mapWrapper;
    HotSpotInfoWindow infoWindowAdapter;
    ToolTipHelper tooltipController;
    boolean listExpanded;
    SearchView searchView;
    ImageView homeIcon;
    /**
     * The search text currently applied. loadClusters sends it as the filter, searchHotSpots
     * ignores a repeat of it, and it is saved and restored across recreation.
     */
    String searchPattern;
    private View mapView;
    Toolbar toolbar;
    /**
     * When true, the first location fix moves the camera to the user. Any intent extras turn it
     * off, so an externally given position or search is not overridden by the user's location.
     */
    private boolean centerOnLocation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selecting a hotspot that already has a map marker marks it as selected and moves the
        // camera to that marker. One without a marker only moves the camera to its coordinates,
        // at the map's maximum zoom level.
        hotSpotController = new HotSpotController(this) {
            @Override
            public final void selectHotSpot(final HotSpotInfoMarker hotSpot) {
                if (hotSpot.marker != null) {
                    hotSpotController.selectedHotSpot = hotSpot;
                    // The adapter is refreshed on the UI thread so the list redraws its
                    // highlighted row. The same refresh and 2-second tooltip delay follow every
                    // selection change in this activity.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hotSpotList.getAdapter().notifyDataSetChanged();
                            tooltipController.showDelayed(2000L);
                        }
                    });
                    hotSpot.marker.showInfoWindow();
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(hotSpot.marker.getPosition()));
                    // When the panel is absent or already gone, hideListPanel skips its animation
                    // and only resets the home icon and listExpanded.
                    if (listPanel == null || listPanel.getVisibility() == View.GONE) {
                        hideListPanel(true);
                    }
                } else {
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(new LatLng(hotSpot.latitude, hotSpot.longitude));
                    builder.zoom(googleMap.getMaxZoomLevel());
                    CameraPosition cameraPosition = builder.build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                // On phones the list covers the map, so it is always closed after a selection. The
                // camera move then stays visible.
                if (!DeviceUtils.isTablet()) {
                    hideListPanel(true);
                }
            }
        };
        App.instance.getAnalytics().trackPageView("/pressreader/CyveVan");
        setContentView(R.layout.cyvevan_view);
        // Only phones get the toolbar with the custom hotspot layout; tablets inflate the search
        // stub further down instead.
        if (!DeviceUtils.isTablet()) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(Color.WHITE);

            setSupportActionBar(toolbar);
            toolbar.setVisibility(View.VISIBLE);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.hotspot_toolbar_phone);
            getSupportActionBar().setElevation((float) DeviceUtils.dpToPx(4));
            toolbar.setContentInsetsAbsolute(0, 0);
            toolbar.setPadding(0, 0, 0, 0);
        }
        findViewById(DeviceUtils.isTablet() ? R.id.hotSpotParentTablet : R.id.hotSpotParent).setVisibility(View.VISIBLE);
        // The article view is created invisible and added over the map in the root view. Its class
        // depends on the device: tablets use the HTML web view root and phones the native flow.
        smartFlowView = (ArticleView) (DeviceUtils.isTablet() ? new ArticleHtmlWebViewRoot(this, null) : new NativeSmartFlow(this, null));
        smartFlowView.setVisibility(View.INVISIBLE);

        ViewGroup rootView = (ViewGroup) findViewById(R.id.rootView);
        rootView.addView((View) smartFlowView);
        // myLibraryController is still null here, because onResume runs after onCreate and passes
        // the real controller through setMyLibraryController.
        smartFlowView.init(SmartFlowSection.SectionType.Search, null, myLibraryController, null);
        smartFlowView.setListener(new ArticleHtmlWebViewRoot.Listener() {

            @Override
            public void onVisibilityChanged() {
                // On phones, rotation is allowed only while the article view is hidden;
                // setOrientationChangeAllowed enforces the same rule.
                if (!DeviceUtils.isTablet()) {
                    setOrientationChangeAllowed(smartFlowView.getVisibility() != View.VISIBLE);
                }
            }

            @Override
            public void onRefreshRequested() {
                if (smartFlowView != null) {
                    smartFlowView.refresh();
                }
            }
        });
        LinearLayout floatButtons = (LinearLayout) findViewById(R.id.floatButtons);
        ((FrameLayout.LayoutParams) floatButtons.getLayoutParams()).gravity = (DeviceUtils.isTablet() ? Gravity.TOP : Gravity.BOTTOM) | Gravity.RIGHT;
        floatButtons.setOrientation(DeviceUtils.isTablet() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        Bundle bundle = getIntent().getExtras();
        // centerOnLocation is cleared here already, not just in applyIntentExtras.
        // loadLastKnownLocation runs earlier in onMapReady and would otherwise move the camera to
        // the user before the extras are applied.
        if (bundle != null && !bundle.isEmpty()) {
            centerOnLocation = false;
        }
        tooltipController = new ToolTipHelper(this, LayoutInflater.from(this).inflate(R.layout.tooltip_hotspot_map, null)) {

            @Override
            protected void onToolTipsShown(List<String> shownTooltipsIds) {
                // Both map tooltips are recorded as shown only while online. Offline, nothing is
                // marked, so they can appear again later.
                if (ConnectivityChecker.isConnected()) {
                    App.instance.prepareToolTipSync();
                    TooltipUtils.markShown(shownTooltipsIds, new String[]{"hotspot_map_general", "hotspot_map_list_header"});
                }
            }

            @Override
            protected void bindToolTips(View view, List<String> shownTooltipsIds) {
                ToolTipView tipsGeneral = (ToolTipView) view.findViewById(R.id.tipsGeneral);
                ToolTipView tipsListHeader = (ToolTipView) view.findViewById(R.id.tipsListHeader);
                tipsGeneral.getTextView().setText(App.instance.getString(R.string.hotspots_general, App.instance.getString(R.string.app_name)));
                tipsListHeader.getTextView().setText(R.string.hotspots_listheader);
            }
        };

        // A restored location makes lastMyLocation non-null, so later fixes and the last known
        // location no longer re-centre the camera after recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mLastMyLocation")) {
                hotSpotController.lastMyLocation = (Location) savedInstanceState.get("mLastMyLocation");
            }
            if (savedInstanceState.containsKey("mSearchPattern")) {
                searchPattern = savedInstanceState.getString("mSearchPattern");
            }
        }
        listPanel = (ViewGroup) findViewById(R.id.listview_stub);
        // Tablets use a 320 dp side panel and pad the root view by the grid's left offset. Phones
        // use a full-width panel (-1 is MATCH_PARENT) placed below the action bar height.
        if (DeviceUtils.isTablet()) {
            listPanel.getLayoutParams().width = DeviceUtils.dpToPx(320);
            rootView.setPadding(GridMetrics.getLeftOffset(), rootView.getPaddingTop(), rootView.getPaddingRight(), rootView.getPaddingBottom());
        } else {
            ((ViewGroup.MarginLayoutParams) listPanel.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
            listPanel.getLayoutParams().width = -1;
        }
        mapInfoView = findViewById(R.id.mapview_info);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        mapView = mapFragment.getView();

        listContainer = (ViewGroup) findViewById(R.id.listview_container);
        if (!DeviceUtils.isTablet()) {
            ((ViewGroup.MarginLayoutParams) listContainer.getLayoutParams()).bottomMargin = GridMetrics.getBottomOffset();
        }
        hotSpotList = (RecyclerView) listContainer.findViewById(R.id.listview);
        hotSpotList.setLayoutManager(new LinearLayoutManager(this));
        emptyView = listContainer.findViewById(R.id.listview_emptyview);
        listHeaderText = (TextView) findViewById(R.id.listview_header_text);
        updateProgressView = findViewById(R.id.update_hotspot_list);

        // The list adapter shares hotSpotController, so taps in the list and on the map act on the
        // same selection.
        hotSpotList.setAdapter(new HotSpotListAdapter(this, hotSpotController));

        listSwitchButton = (FloatingActionButton) findViewById(R.id.listview_switch);
        listSwitchButton.setVisibility(DeviceUtils.isTablet() ? View.VISIBLE : View.GONE);
        listSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the list panel. When closed, it slides in over 500 ms from minus its
                // measured width to 0, so a 320 dp panel starts just off the left edge. On tablets
                // the map info view also fades in over one second.
                if (isListVisible()) {
                    hideListPanel(true);
                } else {
                    homeIcon.setImageResource(R.drawable.ic_contents_black);
                    listExpanded = true;

                    if (listPanel.getVisibility() == View.GONE) {
                        listSwitchButton.setIconDrawable(R.drawable.mm_expand);
                        listPanel.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(listPanel, "translationX", -listPanel.getMeasuredWidth(), 0).setDuration(500).start();
                        if (DeviceUtils.isTablet()) {
                            mapInfoView.setVisibility(View.VISIBLE);
                            ObjectAnimator.ofFloat(mapInfoView, "alpha", 1).setDuration(1000).start();
                        }
                    }
                }
            }
        });

        // On phones the search view comes from the custom toolbar layout; only tablets need the
        // stub inflated before findViewById can see it.
        if (DeviceUtils.isTablet()) {
            ((ViewStub) findViewById(R.id.searchStub)).inflate();
        }
        searchView = (SearchView) findViewById(R.id.search);
        searchView.setSmartFlowView(smartFlowView);

        homeIcon = (ImageView) findViewById(R.id.toolbarIconHome);
        // When the layout has no home icon, a detached ImageView stands in. The click handler and
        // hideListPanel's setImageResource calls then always have a target.
        if (homeIcon == null) {
            homeIcon = new ImageView(this, null);
        }
        // Same toggle as the floating switch button, so either control opens or closes the list.
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isListVisible()) {
                    hideListPanel(true);
                } else {
                    homeIcon.setImageResource(R.drawable.ic_contents_black);
                    listExpanded = true;

                    if (listPanel.getVisibility() == View.GONE) {
                        listSwitchButton.setIconDrawable(R.drawable.mm_expand);
                        listPanel.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(listPanel, "translationX", -listPanel.getMeasuredWidth(), 0).setDuration(500).start();
                        if (DeviceUtils.isTablet()) {
                            mapInfoView.setVisibility(View.VISIBLE);
                            ObjectAnimator.ofFloat(mapInfoView, "alpha", 1).setDuration(1000).start();
                        }
                    }
                }
            }
        });
        ((ViewGroup) findViewById(R.id.rootView)).addView(searchView.getSuggestionsView());

        searchView.setListener(new SearchView.Listener() {
            @Override
            public void onExpandChanged(boolean willExpanded) {
                if (!DeviceUtils.isTablet()) {
                    // The phone toolbar takes the menu text colour only while the search is
                    // expanding with suggestions shown; otherwise it stays white.
                    toolbar.setBackgroundColor(willExpanded && searchView.isSuggestionsShown() ? getResources().getColor(R.color.menu_list_item_text) : Color.WHITE);
                }
            }

            @Override
            public void onSearchActivated() {
                hideListPanel(true);
            }
        });
        searchView.setResetTextOnBack(true);
        searchView.setHint(App.instance.getString(R.string.search_hotspots));
        // A submitted query is trimmed and searched. Typing triggers a search only when the text
        // becomes blank, which returns the map to unfiltered clusters. Non-blank typing returns
        // false, leaving it to the suggestions.
        searchView.setOnQueryTextListener(new SearchView.QueryListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchHotSpots(query.trim());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (TextUtils.isEmpty(query.trim())) {
                    searchHotSpots(query.trim());
                    return true;
                }
                return false;
            }
        });

        // A restored pattern is put back in the box without submitting. searchPattern already
        // holds it, so a later submit of the same text is ignored.
        if (!TextUtils.isEmpty(searchPattern)) {
            searchView.setQuery(searchPattern, false);
        }
        searchView.setIconifiedByDefault(false);

        // Everything that needs the map object is deferred to this callback, including location
        // setup, listeners, the info window, permissions, suggestions and intent extras.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                CyveVanActivity.this.googleMap = googleMap;

                try {
                    CyveVanActivity.this.googleMap.setMyLocationEnabled(true);
                } catch (Throwable e) {
                    // the map stays usable without the my-location layer
                }
                CyveVanActivity.this.googleMap.setOnMyLocationChangeListener(CyveVanActivity.this);
                UiSettings mapUiSettings = CyveVanActivity.this.googleMap.getUiSettings();
                mapUiSettings.setZoomControlsEnabled(false);
                mapUiSettings.setCompassEnabled(false);
                try {
                    mapUiSettings.setMapToolbarEnabled(false);
                } catch (RuntimeRemoteException e) {
                    throw e;
                }

                CyveVanActivity.this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Tapping empty map clears the selection and redraws the list without the
                        // highlight.
                        hotSpotController.selectedHotSpot = null;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hotSpotList.getAdapter().notifyDataSetChanged();
                                tooltipController.showDelayed(2000L);
                            }
                        });
                    }
                });

                CyveVanActivity.this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // findByMarker returns the hotspot that owns the clicked marker. Returning
                        // false keeps the map's default marker behaviour, which opens that
                        // marker's info window through the adapter below.
                        hotSpotController.selectedHotSpot = hotSpotController.findByMarker(marker);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hotSpotList.getAdapter().notifyDataSetChanged();
                                tooltipController.showDelayed(2000L);
                            }
                        });
                        return false;
                    }
                });
                // Every camera change, from the user or from code, reloads clusters for the new
                // region. This includes moves made by search, selection and "more locations".
                CyveVanActivity.this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        loadClusters(cameraPosition);
                    }
                });
                // Runs before applyIntentExtras; centerOnLocation is already false when extras
                // exist, so the last known fix does not move the camera.
                loadLastKnownLocation();
                // The wrapper receives the map and a 39 dp vertical offset, and getInfoWindow
                // below registers each marker's window with it.
                CyveVanActivity.this.mapWrapper = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
                CyveVanActivity.this.mapWrapper.map = CyveVanActivity.this.googleMap;
                CyveVanActivity.this.mapWrapper.verticalOffset = DeviceUtils.dpToPx(39);
                View infoWindow = getLayoutInflater().inflate(R.layout.cyvevan_infowindow, null);
                // "More locations" closes the window, clears the selection and zooms to the
                // cluster's bounds with 40 dp padding. The camera change then loads finer clusters
                // for that area.
                infoWindowAdapter = new HotSpotInfoWindow(infoWindow, hotSpotController) {
                    @Override
                    protected void onMoreLocationsClick(HotSpotInfoMarker infoMarker) {
                        Marker marker = infoMarker.marker;
                        try {
                            marker.hideInfoWindow();
                        } catch (RuntimeRemoteException e) {
                            throw e;
                        }
                        hotSpotController.selectedHotSpot = null;
                        CyveVanActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(infoMarker.southWest, infoMarker.northEast), DeviceUtils.dpToPx(40)));
                    }
                };

                CyveVanActivity.this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoContents(Marker marker) {
                        // getInfoWindow builds the whole window, so the default frame never asks for contents.
                        return null;
                    }

                    @Override
                    public View getInfoWindow(Marker marker) {
                        HotSpotInfo hotSpotInfo = hotSpotController.findByMarker(marker);
                        if (hotSpotInfo == null) {
                            return null;
                        }
                        infoWindowAdapter.icon.setColorFilter(infoWindowAdapter.rootView.getResources().getColor(hotSpotInfo.enabled ? R.color.hotspot_active : R.color.hotspot_inactive),
                                PorterDuff.Mode.SRC_ATOP);
                        infoWindowAdapter.titleView.setText(hotSpotInfo.title);
                        infoWindowAdapter.addressView.setText(hotSpotInfo.address);
                        infoWindowAdapter.addressView.setVisibility(TextUtils.isEmpty(hotSpotInfo.address) ? View.GONE : View.VISIBLE);
                        infoWindowAdapter.phoneView.setText(hotSpotInfo.phone);
                        infoWindowAdapter.phoneView.setTag(hotSpotInfo);
                        infoWindowAdapter.phoneView.setVisibility(TextUtils.isEmpty(hotSpotInfo.phone) ? View.GONE : View.VISIBLE);
                        infoWindowAdapter.urlView.setText(hotSpotInfo.url);
                        infoWindowAdapter.urlView.setTag(hotSpotInfo);
                        infoWindowAdapter.urlView.setVisibility(TextUtils.isEmpty(hotSpotInfo.url) ? View.GONE : View.VISIBLE);
                        infoWindowAdapter.distanceView.setText(App.instance.getString(R.string.cyvevan_distance, hotSpotInfo.distance));
                        infoWindowAdapter.distanceView.setVisibility(hotSpotInfo.distance > 0 ? View.VISIBLE : View.GONE);
                        infoWindowAdapter.distanceView.setTag(hotSpotInfo);
                        infoWindowAdapter.descriptionView.setText(hotSpotInfo.description);
                        // The description details stay open only if they were already open for
                        // this same hotspot, tracked by the description layout's tag. Switching
                        // markers collapses them.
                        infoWindowAdapter.descriptionDetails.setVisibility(infoWindowAdapter.descriptionDetails.getVisibility() == View.VISIBLE && hotSpotInfo.equals(infoWindowAdapter.descriptionLayout.getTag())
                                ? View.VISIBLE : View.GONE);
                        infoWindowAdapter.descriptionLayout.setVisibility(TextUtils.isEmpty(hotSpotInfo.description) ? View.GONE : View.VISIBLE);
                        // The details row is hidden only when both the distance (0 or less) and
                        // the description are hidden.
                        infoWindowAdapter.detailsRow.setVisibility(infoWindowAdapter.distanceView.getVisibility() != View.VISIBLE && infoWindowAdapter.descriptionLayout.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
                        infoWindowAdapter.moreLocationsView.setText(App.instance.getString(R.string.cyvevan_more_locations, hotSpotInfo.locationsTotal - 1));
                        infoWindowAdapter.moreLocationsView.setVisibility(hotSpotInfo.locationsTotal > 1 ? View.VISIBLE : View.GONE);
                        // The shared click listeners are pointed at this marker, because the
                        // single view is reused across markers.
                        infoWindowAdapter.phoneClickListener.marker = marker;
                        infoWindowAdapter.urlClickListener.marker = marker;
                        infoWindowAdapter.distanceClickListener.marker = marker;
                        infoWindowAdapter.descriptionClickListener.marker = marker;
                        infoWindowAdapter.moreLocationsClickListener.marker = marker;
                        mapWrapper.setMarkerWithInfoWindow(marker, infoWindowAdapter.rootView);
                        return infoWindowAdapter.rootView;
                    }
                });

                // The button asks for the permission each time and moves the camera only when a
                // fix is already known. Otherwise onPermissionsResult and the location listener
                // take over.
                findViewById(R.id.mapview_mylocation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLocationPermission();
                        if (hotSpotController.lastMyLocation != null) {
                            moveCameraToLocation(hotSpotController.lastMyLocation);
                        }
                    }
                });
                final View mapHelp = findViewById(R.id.mapview_help);
                mapHelp.setVisibility(DeviceUtils.isTablet() ? View.GONE : View.VISIBLE);
                mapHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.instance.onHelpOpened();
                        startActivity(IntentFactory.createHelpIntent("CyveVan"));
                    }
                });
                // The permission result arrives in onPermissionsResult, which turns on the
                // location layer and reads the last known fix.
                requestLocationPermission();
                // The suggestion adapter is set only now because its fetchSuggestions reads
                // googleMap.
                searchView.setSuggestionAdapter(new SuggestionAdapter(searchView));
                // Extras are applied last because they move the camera and start searches, which
                // need the map and listeners in place.
                applyIntentExtras();
            }
        });

        View helpAbout = findViewById(R.id.cyvevan_help_about);
        if (helpAbout != null) {
            helpAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.instance.onHelpOpened();
                    startActivity(IntentFactory.createHelpIntent("CyveVan"));
                }
            });
        }
        View sponsor = findViewById(R.id.cyvevan_sponsor);
        if (sponsor != null) {
            sponsor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens a chooser for an email addressed to the hotspot contact string, with
                    // the message/rfc822 type.
                    ShareCompat.IntentBuilder.from(CyveVanActivity.this)
                            .setEmailTo(new String[]{App.instance.getString(R.string.hotspot_email)})
                            .setType("message/rfc822")
                            .startChooser();
                }
            });
        }
        // Phones and portrait tablets start with the list hidden without animation. Landscape
        // tablets keep the panel as the layout shows it.
        if (!DeviceUtils.isTablet() || (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            hideListPanel(false);
        }
        getSupportActionBar().setTitle("");
    }

    @Override
    public final void setOrientationChangeAllowed(boolean allowOrientationChanged) {
        // While the article view is visible, the request is forced to false. For example, a call
        // with true during reading still locks rotation.
        super.setOrientationChangeAllowed(smartFlowView == null || smartFlowView.getVisibility() != View.VISIBLE ? allowOrientationChanged : false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The library controller lives from resume to pause: it is created here, released and
        // nulled in onPause, and the article view gets the current one each time.
        if (myLibraryController == null) {
            myLibraryController = new LibraryCallback(this);
        }
        if (smartFlowView != null) {
            smartFlowView.setMyLibraryController(myLibraryController);
        }
    }

    @Override
    protected void onPause() {
        if (myLibraryController != null) {
            myLibraryController.release();
        }
        myLibraryController = null;
        if (smartFlowView != null) {
            smartFlowView.setMyLibraryController(myLibraryController);
        }
        if (searchView != null) {
            // The search is collapsed on pause so it does not stay expanded when the activity
            // returns.
            searchView.setExpanded(false, false);
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read back in onCreate.
        outState.putParcelable("mLastMyLocation", hotSpotController.lastMyLocation);
        outState.putString("mSearchPattern", searchPattern);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending load from reaching onPostExecute, so it cannot touch views or
        // the map after destroy.
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        searchView.release();
        // An empty list rather than null, so code that reads hotSpots after destroy still sees a
        // list.
        hotSpotController.hotSpots = new ArrayList<>();
        if (googleMap != null) {
            // Turns off the location layer, removes all markers and unregisters this activity as
            // the location listener.
            googleMap.setMyLocationEnabled(false);
            googleMap.clear();
            googleMap.setOnMyLocationChangeListener((GoogleMap.OnMyLocationChangeListener) null);
        }
        super.onDestroy();
    }

    final void requestLocationPermission() {
        // The base class handles the request; the outcome comes back through onPermissionsResult.
        askPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    private void loadLastKnownLocation() {
        // Runs only with fine location granted and reads the last fix from the best enabled
        // provider. That fix moves the camera only when no earlier location is known and centring
        // is allowed, and it is stored either way. Any failure is printed and ignored.
        if (hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            try {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    String provider = locationManager.getBestProvider(new Criteria(), true);
                    if (!TextUtils.isEmpty(provider)) {
                        Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                        if (lastKnownLocation != null) {
                            if (hotSpotController.lastMyLocation == null && centerOnLocation) {
                                moveCameraToLocation(lastKnownLocation);
                            }
                            hotSpotController.lastMyLocation = lastKnownLocation;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onPermissionsResult(Hashtable<String, Integer> permissionsStatus) {
        // Reacts only when fine location is among the answered permissions. loadLastKnownLocation
        // is called even after a denial, but its own permission check makes it do nothing.
        if (permissionsStatus.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                try {
                    googleMap.setMyLocationEnabled(true);
                } catch (Throwable e) {
                    // the map stays usable without the my-location layer
                }
            }
            loadLastKnownLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open article first, then the list on phones, and only then leaves the
        // activity.
        if (smartFlowView != null && smartFlowView.getVisibility() == View.VISIBLE) {
            smartFlowView.close();
        } else if (isListVisible() && !DeviceUtils.isTablet()) {
            hideListPanel(true);
        } else {
            super.onBackPressed();
        }
    }

    final boolean isListVisible() {
        return listPanel != null && listPanel.getVisibility() == View.VISIBLE;
    }

    private void searchHotSpots(String pattern) {
        if (googleMap == null) {
            return;
        }
        // A repeat of the current pattern does nothing. Typing that stays blank therefore does not
        // reload clusters on every change.
        if (pattern.equals(searchPattern)) return;
        searchPattern = pattern;
        // With the pattern now empty, loadClusters sends no pattern parameter, so the map shows
        // all clusters again.
        if (TextUtils.isEmpty(searchPattern)) {
            loadClusters(googleMap.getCameraPosition());
            return;
        }
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        currentTask = new AsyncTask() {
            // The search always uses the map's maximum zoom level as an integer, read when the
            // task is built on the UI thread.
            private int zoomLevel = (int) googleMap.getMaxZoomLevel();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // The service returns the result bounds with one hotspot as a pair, or null.
                return HotSpotService.searchHotSpotBounds(hotSpotController.lastMyLocation, zoomLevel, searchPattern);
            }

            @Override
            protected void onPostExecute(Object o) {
                Pair<LatLngBounds, HotSpotInfo> result = (Pair<LatLngBounds, HotSpotInfo>) o;
                if (isCancelled()) {
                    return;
                }
                if (result != null) {
                    HotSpotInfo hotspotInfo = result.second;

                    // A span that crosses the antimeridian comes out negative and is wrapped by
                    // adding 360. For example, west 170 and east -170 give -340, which becomes 20
                    // degrees.
                    double westLng = (result.first).southwest.longitude;
                    double eastLng = (result.first).northeast.longitude;
                    double lngDiff = eastLng - westLng;
                    if (lngDiff < 0) {
                        lngDiff = 360 + lngDiff;
                    }
                    // zoom level at which the result's longitude span fills the map width
                    double zoomLevel = Math.floor(Math.log(mapView.getWidth() * 360 / lngDiff / 256) / Math.log(2));
                    // With a map 1080 px wide and a 20 degree span, 1080*360/20/256 is about 75.9,
                    // whose base-2 log floors to 6. A zero span gives infinity and takes the
                    // bounds branch; a zero-width map gives negative infinity and takes the
                    // centring branches.
                    Location hotSpotLatLng = hotSpotController.lastMyLocation;
                    // If the computed level is above the map's minimum zoom level, the camera fits the result
                    // bounds with 40 dp padding. Otherwise it centres on the user's last fix when
                    // that lies inside the bounds, or else on the returned hotspot.
                    if (zoomLevel > googleMap.getMinZoomLevel()) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(result.first, DeviceUtils.dpToPx(40)));
                    } else if (hotSpotLatLng != null && result.first.contains(new LatLng(hotSpotLatLng.getLatitude(), hotSpotLatLng.getLongitude()))) {
                        CameraPosition.Builder builder = new CameraPosition.Builder();
                        builder.target(new LatLng(hotSpotLatLng.getLatitude(), hotSpotLatLng.getLongitude()));
                        builder.zoom(googleMap.getMinZoomLevel());
                        CameraPosition cameraPosition = builder.build();
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } else {
                        CameraPosition.Builder builder = new CameraPosition.Builder();
                        builder.target(new LatLng(hotspotInfo.latitude, hotspotInfo.longitude));
                        builder.zoom(googleMap.getMinZoomLevel());
                        CameraPosition cameraPosition = builder.build();
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                } else {
                    // With no bounds returned, clusters reload at the current camera, filtered by
                    // the new pattern.
                    loadClusters(googleMap.getCameraPosition());
                }
            }

        };
        // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on the
        // default serial executor.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels any running load, then reads the zoom and the visible region here. The background
     * method works only on these captured values and does not query the map. The progress view
     * stays up until onPostExecute.
     */
    private void loadClusters(CameraPosition cameraPosition) {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        final int zoomLevel = (int) cameraPosition.zoom;
        final VisibleRegion region = googleMap.getProjection().getVisibleRegion();
        updateProgressView.setVisibility(View.VISIBLE);
        currentTask = new AsyncTask() {
            private int totalCount;
            private List<HotSpotInfoMarker> markers;
            private List<HotSpotInfoMarker> expandedMarkers;

            @Override
            protected Object doInBackground(Object[] params) {
                double northEastLat = region.latLngBounds.northeast.latitude;
                double northEastLng = region.latLngBounds.northeast.longitude;
                double southWestLat = region.latLngBounds.southwest.latitude;
                double southWestLng = region.latLngBounds.southwest.longitude;

                // The location and pattern are read when the task runs, so a search started just
                // before still filters this load.
                Location myLocation = hotSpotController.lastMyLocation;
                String pattern = searchPattern;
                ServiceRequest request = new ServiceRequest(ServiceRegistry.getCurrentService(), "SponsorshipManager/SearchHotZoneClusters")
                        .addParam("zoomLevel", String.valueOf(zoomLevel))
                        .addParam("northEastLat", String.valueOf(northEastLat))
                        .addParam("northEastLng", String.valueOf(northEastLng))
                        .addParam("southWestLat", String.valueOf(southWestLat))
                        .addParam("southWestLng", String.valueOf(southWestLng));
                if (myLocation != null) {
                    request.addParam("myLat", String.valueOf(myLocation.getLatitude()));
                    request.addParam("myLng", String.valueOf(myLocation.getLongitude()));
                }
                if (!TextUtils.isEmpty(pattern)) {
                    request.addParam("pattern", pattern);
                }
                // A null response or a cancelled task leaves markers null, and onPostExecute then
                // shows the empty list.
                JsonElement jsonHotZoneClusters = request.fetchJson();
                if (jsonHotZoneClusters != null && !isCancelled()) {
                    JsonArray hotZoneClusters = jsonHotZoneClusters.getAsJsonArray();
                    if (hotZoneClusters != null && hotZoneClusters.size() > 0) {
                        int size = hotZoneClusters.size();
                        markers = new ArrayList<>(size);

                        // totalCount sums each cluster's locationsTotal. For example, clusters
                        // with totals 1, 4 and 1 give 6.
                        for (int i = 0; i < size; i++) {
                            HotSpotInfoMarker marker = new HotSpotInfoMarker(hotZoneClusters.get(i).getAsJsonObject());
                            totalCount += marker.locationsTotal;
                            markers.add(marker);
                        }
                        // When the total differs from the cluster count, some clusters hold
                        // several locations. The list then gets each cluster followed by its
                        // moreLocations, so 3 clusters totalling 6 list up to 6 rows. When they
                        // match, the cluster list itself is used.
                        if (totalCount != size) {
                            expandedMarkers = new ArrayList<>(totalCount);
                            for (HotSpotInfoMarker cluster : markers) {
                                expandedMarkers.add(cluster);
                                if (cluster.moreLocations != null) {
                                    for (HotSpotInfo info : cluster.moreLocations) {
                                        expandedMarkers.add((HotSpotInfoMarker) info);
                                    }
                                }
                            }
                        } else {
                            expandedMarkers = markers;
                        }
                        // Sorts the list rows by ascending distance. When the two lists are the
                        // same object, the cluster list is sorted too.
                        Collections.sort(expandedMarkers, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                HotSpotInfo l = (HotSpotInfo) lhs;
                                HotSpotInfo r = (HotSpotInfo) rhs;
                                return l.distance < r.distance ? -1 : l.distance == r.distance ? 0 : 1;
                            }
                        });
                    }
                }
                // The results travel through the task's fields, so the return value is unused.
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (isCancelled()) {
                    return;
                }
                // The controller list is emptied and every marker removed before the new results
                // are applied. A failed fetch therefore shows an empty map.
                hotSpotController.hotSpots = new ArrayList<>();
                googleMap.clear();
                // The adapter rows change only when a result arrived. After a failed fetch they
                // keep their old rows, but hotSpots is empty, so the empty branch below hides the
                // list.
                if (markers != null && expandedMarkers != null) {
                    hotSpotController.hotSpots = markers;
                    HotSpotListAdapter listAdapter = (HotSpotListAdapter) hotSpotList.getAdapter();
                    listAdapter.items = expandedMarkers == null ? new ArrayList<>() : expandedMarkers;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hotSpotList.getAdapter().notifyDataSetChanged();
                        tooltipController.showDelayed(2000L);
                    }
                });
                // With no clusters the selection is cleared and the header shows a count of 0 of
                // 0.
                if (hotSpotController.hotSpots.isEmpty()) {
                    hotSpotList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    hotSpotController.selectedHotSpot = null;
                    listHeaderText.setText(App.instance.getString(R.string.showing_count_total, "0", "0").toUpperCase());
                } else {
                    // The header shows the number of list rows against the summed location total.
                    listHeaderText.setText(App.instance.getString(R.string.showing_count_total, String.valueOf(hotSpotList.getAdapter().getItemCount()),
                            String.valueOf(totalCount)).toUpperCase());
                    hotSpotList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    List<HotSpotInfoMarker> items = ((HotSpotListAdapter) hotSpotList.getAdapter()).items;

                    // A marker is added for every list row, not just every cluster, so each
                    // location gets its own marker. The stored selection, matched by equals,
                    // reopens its info window and scrolls the list to its row.
                    for (int i = 0; i < items.size(); i++) {
                        HotSpotInfoMarker item = items.get(i);
                        item.marker = googleMap.addMarker(item.markerOptions);

                        if (item.equals(hotSpotController.selectedHotSpot)) {
                            item.marker.showInfoWindow();
                            hotSpotList.smoothScrollToPosition(i);
                        }
                    }
                }
                updateProgressView.setVisibility(View.GONE);
            }
        };
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Always resets the home icon and listExpanded. The animated path runs only when the panel is
     * visible: the map info view fades out over 500 ms, then hides and swaps the switch icon. The
     * panel slides left by its width, then goes GONE. The non-animated path applies the same end
     * state at once.
     */
    private void hideListPanel(boolean animated) {
        homeIcon.setImageResource(R.drawable.ic_menu_24dp);
        listExpanded = false;
        if (animated) {
            if (listPanel.getVisibility() == View.VISIBLE) {
                ObjectAnimator mapInfoAnimator = ObjectAnimator.ofFloat(mapInfoView, "alpha", 0).setDuration(500);
                mapInfoAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mapInfoView.setVisibility(View.GONE);
                        listSwitchButton.setIconDrawable(R.drawable.mm_shrink);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                mapInfoAnimator.start();
                // The slide starts from the panel's current translation, so a panel still sliding
                // in is pulled back from where it is.
                ObjectAnimator listPanelAnimator = ObjectAnimator.ofFloat(listPanel, "translationX", listPanel.getTranslationX(), -listPanel.getMeasuredWidth()).setDuration(500);
                listPanelAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listPanel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                listPanelAnimator.start();
            }
        } else {
            mapInfoView.setVisibility(View.GONE);
            listSwitchButton.setIconDrawable(R.drawable.mm_shrink);
            listPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onMyLocationChange(Location location) {
        // Only the first fix, with nothing restored or loaded earlier, centres the camera. Later
        // fixes just update the location that requests and info windows use.
        if (hotSpotController.lastMyLocation == null && centerOnLocation) {
            moveCameraToLocation(location);
        }
        hotSpotController.lastMyLocation = location;
    }

    private void moveCameraToLocation(Location location) {
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(new LatLng(location.getLatitude(), location.getLongitude()));
        // Location moves always use zoom 10, unlike the maximum or minimum zoom used for hotspots.
        builder.zoom(10.0F);
        CameraPosition cameraPosition = builder.build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Reads optional map bounds and a search pattern from the intent. The extras are replaced with
     * an empty bundle in the finally block, even after a failure, so a later call finds nothing to
     * apply.
     */
    private void applyIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            centerOnLocation = false;
            LatLngBounds bounds = null;
            try {
                // Bounds are used only when all four corner keys exist; a partial set is ignored.
                if (getIntent().getExtras().containsKey("southWestLat") && getIntent().getExtras().containsKey("southWestLng")
                        && getIntent().getExtras().containsKey("northEastLat") && getIntent().getExtras().containsKey("northEastLng")) {
                    bounds = new LatLngBounds(new LatLng(getIntent().getExtras().getDouble("southWestLat"), getIntent().getExtras().getDouble("southWestLng")),
                            new LatLng(getIntent().getExtras().getDouble("northEastLat"), getIntent().getExtras().getDouble("northEastLng")));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, DeviceUtils.dpToPx(40)));
                }
                String pattern = getIntent().getExtras().getString("search");
                if (!TextUtils.isEmpty(pattern)) {
                    if (searchView != null) {
                        searchView.setQuery(pattern, false);
                    }
                    // search before storing the pattern, otherwise the search sees an unchanged pattern and does nothing
                    if (bounds == null) {
                        searchHotSpots(pattern);
                    }
                    searchPattern = pattern;
                }
            } finally {
                getIntent().replaceExtras(new Bundle());
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so applyIntentExtras reads its extras.
        setIntent(intent);
        applyIntentExtras();
    }

    /**
     * Suggestions come in at most two sections, with trends listed ahead of the inherited types.
     * Non-empty queries ask SearchHotZoneLocations for up to 5 matches at the map's maximum zoom,
     * adding the last location when known, and map the response with HotSpotService$2.
     */
    private final class SuggestionAdapter extends SearchSuggestionsAdapter {

        public SuggestionAdapter(SearchView view) {
            super(view);
        }

        @Override
        public Observable<List<SearchSuggestion>> getSuggestions(String query, int maxResults) {
            return super.getSuggestions(query, maxResults);
        }

        @Override
        protected int getMaxSections() {
            return 2;
        }

        @Override
        public List<SearchSuggestionsAdapter.SuggestionType> getSuggestionTypes() {
            return combine(new SearchSuggestionsAdapter.SuggestionType[]{SearchSuggestionsAdapter.SuggestionType.Trends}, super.getSuggestionTypes());
        }

        @Override
        public Observable<HotSpotSuggestionResult> fetchSuggestions(String query) {
            // An empty query gets the inherited suggestions, which avoids a location search for no
            // text.
            if (TextUtils.isEmpty(query)) {
                return super.fetchSuggestions(query);
            }
            int zoomLevel = (int) CyveVanActivity.this.googleMap.getMaxZoomLevel();
            Location myLocation = CyveVanActivity.this.hotSpotController.lastMyLocation;
            ServiceRequest request = new ServiceRequest(ServiceRegistry.getCurrentService(),
                    "SponsorshipManager/SearchHotZoneLocations")
                    .addParam("zoomLevel", String.valueOf(zoomLevel))
                    .addParam("pattern", query)
                    .addParam("rowCount", "5");

            if (myLocation != null) {
                request.addParam("myLat", String.valueOf(myLocation.getLatitude()));
                request.addParam("myLng", String.valueOf(myLocation.getLongitude()));
            }
            return request.toObservable()
                    .map(new HotSpotService$2());
        }

        @Override
        protected void onSuggestionSelected(HotSpotInfoMarker item) {
            // Picking a suggestion drops search focus and goes through the selection override
            // built in onCreate, which moves the camera to the hotspot.
            CyveVanActivity.this.searchView.clearSearchFocus();
            CyveVanActivity.this.hotSpotController.selectHotSpot(item);
        }
    }
}
