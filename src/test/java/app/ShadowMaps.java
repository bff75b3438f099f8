package app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * A stand-in for Google Play services' map renderer (the maps module that the Maps library loads from Play services
 * on a device; the host has none), under the library's own classes: SupportMapFragment's view is a plain placeholder
 * (no map is drawn) and, once it is laid out, getMapAsync hands its callbacks the GoogleMap. The map keeps its camera
 * (moveCamera and animateCamera take CameraUpdateFactory's updates; the zoom runs from 2 to 21), projects with Web
 * Mercator over the view's size (a 256 dp world at zoom 0, the camera's target at the view's centre: the visible
 * region, screen points), and tells its camera listeners after each move, as the map does once the camera is still.
 * Markers and circles are kept as the app added them (options, position, tag); a marker stands on the placeholder as
 * its icon, titled for a finger to find, and a tap on it goes to the marker listener, else shows its info window (the
 * adapter's view, drawn above the marker as a picture, as the map draws it) and centres it; a tap elsewhere closes the
 * window and goes to the map listener. The my-location layer (with the location permission) tells its listener the
 * device's fixes. The map loaded callback follows the first camera. A call the stand-in doesn't serve fails at once.
 */
public final class ShadowMaps {
    private ShadowMaps() {}

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;
    /** The world's width in dp at zoom 0 (one tile); it doubles with each zoom level. */
    static final double WORLD_DP = 256;
    /** Web Mercator's edge: the map shows no latitude beyond it. */
    static final double MAX_LAT = 85.05112878;

    /** SupportMapFragment: its view is the map's placeholder; getMapAsync waits for the map to be laid out. */
    @Implements(SupportMapFragment.class)
    public static class MapFragment {
        private GoogleMap map;

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Surface surface = new Surface(inflater.getContext());
            state(map()).attach(surface);
            return surface;
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            state(map()).whenReady(callback);
        }

        private GoogleMap map() {
            if (map == null) map = wrapping(GoogleMap.class);
            return map;
        }
    }

    /** The map's view: a plain placeholder under its markers' icons and the shown info window. */
    static final class Surface extends FrameLayout {
        Map map;
        private float downX;
        private float downY;

        Surface(Context context) {
            super(context);
            setBackgroundColor(0xFFE8E4DA);
            setClickable(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (map != null) map.sized();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (map != null) map.drawWindow(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP && map != null
                    && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                map.tapped(event.getX(), event.getY());
            }
            return true;
        }
    }

    /** The camera and the view's size at one moment: the projection between places and the view's pixels. */
    static final class Frame {
        final CameraPosition camera;
        final int width;
        final int height;
        final double world;

        Frame(CameraPosition camera, int width, int height, float density) {
            this.camera = camera;
            this.width = width;
            this.height = height;
            this.world = WORLD_DP * density * Math.pow(2, camera.zoom);
        }

        Point toScreen(LatLng place) {
            double dx = unitX(place.longitude) - unitX(camera.target.longitude);
            dx -= Math.rint(dx); // the nearest of the world's copies
            double dy = unitY(place.latitude) - unitY(camera.target.latitude);
            return new Point((int) Math.round(width / 2.0 + dx * world), (int) Math.round(height / 2.0 + dy * world));
        }

        LatLng fromScreen(double x, double y) {
            double ux = unitX(camera.target.longitude) + (x - width / 2.0) / world;
            double uy = unitY(camera.target.latitude) + (y - height / 2.0) / world;
            return fromUnit(ux, Math.max(0, Math.min(1, uy)));
        }

        VisibleRegion region() {
            LatLng nearLeft = fromScreen(0, height);
            LatLng nearRight = fromScreen(width, height);
            LatLng farLeft = fromScreen(0, 0);
            LatLng farRight = fromScreen(width, 0);
            // a view wider than the world shows every longitude
            LatLngBounds bounds = width >= world
                    ? new LatLngBounds(new LatLng(nearLeft.latitude, -180), new LatLng(farRight.latitude, Math.nextDown(180.0)))
                    : new LatLngBounds(nearLeft, farRight);
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
        }

        /** The camera that shows the bounds whole, as large as the view less the padding on each side allows. */
        CameraPosition fit(LatLngBounds bounds, int padding) {
            if (width == 0 || height == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most"
                        + " likely, layout has not yet occured for the map view.");
            }
            double x0 = unitX(bounds.southwest.longitude);
            double x1 = unitX(bounds.northeast.longitude);
            if (x1 < x0) x1 += 1; // across the 180th meridian
            double y0 = unitY(bounds.northeast.latitude);
            double y1 = unitY(bounds.southwest.latitude);
            double room = Math.min((width - 2.0 * padding) / Math.max(x1 - x0, 1e-12), (height - 2.0 * padding) / Math.max(y1 - y0, 1e-12));
            if (room <= 0) throw new IllegalStateException("View size is too small after padding is applied.");
            double zoom = Math.log(room / (world / Math.pow(2, camera.zoom))) / Math.log(2);
            return new CameraPosition(fromUnit((x0 + x1) / 2, (y0 + y1) / 2), (float) zoom, 0, 0);
        }
    }

    /** Web Mercator: a longitude's place across the world, 0 to 1 from the 180th meridian eastwards. */
    static double unitX(double lng) {
        return (lng + 180) / 360;
    }

    /** Web Mercator: a latitude's place down the world, 0 at its north edge to 1 at its south edge. */
    static double unitY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromUnit(double x, double y) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, (x - Math.floor(x)) * 360 - 180);
    }

    /** A camera update: the camera it leads to from the frame the map is in. */
    interface Move {
        CameraPosition from(Frame frame);
    }

    /** CameraUpdateFactory: its updates hold the move (as the renderer's object, which the update wraps). */
    @Implements(CameraUpdateFactory.class)
    public static class CameraUpdates {
        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) {
            return update(frame -> position);
        }

        @Implementation
        protected static CameraUpdate newLatLng(LatLng target) {
            return update(frame -> new CameraPosition(target, frame.camera.zoom, frame.camera.tilt, frame.camera.bearing));
        }

        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            return update(frame -> frame.fit(bounds, padding));
        }

        @Implementation
        protected static CameraUpdate scrollBy(float xPixel, float yPixel) {
            return update(frame -> new CameraPosition(frame.fromScreen(frame.width / 2.0 + xPixel, frame.height / 2.0 + yPixel),
                    frame.camera.zoom, frame.camera.tilt, frame.camera.bearing));
        }

        private static CameraUpdate update(Move move) {
            try {
                Constructor<CameraUpdate> c = CameraUpdate.class.getDeclaredConstructor(IObjectWrapper.class);
                c.setAccessible(true);
                return c.newInstance(ObjectWrapper.wrap(move));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** BitmapDescriptorFactory: a resource's icon holds its id (as the renderer's object, which the descriptor wraps). */
    @Implements(BitmapDescriptorFactory.class)
    public static class Icons {
        @Implementation
        protected static BitmapDescriptor fromResource(int resourceId) {
            return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
        }
    }

    /** GoogleMap: the camera, the markers and circles, the listeners and the my-location layer. */
    @Implements(GoogleMap.class)
    public static class Map {
        @RealObject GoogleMap real;
        private final Handler main = new Handler(Looper.getMainLooper());
        private Surface surface;
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
        private final List<OnMapReadyCallback> waiting = new ArrayList<>();
        private boolean ready;
        private boolean readyTold;
        private boolean telling;
        private final List<Marker> markers = new ArrayList<>();
        private final List<Circle> circles = new ArrayList<>();
        private Marker window;
        private Bitmap windowPicture;
        private UiSettings settings;
        private GoogleMap.OnCameraChangeListener cameraChange;
        private GoogleMap.OnCameraIdleListener cameraIdle;
        private GoogleMap.OnMapClickListener mapClick;
        private GoogleMap.OnMarkerClickListener markerClick;
        private GoogleMap.InfoWindowAdapter infoWindows;
        private GoogleMap.OnMapLoadedCallback mapLoaded;
        private GoogleMap.OnMyLocationChangeListener myLocationChange;
        private LocationListener myLocation;

        void attach(Surface view) {
            surface = view;
            view.map = this;
            for (Marker m : markers) {
                ImageView icon = state(m).icon;
                if (icon.getParent() != null) ((ViewGroup) icon.getParent()).removeView(icon);
                view.addView(icon);
            }
        }

        void whenReady(OnMapReadyCallback callback) {
            if (readyTold) main.post(() -> callback.onMapReady(real));
            else waiting.add(callback);
        }

        /** The view has its size: the markers follow; the first time, the map is ready, then still, then loaded. */
        void sized() {
            placeMarkers();
            if (ready || surface.getWidth() == 0 || surface.getHeight() == 0) return;
            ready = true;
            main.post(() -> {
                readyTold = true;
                List<OnMapReadyCallback> now = new ArrayList<>(waiting);
                waiting.clear();
                for (OnMapReadyCallback callback : now) callback.onMapReady(real);
                tell();
                main.post(() -> {
                    if (mapLoaded != null) mapLoaded.onMapLoaded();
                });
            });
        }

        Frame frame() {
            Context context = surface != null ? surface.getContext() : RuntimeEnvironment.getApplication();
            return new Frame(camera, surface == null ? 0 : surface.getWidth(), surface == null ? 0 : surface.getHeight(),
                    context.getResources().getDisplayMetrics().density);
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected float getMaxZoomLevel() {
            return MAX_ZOOM;
        }

        @Implementation
        protected float getMinZoomLevel() {
            return MIN_ZOOM;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            move(update);
        }

        /** The animation ends where the update leads; the listeners hear of it once the camera is there. */
        @Implementation
        protected void animateCamera(CameraUpdate update) {
            move(update);
        }

        private void move(CameraUpdate update) {
            moveTo(((Move) ObjectWrapper.unwrap(update.zza())).from(frame()));
        }

        private void moveTo(CameraPosition to) {
            double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, to.target.latitude));
            camera = new CameraPosition(new LatLng(lat, to.target.longitude), Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)), to.tilt, to.bearing);
            placeMarkers();
            tell();
        }

        /** The camera listeners hear of the moves once the camera is still: once for the moves made before. */
        private void tell() {
            if (telling || !readyTold) return;
            telling = true;
            main.post(() -> {
                telling = false;
                if (cameraChange != null) cameraChange.onCameraChange(camera);
                if (cameraIdle != null) cameraIdle.onCameraIdle();
            });
        }

        @Implementation
        protected Projection getProjection() {
            Projection projection = wrapping(Projection.class);
            ((Projections) Shadow.extract(projection)).frame = frame();
            return projection;
        }

        @Implementation
        protected UiSettings getUiSettings() {
            if (settings == null) settings = wrapping(UiSettings.class);
            return settings;
        }

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            Marker marker = wrapping(Marker.class);
            Markers m = state(marker);
            m.map = this;
            m.options = options;
            m.position = options.getPosition();
            m.id = "m" + markers.size();
            m.icon = new ImageView(surface.getContext());
            Object icon = options.getIcon() == null ? null : ObjectWrapper.unwrap(options.getIcon().zza());
            if (icon instanceof Integer) m.icon.setImageResource((Integer) icon);
            m.icon.setContentDescription(options.getTitle());
            m.icon.setVisibility(options.isVisible() ? View.VISIBLE : View.GONE);
            m.icon.setOnClickListener(v -> markerTapped(marker));
            surface.addView(m.icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            markers.add(marker);
            place(m, frame());
            return marker;
        }

        @Implementation
        protected Circle addCircle(CircleOptions options) {
            Circle circle = wrapping(Circle.class);
            Circles c = Shadow.extract(circle);
            c.options = options;
            c.id = "c" + circles.size();
            circles.add(circle);
            return circle;
        }

        @Implementation
        protected void clear() {
            hideWindow();
            for (Marker m : markers) surface.removeView(state(m).icon);
            markers.clear();
            circles.clear();
        }

        @Implementation
        protected void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener listener) {
            cameraChange = listener;
        }

        @Implementation
        protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
            cameraIdle = listener;
        }

        @Implementation
        protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
            mapClick = listener;
        }

        @Implementation
        protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
            markerClick = listener;
        }

        @Implementation
        protected void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            infoWindows = adapter;
        }

        @Implementation
        protected void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
            mapLoaded = callback;
        }

        @Implementation
        protected void setOnMyLocationChangeListener(GoogleMap.OnMyLocationChangeListener listener) {
            myLocationChange = listener;
        }

        /** The my-location layer: it needs the location permission, and follows the device's location service. */
        @Implementation
        protected void setMyLocationEnabled(boolean enabled) {
            Context context = RuntimeEnvironment.getApplication();
            if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
            LocationManager locations = context.getSystemService(LocationManager.class);
            if (myLocation != null) locations.removeUpdates(myLocation);
            myLocation = null;
            if (!enabled) return;
            myLocation = fix -> {
                if (myLocationChange != null) myLocationChange.onMyLocationChange(fix);
            };
            for (String provider : locations.getProviders(true)) {
                locations.requestLocationUpdates(provider, 0, 0, myLocation, Looper.getMainLooper());
            }
        }

        private void placeMarkers() {
            if (surface == null) return;
            Frame frame = frame();
            for (Marker m : markers) place(state(m), frame);
            surface.invalidate();
        }

        /** The icon's anchor (its bottom centre unless the options say otherwise) stands on the marker's place. */
        private static void place(Markers m, Frame frame) {
            Point p = frame.toScreen(m.position);
            Drawable d = m.icon.getDrawable();
            m.icon.setTranslationX(p.x - m.options.getAnchorU() * (d == null ? 0 : d.getIntrinsicWidth()));
            m.icon.setTranslationY(p.y - m.options.getAnchorV() * (d == null ? 0 : d.getIntrinsicHeight()));
        }

        /** A marker's tap: its listener, else (and when the listener leaves it) its info window, centred. */
        private void markerTapped(Marker marker) {
            if (markerClick != null && markerClick.onMarkerClick(marker)) return;
            showWindow(marker);
            moveTo(new CameraPosition(state(marker).position, camera.zoom, camera.tilt, camera.bearing));
        }

        /** A tap on the map (not on the info window, whose views the app reaches itself) closes the window. */
        void tapped(float x, float y) {
            if (window != null && windowRect().contains((int) x, (int) y)) return;
            hideWindow();
            if (mapClick != null) mapClick.onMapClick(frame().fromScreen(x, y));
        }

        /** The adapter's window, else its contents (else the title and snippet) in the map's white frame, as a picture. */
        void showWindow(Marker marker) {
            View view = infoWindows == null ? null : infoWindows.getInfoWindow(marker);
            if (view == null) {
                View contents = infoWindows == null ? null : infoWindows.getInfoContents(marker);
                Markers m = state(marker);
                if (contents == null && m.options.getTitle() == null) return;
                LinearLayout frame = new LinearLayout(surface.getContext());
                frame.setOrientation(LinearLayout.VERTICAL);
                frame.setBackgroundColor(Color.WHITE);
                int pad = Math.round(8 * surface.getResources().getDisplayMetrics().density);
                frame.setPadding(pad, pad, pad, pad);
                if (contents != null) {
                    frame.addView(contents);
                } else {
                    TextView title = new TextView(surface.getContext());
                    title.setText(m.options.getTitle());
                    title.setTypeface(Typeface.DEFAULT_BOLD);
                    frame.addView(title);
                    if (m.options.getSnippet() != null) {
                        TextView snippet = new TextView(surface.getContext());
                        snippet.setText(m.options.getSnippet());
                        frame.addView(snippet);
                    }
                }
                view = frame;
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(surface.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            windowPicture = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(windowPicture));
            window = marker;
            surface.invalidate();
        }

        void hideWindow() {
            window = null;
            windowPicture = null;
            if (surface != null) surface.invalidate();
        }

        /** The window's place: its bottom centre on the marker's info window anchor (the icon's top centre). */
        private Rect windowRect() {
            Markers m = state(window);
            Point p = frame().toScreen(m.position);
            Drawable d = m.icon.getDrawable();
            int iw = d == null ? 0 : d.getIntrinsicWidth();
            int ih = d == null ? 0 : d.getIntrinsicHeight();
            int x = Math.round(p.x + (m.options.getInfoWindowAnchorU() - m.options.getAnchorU()) * iw);
            int y = Math.round(p.y + (m.options.getInfoWindowAnchorV() - m.options.getAnchorV()) * ih);
            return new Rect(x - windowPicture.getWidth() / 2, y - windowPicture.getHeight(), x - windowPicture.getWidth() / 2 + windowPicture.getWidth(), y);
        }

        void drawWindow(Canvas canvas) {
            if (window == null) return;
            Rect r = windowRect();
            canvas.drawBitmap(windowPicture, r.left, r.top, null);
        }
    }

    /** Projection: the frame of the moment it was asked for. */
    @Implements(Projection.class)
    public static class Projections {
        Frame frame;

        @Implementation
        protected Point toScreenLocation(LatLng location) {
            return frame.toScreen(location);
        }

        @Implementation
        protected LatLng fromScreenLocation(Point point) {
            return frame.fromScreen(point.x, point.y);
        }

        @Implementation
        protected VisibleRegion getVisibleRegion() {
            return frame.region();
        }
    }

    /** UiSettings: what the app turns on or off. */
    @Implements(UiSettings.class)
    public static class Settings {
        boolean zoomControls = true;
        boolean compass = true;
        boolean mapToolbar = true;

        @Implementation
        protected void setZoomControlsEnabled(boolean enabled) {
            zoomControls = enabled;
        }

        @Implementation
        protected void setCompassEnabled(boolean enabled) {
            compass = enabled;
        }

        @Implementation
        protected void setMapToolbarEnabled(boolean enabled) {
            mapToolbar = enabled;
        }
    }

    /** Marker: its options, place, tag and info window; one marker equals only itself. */
    @Implements(Marker.class)
    public static class Markers {
        @RealObject Marker real;
        Map map;
        MarkerOptions options;
        LatLng position;
        String id;
        Object tag;
        ImageView icon;

        @Implementation
        protected LatLng getPosition() {
            return position;
        }

        @Implementation
        protected String getId() {
            return id;
        }

        @Implementation
        protected String getTitle() {
            return options.getTitle();
        }

        @Implementation
        protected Object getTag() {
            return tag;
        }

        @Implementation
        protected void setTag(Object value) {
            tag = value;
        }

        @Implementation
        protected void showInfoWindow() {
            map.showWindow(real);
        }

        @Implementation
        protected void hideInfoWindow() {
            if (map.window == real) map.hideWindow();
        }

        @Implementation
        protected boolean isInfoWindowShown() {
            return map.window == real;
        }

        @Implementation
        public boolean equals(Object other) {
            return other == real;
        }

        @Implementation
        public int hashCode() {
            return System.identityHashCode(real);
        }
    }

    /** Circle: its options and tag; one circle equals only itself. */
    @Implements(Circle.class)
    public static class Circles {
        @RealObject Circle real;
        CircleOptions options;
        String id;
        Object tag;

        @Implementation
        protected LatLng getCenter() {
            return options.getCenter();
        }

        @Implementation
        protected double getRadius() {
            return options.getRadius();
        }

        @Implementation
        protected String getId() {
            return id;
        }

        @Implementation
        protected Object getTag() {
            return tag;
        }

        @Implementation
        protected void setTag(Object value) {
            tag = value;
        }

        @Implementation
        public boolean equals(Object other) {
            return other == real;
        }

        @Implementation
        public int hashCode() {
            return System.identityHashCode(real);
        }
    }

    static Map state(GoogleMap map) {
        return Shadow.extract(map);
    }

    static Markers state(Marker marker) {
        return Shadow.extract(marker);
    }

    /**
     * The library's object over a renderer's delegate that serves nothing: its shadow answers the calls the app makes,
     * and any other call fails at once (the library's method that made it is in the trace).
     */
    static <T> T wrapping(Class<T> type) {
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.getParameterCount() != 1 || !c.getParameterTypes()[0].isInterface()) continue;
            Class<?> delegate = c.getParameterTypes()[0];
            Object none = Proxy.newProxyInstance(delegate.getClassLoader(), new Class<?>[]{delegate}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    case "toString": return "the maps stand-in's " + type.getSimpleName();
                    default: throw new UnsupportedOperationException("the maps stand-in serves no such call on " + type.getSimpleName());
                }
            });
            try {
                c.setAccessible(true);
                return type.cast(c.newInstance(none));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(type.getName());
    }
}
