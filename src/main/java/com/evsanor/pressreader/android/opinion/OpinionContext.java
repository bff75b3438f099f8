package com.evsanor.pressreader.android.opinion;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * What the opinions screen shows: the map area and zoom, the user's location and the search or
 * trend the opinions are filtered by. The screen tells whether the user's location is in view.
 */
public abstract class OpinionContext {
    public final State state = new State();

    protected abstract boolean isMyLocationVisible();

    public static class State {
        public Location myLocation;
        public String searchPattern;
        public String trendFilter;
        public VisibleRegion visibleRegion;
        public float zoom;

        /**
         * Takes the visible region and zoom of the map; a null map leaves them as they were.
         */
        public void update(GoogleMap map) {
            if (map == null)
                return;
            visibleRegion = map.getProjection().getVisibleRegion();
            zoom = map.getCameraPosition().zoom;
        }
    }
}
