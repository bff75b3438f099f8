package markers;

import com.google.android.gms.maps.model.Marker;

/**
 * A hotspot's marker on the map. The map draws a marker's info window as a picture, so {@link #refresh()} shows the
 * window again to draw changed contents.
 */
public final class HotSpotMarkerStyle {
    public final Marker delegate;

    public HotSpotMarkerStyle(Marker delegate) {
        this.delegate = delegate;
    }

    public void refresh() {
        delegate.showInfoWindow();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HotSpotMarkerStyle && delegate.equals(((HotSpotMarkerStyle) other).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
