/*
 * Lets touches reach a custom view shown as a map marker's info window, which otherwise only
 * appears as an image and gets no touches. Callers set map and verticalOffset directly, and the
 * marker and view through setMarkerWithInfoWindow. While that marker's info window is shown, each
 * touch is copied, shifted into the window's coordinates and offered to the window first. Normal
 * dispatch runs only when the window does not consume it.
 */
package com.evsanor.pressreader.android.cyvevan.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapWrapperLayout extends FrameLayout {
    public Marker marker;

    public GoogleMap map;

    public View infoWindow;

    /**
     * Pixel gap between the marker's screen point and the bottom edge of the info window, added to
     * the touch's y shift.
     */
    public int verticalOffset;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (marker != null) {
            boolean infoWindowShown = marker.isInfoWindowShown();
            if (infoWindowShown && map != null && infoWindow != null) {
                LatLng markerPosition = marker.getPosition();
                // The marker's place on screen, in this layout's pixels.
                Point markerPoint = map.getProjection().toScreenLocation(markerPosition);
                // Translate the touch into the info window's coordinates above the marker
                final MotionEvent event = MotionEvent.obtain(ev);
                // Example: marker at (300,500), window 200x100, offset 40 gives a shift of
                // (-200,-360), so a touch at (320,450) lands at (120,90) inside the window, near
                // its bottom centre.
                event.offsetLocation(-markerPoint.x + (infoWindow.getWidth() / 2), -markerPoint.y + infoWindow.getHeight() + verticalOffset);
                ret = infoWindow.dispatchTouchEvent(event);
                event.recycle();
            }
        }
        // The layout and the map see the original event only when the info window did not consume
        // the copy.
        return ret || super.dispatchTouchEvent(ev);
    }
}
