/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not served by any
 * registry here): only the members the app calls.
 *
 * Device-bound part: the fix. This stand-in has no GPS or network locator; the host sets the
 * current fix with {@link #setLocation(BDLocation)}. start() delivers the current fix, if any, to
 * the client's listeners on the main looper; a fix set later goes to every started client that
 * still wants one (all of them with scanSpan >= 1000 ms, one-shot clients only before their first
 * fix). Without a fix nothing is delivered, as when a device cannot locate.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<LocationClient> STARTED = new ArrayList<>();
    private static BDLocation sLocation;

    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final List<BDAbstractLocationListener> mAbstractListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private boolean mDelivered;

    public LocationClient(Context context) {
    }

    /**
     * The host's part: sets the device's current fix (null: none) and delivers it to the started
     * clients that want one.
     */
    public static void setLocation(BDLocation location) {
        List<LocationClient> clients;
        synchronized (STARTED) {
            sLocation = location;
            clients = new ArrayList<>(STARTED);
        }
        if (location != null) {
            for (LocationClient client : clients) {
                client.deliver(location);
            }
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mAbstractListeners.contains(listener)) {
            mAbstractListeners.add(listener);
        }
    }

    public void start() {
        BDLocation location;
        synchronized (STARTED) {
            if (!mStarted) {
                mStarted = true;
                mDelivered = false;
                STARTED.add(this);
            }
            location = sLocation;
        }
        if (location != null) {
            deliver(location);
        }
    }

    public void stop() {
        synchronized (STARTED) {
            mStarted = false;
            STARTED.remove(this);
        }
    }

    private void deliver(final BDLocation location) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (STARTED) {
                    if (!mStarted || (mDelivered && mOption.mScanSpan < 1000)) {
                        return;
                    }
                    mDelivered = true;
                }
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
                for (BDAbstractLocationListener listener : new ArrayList<>(mAbstractListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
