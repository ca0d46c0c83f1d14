/*
 * Static helpers used across the app's screens. Text is masked or URL-coded with UTF-8 by default.
 * Version code and device id are read from the application instance, and WeChat presence is
 * reported as "1" or "0". Soft keyboard and dialog helpers act on an Activity or FragmentActivity
 * passed in, and the showCommonDialog overloads build their dialog and hand it to showDialog.
 */
package com.dorvinor.dishanv3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Helpers shared by the screens: url coding, version and device info, soft keyboard and dialogs.
 */
public class CommomUtil {

    private static final String DEFAULT_CHARSET = "utf-8";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * 手机号中间四位替换为*，如 13812345678 -> 138****5678
     */
    public static String PhoneReplaceStar(String phone) {
        // The pattern matches any run of 11 digits, so text with no such run comes back unchanged,
        // and a null phone throws NullPointerException.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static String encode(String text) {
        return encode(text, DEFAULT_CHARSET);
    }

    /**
     * URL-encodes text; if the charset is unknown the text is returned unchanged.
     */
    public static String encode(String text, String charset) {
        try {
            // URLEncoder writes a space as "+" and other unsafe bytes as %XX in the given charset.
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }

    public static String decode(String text) {
        return decode(text, DEFAULT_CHARSET);
    }

    public static String decode(String text, String charset) {
        try {
            // A malformed % escape makes URLDecoder throw IllegalArgumentException, which is not
            // caught here.
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * The system's ANDROID_ID of this device.
     */
    public static String getDeviceId() {
        // The value is read through the application instance, so no screen context is needed.
        return Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The installed version code as text, e.g. "35".
     */
    public static String getVersin() {
        return String.valueOf(getVersionCode(BaseApplication.getInstance()));
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 marks that the package could not be found.
            return 0;
        }
    }

    /**
     * "1" when the WeChat app is installed, else "0"; handed to web pages as is.
     */
    public static String isWeChatAppInstalled(Context context) {
        try {
            // Only the thrown NameNotFoundException tells that the package is absent; the returned
            // info is not used.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return "1";
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * Reads a bundled image with RGB_565, half the memory of ARGB_8888, for full-screen
     * backgrounds.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // decodeStream returns null when the resource cannot be decoded, and that null goes to
            // the caller.
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                // Closing in finally releases the resource stream whether decoding returns or
                // throws.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Focus is requested first so that the keyboard, forced visible for this window, types
        // into this field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token belongs to the whole window, so the keyboard is hidden whichever
        // view holds focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Shows the dialog on the activity behind context; bd, when given, becomes its arguments.
     */
    public static void showDialog(Context context, DialogFragment dialogFragment, String tag, @Nullable Bundle bd) {
        if (bd != null) {
            dialogFragment.setArguments(bd);
        }
        // The cast requires context to be a FragmentActivity; any other context throws
        // ClassCastException.
        dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), tag);
    }

    /**
     * A confirm/cancel dialog with message as its content.
     */
    public static void showCommonDialog(Context context, String message, CommonDialogFragmet.OnClickListener listener, @Nullable String tag) {
        CommonDialogFragmet dialogFragmet = new CommonDialogFragmet();
        Bundle bd = new Bundle();
        // The message travels in the arguments bundle under the key "content".
        bd.putString("content", message);
        // The listener is set on the instance itself, not through the bundle.
        dialogFragmet.setOnClickListener(listener);
        showDialog(context, dialogFragmet, tag, bd);
    }

    public static void showCommonDialog(Context context, int message, CommonDialogFragmet.OnClickListener listener, @Nullable String tag) {
        // Resolves the string resource, then delegates to the String overload.
        showCommonDialog(context, context.getResources().getString(message), listener, tag);
    }
}
