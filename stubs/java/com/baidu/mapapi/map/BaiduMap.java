/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (not served by any registry
 * here): only the members the app calls. Keeps the map status (centre, zoom 4-21), the overlays
 * and markers added, the user's location data, and the marker-click listener; its MapView draws
 * them (Web Mercator, 256 px tiles) and reports taps on markers. Status changes apply at once.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final MapView mView;
    final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private OnMarkerClickListener mMarkerClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        changed();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        changed();
    }

    /** The location to draw: set and enabled, else null. */
    MyLocationData getMyLocationToDraw() {
        return mMyLocationEnabled ? mMyLocationData : null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        LatLng target = mStatus.target;
        float zoom = mStatus.zoom;
        if (update.mBounds != null) {
            LatLngBounds b = update.mBounds;
            target = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
                    (b.northeast.longitude + b.southwest.longitude) / 2);
            zoom = fitZoom(b);
        }
        if (update.mTarget != null) {
            target = update.mTarget;
        }
        if (update.mZoom != null) {
            zoom = update.mZoom;
        }
        mStatus = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        changed();
    }

    /** The largest zoom at which the bounds fit in the view. */
    private float fitZoom(LatLngBounds bounds) {
        int width = Math.max(1, mView.getMapWidth());
        int height = Math.max(1, mView.getMapHeight());
        double dx = worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude);
        double dy = worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude);
        // dx and dy are fractions of the world; at zoom z the world is 256 * 2^z px wide.
        double zx = dx <= 0 ? MAX_ZOOM : Math.log(width / (256 * dx)) / Math.log(2);
        double zy = dy <= 0 ? MAX_ZOOM : Math.log(height / (256 * dy)) / Math.log(2);
        return (float) Math.floor(Math.min(zx, zy));
    }

    public void clear() {
        mOverlays.clear();
        changed();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        mOverlays.add(overlay);
        changed();
        return overlay;
    }

    /** Tells the listener about a tap on marker; false when there is none or it declines. */
    boolean onMarkerTapped(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    void changed() {
        mView.invalidate();
    }

    /** Longitude as a fraction of the world's width from its west edge. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height from its north edge (Mercator). */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
