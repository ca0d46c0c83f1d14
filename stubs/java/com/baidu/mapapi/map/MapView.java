/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (not served by any registry
 * here): only the members the app calls. Has no map tiles: it draws its BaiduMap's markers at
 * their projected places around the map centre, the user's location as a dot, and optional zoom
 * buttons. A tap on a marker goes to the map's marker-click listener. After onDestroy() the map
 * is cleared.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;

public final class MapView extends ViewGroup {

    private final BaiduMap mMap = new BaiduMap(this);
    private final LinearLayout mZoomControls;
    private final Paint mLocationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mPaused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLocationPaint.setColor(0xff3385ff);
        mZoomControls = new LinearLayout(context);
        mZoomControls.setOrientation(LinearLayout.VERTICAL);
        mZoomControls.addView(zoomButton(context, "+", 1));
        mZoomControls.addView(zoomButton(context, "-", -1));
        addView(mZoomControls);
    }

    private Button zoomButton(Context context, String text, final int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mMap.getMapStatus().zoom + step));
            }
        });
        return button;
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showZoomControls(boolean show) {
        mZoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /** The map keeps its state while paused, but draws nothing until resumed. */
    public void onResume() {
        mPaused = false;
        invalidate();
    }

    public void onPause() {
        mPaused = true;
    }

    public void onDestroy() {
        mMap.clear();
    }

    int getMapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int getMapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen x and y of a point at the current status. */
    private float[] project(LatLng point) {
        MapStatus status = mMap.getMapStatus();
        double world = 256 * Math.pow(2, status.zoom);
        float x = (float) (getMapWidth() / 2.0
                + (BaiduMap.worldX(point.longitude) - BaiduMap.worldX(status.target.longitude)) * world);
        float y = (float) (getMapHeight() / 2.0
                + (BaiduMap.worldY(point.latitude) - BaiduMap.worldY(status.target.latitude)) * world);
        return new float[]{x, y};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaused) {
            return;
        }
        for (Overlay overlay : mMap.mOverlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap icon = marker.mIcon.getBitmap(getContext());
                if (icon != null) {
                    float[] p = project(marker.mPosition);
                    // The icon's bottom centre sits on the point.
                    canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
                }
            }
        }
        MyLocationData location = mMap.getMyLocationToDraw();
        if (location != null) {
            float[] p = project(new LatLng(location.latitude, location.longitude));
            canvas.drawCircle(p[0], p[1], 8 * getResources().getDisplayMetrics().density, mLocationPaint);
        }
    }

    /**
     * Only taps are handled here: a drag or pinch neither pans nor zooms the map, unlike the Baidu
     * SDK, whose map view moves and zooms under those gestures by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        mMap.onMarkerTapped(marker);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** The topmost marker whose icon covers (x, y), or null. */
    private Marker markerAt(float x, float y) {
        for (int i = mMap.mOverlays.size() - 1; i >= 0; i--) {
            Overlay overlay = mMap.mOverlays.get(i);
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Bitmap icon = marker.mIcon.getBitmap(getContext());
            float[] p = project(marker.mPosition);
            float halfWidth = icon == null ? 20 : icon.getWidth() / 2f;
            float height = icon == null ? 40 : icon.getHeight();
            if (x >= p[0] - halfWidth && x <= p[0] + halfWidth && y >= p[1] - height && y <= p[1]) {
                return marker;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mZoomControls, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = mZoomControls.getMeasuredWidth();
        int h = mZoomControls.getMeasuredHeight();
        mZoomControls.layout(r - l - w, b - t - h, r - l, b - t);
    }
}
