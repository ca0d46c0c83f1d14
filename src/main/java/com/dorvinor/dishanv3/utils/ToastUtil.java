package com.dorvinor.dishanv3.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorvinor.dishanv3.BaseApplication;

/**
 * Short toasts on the application context. Network callbacks call show from OkHttp's threads, so
 * the toast is always posted to the main thread.
 */
public class ToastUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        show(BaseApplication.getInstance().getResources().getString(resId));
    }

    public static void showToast(String msg) {
        show(msg);
    }

    /**
     * A notice stays longer than a short toast.
     */
    public static void showNotice(final String msg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
