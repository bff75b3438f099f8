package com.evsanor.pressreader.android.cyvevan.view;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import bc.g_2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import xc.a_2;

import yc.d_2;

/**
 * Hosts a map and forwards touches to a hand-drawn info window, which receives no touches of its
 * own because it is only drawn above the marker.
 */
public class MapWrapperLayout extends FrameLayout {
    public zc.a_2 marker;

    public a_2 map;

    public View infoWindow;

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

    /**
     * Only marker and window are set here; map must also be assigned, or touches are never
     * forwarded.
     */
    public void setMarkerWithInfoWindow(zc.a_2 marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (marker != null) {
            boolean infoWindowShown;
            try {
                infoWindowShown = marker.a.i();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // Forward only while the flag is true and map and window exist; otherwise the touch
            // goes straight to the normal dispatch.
            if (infoWindowShown && map != null && infoWindow != null) {
                d_2 proj;
                try {
                    proj = map.a.r();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                LatLng markerPosition;
                try {
                    markerPosition = marker.a.C();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                g_2.h(markerPosition);
                Point markerPoint;
                // RemoteExceptions are rethrown unchecked, so a failure escapes the touch
                // dispatch.
                try {
                    markerPoint = (Point) jc.d_2.T1(proj.m0(markerPosition));
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                // Translate the touch into the info window's coordinates above the marker
                final MotionEvent event = MotionEvent.obtain(ev);
                // Marker at (300, 500), window 200x100, verticalOffset 20: a touch on the marker
                // becomes (100, 120).
                event.offsetLocation(-markerPoint.x + (infoWindow.getWidth() / 2), -markerPoint.y + infoWindow.getHeight() + verticalOffset);
                ret = infoWindow.dispatchTouchEvent(event);
            }
        }
        // A touch the window consumes never reaches the map.
        return ret || super.dispatchTouchEvent(ev);
    }
}
