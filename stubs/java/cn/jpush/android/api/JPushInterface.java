/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush Android client is not
 * served by any registry here): the constants and calls the app makes.
 *
 * Device-bound part: delivery. There is no push server here; init() records that push is set up
 * and setAlias()/deleteAlias() keep the alias this device is known by, which the host reads with
 * {@link #getAlias()}. A host delivers a push as JPush does, by a broadcast with one of the ACTION_
 * constants and the EXTRA_ values.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static Context sContext;
    private static String sAlias;

    private JPushInterface() {
    }

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Sets the alias; ignored before init(), as the SDK does. */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        if (sContext != null) {
            sAlias = alias;
        }
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        if (sContext != null) {
            sAlias = null;
        }
    }

    /** The host's part: the alias this device currently has, or null. */
    public static synchronized String getAlias() {
        return sAlias;
    }

    /** Page statistics in the SDK; nothing is counted here. */
    public static void onResume(Context context) {
    }

    /** Page statistics in the SDK; nothing is counted here. */
    public static void onPause(Context context) {
    }
}
