// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView. Nothing is rendered: it keeps the camera, the overlays, the settings and
 * the listeners. Each camera move updates the camera at once and then, posted to the main looper,
 * calls onCameraChange and onCameraChangeFinish. Taps are delivered with performMarkerClick,
 * performMapClick and performMapLongClick.
 */
public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 3f, MAX_ZOOM = 19f;
    /** Used when the view has no size yet. */
    static final int DEFAULT_W = 1080, DEFAULT_H = 1920;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private boolean loaded;

    private OnCameraChangeListener cameraListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    //---------------------------------------------------------------- overlays

    public Marker addMarker(MarkerOptions o) {
        Marker m = new Marker(markers, o);
        markers.add(m);
        return m;
    }

    /** The markers on the map now (a copy). */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions o) {
        Polyline p = new Polyline(polylines);
        polylines.add(p);
        return p;
    }

    /** The polylines on the map now (a copy). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    //---------------------------------------------------------------- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void animateCamera(CameraUpdate u) {
        animateCamera(u, null);
    }

    public void animateCamera(CameraUpdate u, final CancelableCallback cb) {
        camera = apply(u);
        final CameraPosition pos = camera;
        main.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener l = cameraListener;
                if (l != null) {
                    l.onCameraChange(pos);
                    l.onCameraChangeFinish(pos);
                }
                if (cb != null) cb.onFinish();
            }
        });
    }

    private CameraPosition apply(CameraUpdate u) {
        LatLng target = camera.target;
        float zoom = camera.zoom;
        switch (u.kind) {
            case CameraUpdate.NEW_LATLNG:
                if (u.latLng != null) target = u.latLng;
                break;
            case CameraUpdate.NEW_LATLNG_ZOOM:
                if (u.latLng != null) target = u.latLng;
                zoom = u.zoom;
                break;
            case CameraUpdate.ZOOM_TO:
                zoom = u.zoom;
                break;
            case CameraUpdate.ZOOM_BY:
                zoom += u.zoom;
                break;
            case CameraUpdate.NEW_BOUNDS_RECT:
                return fit(u);
            default:
                break;
        }
        return new CameraPosition(target, clampZoom(zoom), 0f, 0f);
    }

    /** The camera that shows the bounds inside the view minus the paddings. */
    private CameraPosition fit(CameraUpdate u) {
        int w = viewWidth(), h = viewHeight();
        double availW = w - u.left - u.right, availH = h - u.top - u.bottom;
        int left = u.left, top = u.top;
        if (availW <= 0 || availH <= 0) {
            availW = w;
            availH = h;
            left = 0;
            top = 0;
        }
        LatLng sw = u.bounds.southwest, ne = u.bounds.northeast;
        double dx = Projection.worldX(ne.longitude, 256) - Projection.worldX(sw.longitude, 256);
        double dy = Projection.worldY(sw.latitude, 256) - Projection.worldY(ne.latitude, 256);
        double zx = dx > 0 ? Math.log(availW / dx) / Math.log(2) : MAX_ZOOM;
        double zy = dy > 0 ? Math.log(availH / dy) / Math.log(2) : MAX_ZOOM;
        float zoom = clampZoom((float) Math.min(zx, zy));
        double world = Projection.worldSize(zoom);
        double cx = (Projection.worldX(sw.longitude, world) + Projection.worldX(ne.longitude, world)) / 2;
        double cy = (Projection.worldY(sw.latitude, world) + Projection.worldY(ne.latitude, world)) / 2;
        // The bounds' centre goes to the centre of the padded rectangle.
        double tx = cx - (left + availW / 2 - w / 2);
        double ty = cy - (top + availH / 2 - h / 2);
        return new CameraPosition(new LatLng(Projection.latOf(ty, world), Projection.lngOf(tx, world)), zoom, 0f, 0f);
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    int viewWidth() {
        int w = view == null ? 0 : view.getWidth();
        return w > 0 ? w : DEFAULT_W;
    }

    int viewHeight() {
        int h = view == null ? 0 : view.getHeight();
        return h > 0 ? h : DEFAULT_H;
    }

    //---------------------------------------------------------------- settings

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int t) {
        mapType = t;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle s) {
        myLocationStyle = s;
    }

    public void setLocationSource(LocationSource s) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = s;
        if (s != null && myLocationEnabled) s.activate(myLocationSink);
    }

    /** Enabling activates the location source (if any); disabling deactivates it. */
    public void setMyLocationEnabled(boolean b) {
        if (b == myLocationEnabled) return;
        myLocationEnabled = b;
        if (locationSource == null) return;
        if (b) locationSource.activate(myLocationSink);
        else locationSource.deactivate();
    }

    private final LocationSource.OnLocationChangedListener myLocationSink = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
        }
    };

    //---------------------------------------------------------------- listeners

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
        mapLongClickListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    /** If the map has already loaded, the new listener is called once, posted to the main looper. */
    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        mapLoadedListener = l;
        if (loaded && l != null) postLoaded();
    }

    /** A tap on a marker: returns what the listener returned (false without a listener). */
    public boolean performMarkerClick(Marker m) {
        OnMarkerClickListener l = markerClickListener;
        return l != null && m != null && !m.isRemoved() && l.onMarkerClick(m);
    }

    /** A tap on the map at a point. */
    public void performMapClick(LatLng ll) {
        if (mapClickListener != null) mapClickListener.onMapClick(ll);
    }

    /** A long press on the map at a point. */
    public void performMapLongClick(LatLng ll) {
        if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(ll);
    }

    /** MapView calls this after its first layout. */
    void onViewLaidOut() {
        if (loaded) return;
        loaded = true;
        postLoaded();
    }

    private void postLoaded() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
            }
        });
    }

    /** MapView.onDestroy: deactivates the location source and drops pending callbacks. */
    void destroy() {
        main.removeCallbacksAndMessages(null);
        if (myLocationEnabled && locationSource != null) locationSource.deactivate();
        myLocationEnabled = false;
    }
}
