/*
 * Stand-in for bga-qrcode 1.2.x's cn.bingoogolapple.qrcode.core.QRCodeView (not served by any
 * registry here): only the members the app calls.
 *
 * Device-bound part: the camera. This stand-in opens no camera; what the camera would read is
 * handed in by the host through {@link #onCameraScanResult(String)}. A text handed in while the
 * camera is started and a recognition pass is running (startSpot) goes to the delegate's
 * onScanQRCodeSuccess and ends the pass, as a decode does in the library; at other times it is
 * dropped. showScanRect() draws the scan frame in the middle of the view.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    protected Delegate mDelegate;
    private boolean mCameraStarted;
    private boolean mSpotting;
    private boolean mScanRectShown;
    private boolean mFlashlightOn;
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setColor(Color.WHITE);
        mRectPaint.setStrokeWidth(BGAQRCodeUtil.dp2px(context, 1));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraStarted = true;
    }

    /** Stops the camera; this also ends a running pass, hides the frame and turns the light off. */
    public void stopCamera() {
        mSpotting = false;
        mFlashlightOn = false;
        mCameraStarted = false;
        hideScanRect();
    }

    public void showScanRect() {
        mScanRectShown = true;
        invalidate();
    }

    private void hideScanRect() {
        mScanRectShown = false;
        invalidate();
    }

    /** Begins a recognition pass (and starts the camera and frame if needed). */
    public void startSpot() {
        if (!mCameraStarted) {
            startCamera();
        }
        showScanRect();
        mSpotting = true;
    }

    public void openFlashlight() {
        if (mCameraStarted) {
            mFlashlightOn = true;
        }
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * The host's part: hands in the text the camera read. Returns whether it was delivered to the
     * delegate (only while the camera runs a recognition pass).
     */
    public boolean onCameraScanResult(String result) {
        if (!mCameraStarted || !mSpotting || mDelegate == null) {
            return false;
        }
        mSpotting = false;
        mDelegate.onScanQRCodeSuccess(result);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScanRectShown) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(new Rect(left, top, left + side, top + side), mRectPaint);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
