package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Sends touches to a view drawn as a map marker's info window, so the views inside it can react to
 * them.
 */
public class MapWrapperLayout extends FrameLayout {

    private Marker marker;

    private View infoWindow;

    /**
     * Extra vertical distance in pixels between the marker point and the bottom of the info
     * window.
     */
    public int markerOffset;

    public GoogleMap map;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Touches are forwarded only once map is also set and the marker's info window is showing.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the marker at screen point (300, 500), a 200×100 info window and an offset of 40,
        // the copy is shifted by (-200, -360).
        boolean ret = false;
        // Make sure that the infoWindow is shown and we have all the needed references
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
            // Get the marker position on the screen
            Point markerPoint = map.getProjection().toScreenLocation(marker.getPosition());

            // Create a copy of the event to manipulate the coordinates
            MotionEvent copyEv = MotionEvent.obtain(ev);
            // Shift the copy so that its coordinates are relative to the info window view above the marker.
            copyEv.offsetLocation(-markerPoint.x + infoWindow.getWidth() / 2, -markerPoint.y + infoWindow.getHeight() + markerOffset);

            // Dispatch the modified MotionEvent to the InfoWindow.
            ret = infoWindow.dispatchTouchEvent(copyEv);
            copyEv.recycle();
        }

        // The event only goes on to the children when the info window did not consume it.
        ret = ret || super.dispatchTouchEvent(ev);
        return ret;
    }

}
