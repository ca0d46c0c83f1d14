package com.dorvinor.dishanv3.utils;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * Fingerprint check for paying. The listener always hears onAuthenticationStart first, then
 * onNonsupport (no sensor), onEnrollFailed (no fingerprint enrolled) or the system's
 * authentication callbacks. One check runs at a time; cancel stops it.
 */
public class FingerprintManagerUtil {

    private static CancellationSignal mCancellationSignal;

    private FingerprintManagerUtil() {
        throw new UnsupportedOperationException("this class is the utils class");
    }

    public static void startFingerprinterVerification(Context context, FingerprintListenerAdapter listener) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        listener.onAuthenticationStart();
        if (!manager.isHardwareDetected()) {
            listener.onNonsupport();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onEnrollFailed();
            return;
        }
        cancel();
        mCancellationSignal = new CancellationSignal();
        manager.authenticate(null, 0, mCancellationSignal, listener, null);
    }

    public static void cancel() {
        if (mCancellationSignal != null) {
            if (!mCancellationSignal.isCanceled()) {
                mCancellationSignal.cancel();
            }
            mCancellationSignal = null;
        }
    }

    /**
     * The system's authentication callback plus the three steps this util reports itself.
     */
    public static abstract class FingerprintListenerAdapter extends FingerprintManagerCompat.AuthenticationCallback {

        /**
         * 开始验证
         */
        public abstract void onAuthenticationStart();

        /**
         * 设备不支持指纹
         */
        public abstract void onNonsupport();

        /**
         * 未录入指纹
         */
        public abstract void onEnrollFailed();
    }
}
