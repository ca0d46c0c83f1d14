/*
 * Builds the app's server URLs as static strings when the class loads. They start from a host
 * taken from the "dishan.host" system property, or the third HOST_ARRAY entry when it is unset.
 * Derived strings are concatenated once, so reassigning a public field such as BASE_HOST later
 * does not change URLs already built. getServiceUrl prefers the current city's URL and otherwise
 * uses the shared default city model, which setUrl can change. isOwnHost tells whether a URL
 * points at one of these hosts.
 */
package com.dorvinor.dishanv3.service;

import android.net.Uri;

import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.CityItemModel;

public class UrlConfig {
    public static String TEST_APK_DOWNLOAD_URL = "http://192.168.1.99:8080/DI2017/version/dishan.apk";
    public static String TEST_FILE = "http://192.168.1.99:8080/DI2017/app/index.html?t=" + System.currentTimeMillis() + "#/";
    public static String TEST_UPLOAD_URL = "http://192.168.1.99:8080/DI/UploadFileServlet";
    public static CityItemModel TEST_CITY_MODEL = new CityItemModel("194", "1", "1",
            "350200", "350000", "厦门市", "http://203.0.113.20:8080/DI/DI2017");

    public static final String[] HOST_ARRAY = {"www.mealnet.example", "www.lunchhub.example", "203.0.113.10"};

    /**
     * Both BASE_HOST and IP read the same property with the same default, so they hold the same
     * value unless one is reassigned.
     */
    public static String BASE_HOST = System.getProperty("dishan.host", HOST_ARRAY[2]);
    public static String IP = System.getProperty("dishan.host", HOST_ARRAY[2]);
    public static String PROTOCOL = "http://";
    public static String PATH = "/DI/DI2017";
    public static String APK_DOWNLOAD_URL = PROTOCOL + BASE_HOST + "/DI2017/version/dishan.apk";
    /**
     * The timestamp query value is taken once at class load and stays the same for the rest of the
     * process.
     */
    public static String ON_LINE_FILE = PROTOCOL + BASE_HOST + "/DI/app/index.html?t=" + System.currentTimeMillis() + "#/";
    /**
     * Unlike the other URLs, this one uses HTTPS on port 8043 on the second HOST_ARRAY entry and
     * does not depend on BASE_HOST.
     */
    public static String ON_LINE_SECKILL_FILE = "https://" + HOST_ARRAY[1] + ":8043/DI/wx3/diweb?to=";
    public static String ONLINE_UPLOAD_URL = PROTOCOL + BASE_HOST + "/DI/UploadFileServlet";
    public static final String WX_SHARE_BASE_URL = "HTTP://" + BASE_HOST + "/DI/wx3/redirectV3.html";

    /**
     * The URL of this default city is PROTOCOL + BASE_HOST + PATH. getServiceUrl falls back to it,
     * and CommomParams falls back to its district id.
     */
    public static CityItemModel DEFAULT_CITY_MODEL = new CityItemModel("194", "1", "1",
            "350200", "350000", "厦门市", PROTOCOL + BASE_HOST + PATH);


    /**
     * Changes the single shared default city model, so later getServiceUrl calls without a current
     * city URL go to the new URL.
     */
    public static void setUrl(String url) {
        DEFAULT_CITY_MODEL.setUrl(url);
    }

    static String getServiceUrl() {
        String serviceUrl;
        if (BaseApplication.getmCurrCity() != null && BaseApplication.getmCurrCity().getUrl() != null) {
            serviceUrl = BaseApplication.getmCurrCity().getUrl();
        } else {
            serviceUrl = DEFAULT_CITY_MODEL.getUrl();
        }
        return serviceUrl;
    }

    /**
     * Whether url is on one of the app's own hosts or on its server's: only their pages are kept in
     * the web views with the JS bridges.
     */
    public static boolean isOwnHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        if (host.equalsIgnoreCase(Uri.parse(PROTOCOL + BASE_HOST).getHost())
                || host.equalsIgnoreCase(Uri.parse(getServiceUrl()).getHost())) {
            return true;
        }
        for (String own : HOST_ARRAY) {
            if (host.equalsIgnoreCase(own)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always the upload URL built from BASE_HOST at class load; the current city does not affect
     * it.
     */
    static String getUploadUrl() {
        return ONLINE_UPLOAD_URL;
    }

    /**
     * Returns the full web page URL with its load-time timestamp, not a bare host.
     */
    public static String getHost() {
        return ON_LINE_FILE;
    }

    public static String getSeckillHost() {
        return ON_LINE_SECKILL_FILE;
    }

    public static CityItemModel getDefaultCityModel() {
        return DEFAULT_CITY_MODEL;
    }

    public static String getApkDownloadUrl() {
        return APK_DOWNLOAD_URL;
    }
}
