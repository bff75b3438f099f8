package com.evsanor.pressreader.android.hotspot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.evsanor.pressreader.android.R;

/**
 * The views of the hotspot map's info window (one shared view for every marker; the map screen
 * fills it for the marker shown) and its taps. Each tap listener is pointed at the marker being
 * shown: phone, website and distance hand on to the controller's dial, web and route taps; the
 * description tap opens or closes the description; the more-locations tap goes to
 * onMoreLocationsClick. An info window is drawn once, so a change is shown by drawing it again.
 */
public abstract class HotSpotInfoWindow {
    public final View rootView;
    public final HotSpotController controller;
    public final ImageView icon;
    public final TextView titleView;
    public final TextView addressView;
    public final TextView phoneView;
    public final TextView urlView;
    public final TextView distanceView;
    public final TextView descriptionView;
    public final View descriptionDetails;
    public final View descriptionLayout;
    public final View detailsRow;
    public final TextView moreLocationsView;

    public final MarkerClickListener phoneClickListener;
    public final MarkerClickListener urlClickListener;
    public final MarkerClickListener distanceClickListener;
    public final MarkerClickListener descriptionClickListener;
    public final MarkerClickListener moreLocationsClickListener;

    /** A tap on one of the window's views, for the marker the window shows now. */
    public abstract static class MarkerClickListener implements View.OnClickListener {
        public Marker marker;
    }

    public HotSpotInfoWindow(View infoWindow, HotSpotController hotSpotController) {
        rootView = infoWindow;
        controller = hotSpotController;
        icon = infoWindow.findViewById(R.id.status_icon);
        titleView = infoWindow.findViewById(R.id.title);
        addressView = infoWindow.findViewById(R.id.address);
        phoneView = infoWindow.findViewById(R.id.contact);
        urlView = infoWindow.findViewById(R.id.url);
        distanceView = infoWindow.findViewById(R.id.distance);
        descriptionView = infoWindow.findViewById(R.id.description_text);
        descriptionDetails = infoWindow.findViewById(R.id.description_text_container);
        descriptionLayout = infoWindow.findViewById(R.id.description);
        detailsRow = infoWindow.findViewById(R.id.panel_1);
        moreLocationsView = infoWindow.findViewById(R.id.more);

        phoneClickListener = new MarkerClickListener() {
            @Override
            public void onClick(View v) {
                controller.dialListener.onClick(v);
            }
        };
        urlClickListener = new MarkerClickListener() {
            @Override
            public void onClick(View v) {
                controller.webListener.onClick(v);
            }
        };
        distanceClickListener = new MarkerClickListener() {
            @Override
            public void onClick(View v) {
                controller.mapListener.onClick(v);
            }
        };
        descriptionClickListener = new MarkerClickListener() {
            @Override
            public void onClick(View v) {
                // The tag names the hotspot whose description is open, so another marker opens closed.
                descriptionLayout.setTag(controller.findByMarker(marker));
                descriptionDetails.setVisibility(descriptionDetails.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (marker != null) {
                    marker.showInfoWindow();
                }
            }
        };
        moreLocationsClickListener = new MarkerClickListener() {
            @Override
            public void onClick(View v) {
                HotSpotInfoMarker infoMarker = controller.findByMarker(marker);
                if (infoMarker != null) {
                    onMoreLocationsClick(infoMarker);
                }
            }
        };
        phoneView.setOnClickListener(phoneClickListener);
        urlView.setOnClickListener(urlClickListener);
        distanceView.setOnClickListener(distanceClickListener);
        descriptionLayout.setOnClickListener(descriptionClickListener);
        moreLocationsView.setOnClickListener(moreLocationsClickListener);
    }

    /** The more-locations tap of a cluster's window (the map screen zooms to the cluster). */
    protected abstract void onMoreLocationsClick(HotSpotInfoMarker infoMarker);
}
