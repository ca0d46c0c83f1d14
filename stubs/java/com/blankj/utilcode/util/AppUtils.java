/*
 * Stand-in for utilcode's com.blankj.utilcode.util.AppUtils (com.blankj:utilcode 1.30.x, built
 * on androidx, so not used here): only the members the app calls.
 */
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /** The versionName of this app's package, or "" when the package manager has none. */
    public static String getAppVersionName() {
        Application app = Utils.getApp();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info == null || info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
