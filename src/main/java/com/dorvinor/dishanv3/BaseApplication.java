package com.dorvinor.dishanv3;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorvinor.dietinternet.wxapi.WxSdkConfig;
import com.dorvinor.dishanv3.constants.SharePreferenceConst;
import com.dorvinor.dishanv3.location.BdLocationListener;
import com.dorvinor.dishanv3.model.CfItemModel;
import com.dorvinor.dishanv3.model.CityItemModel;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.SelectTermItemModel;
import com.dorvinor.dishanv3.model.SelectionItemModel;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.dorvinor.dishanv3.systemService.AlarmService;
import com.dorvinor.dishanv3.utils.SharepreferenceUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.dorvinor.activity.SessionCallback;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * The application and the app's global state: the logged-in user, the current city, pickup
 * terminal (term), dining hall (cf) and meal type, the last location fix, and what one screen
 * leaves for the next. The user, the city and the term survive a restart: the user in the
 * user_info preferences (SharepreferenceUtil), the city and the term as JSON in base_info. The rest
 * lives as long as the process.
 */
public class BaseApplication extends Application {

    private static BaseApplication mInstance;

    /**
     * 当前定位城市名称（百度定位）
     */
    public static String mLocationCityName;
    /**
     * Set once the start screen has moved requests to UrlConfig.IP.
     */
    public static boolean validHost;

    private static final String SP_BASE_INFO = "base_info";
    private static final String SP_CURR_TERM = "curr_term";
    /**
     * JPush tags alias calls with a sequence number; one number serves all of this app's calls.
     */
    private static final int JPUSH_SEQUENCE = 1;

    private static UserModel mUser;
    private static CityItemModel mCurrCity;
    private static TermItemModel mCurrTerm;
    private static CfItemModel mCurrCf;
    private static String mMealtypeid;
    private static String mMealtypename;
    private static Map<String, MealtypeItemModel> mMealtypeMap;
    private static DiLocation mDiLocation;
    private static String mOrderId;
    private static List<SelectionItemModel> mThird;
    private static String mFrom;
    private static String mCarChannel;
    private static Map<String, String> mOrderLimit;
    private static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        ARouter.init(this);

        mWxApi = WXAPIFactory.createWXAPI(this, WxSdkConfig.APP_ID, true);
        mWxApi.registerApp(WxSdkConfig.APP_ID);

        JPushInterface.init(this);

        // A new process starts from what was stored: user, city, term and car channel; the rest
        // starts empty.
        mUser = JSON.parseObject(SharepreferenceUtil.getUser(), UserModel.class);
        mCurrCity = JSON.parseObject(getBaseInfo().getString(SharePreferenceConst.LAST_LOGIN_CITY, null), CityItemModel.class);
        mCurrTerm = JSON.parseObject(getBaseInfo().getString(SP_CURR_TERM, null), TermItemModel.class);
        mCarChannel = getBaseInfo().getString(SharePreferenceConst.CAR_CHANNEL, null);
        mCurrCf = null;
        mMealtypeid = null;
        mMealtypename = null;
        mMealtypeMap = null;
        mDiLocation = new DiLocation();
        mOrderId = null;
        mThird = null;
        mFrom = null;
        mOrderLimit = new HashMap<>();
        mLocationCityName = null;
        validHost = false;
        // The other versions' screens read the server's settings from the start.
        HttpClient.execute(ApiRequests.createSessionRequest(), new SessionCallback());
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    private static SharedPreferences getBaseInfo() {
        return mInstance.getSharedPreferences(SP_BASE_INFO, Context.MODE_PRIVATE);
    }

    /*--------------------------------- user ---------------------------------*/

    public static UserModel getmUser() {
        return mUser;
    }

    /**
     * Stores the user in user_info; null (logout) removes it and drops the user's push alias.
     */
    public static void setmUser(UserModel user) {
        mUser = user;
        if (user == null) {
            SharepreferenceUtil.removeUser();
            unRegisterJPush();
        } else {
            SharepreferenceUtil.putUser(JSON.toJSONString(user));
        }
    }

    /**
     * Logged in means a user with a token.
     */
    public static boolean checkUserLogin() {
        return mUser != null && !TextUtils.isEmpty(mUser.getToken());
    }

    /*--------------------------------- city ---------------------------------*/

    /**
     * Until a city is chosen the current city is the default one, so the city screen can switch.
     */
    public static CityItemModel getmCurrCity() {
        return mCurrCity != null ? mCurrCity : UrlConfig.getDefaultCityModel();
    }

    public static void setmCurrCity(CityItemModel city) {
        mCurrCity = city;
        getBaseInfo().edit().putString(SharePreferenceConst.LAST_LOGIN_CITY, JSON.toJSONString(city)).apply();
    }

    /*--------------------------------- term ---------------------------------*/

    public static TermItemModel getmCurrTerm() {
        return mCurrTerm;
    }

    /**
     * Makes term the current term and stores it. A null term re-reads the stored one: the main
     * screen passes null when it starts, so it shows the term chosen last (also the one
     * ChangeTermActivity sets just before it restarts the main screen).
     */
    public static void setmCurrTerm(Context context, TermItemModel term) {
        SharedPreferences sp = context.getSharedPreferences(SP_BASE_INFO, Context.MODE_PRIVATE);
        if (term == null) {
            mCurrTerm = JSON.parseObject(sp.getString(SP_CURR_TERM, null), TermItemModel.class);
        } else {
            mCurrTerm = term;
            sp.edit().putString(SP_CURR_TERM, JSON.toJSONString(term)).apply();
        }
    }

    public static void clearTerm() {
        mCurrTerm = null;
        getBaseInfo().edit().remove(SP_CURR_TERM).apply();
    }

    /**
     * The current term in the shape of a user's selected term.
     */
    public static SelectTermItemModel getTerm() {
        if (mCurrTerm == null) {
            return null;
        }
        SelectTermItemModel term = new SelectTermItemModel();
        term.setSelecttermid(mCurrTerm.getTermid());
        term.setSelecttermname(mCurrTerm.getTermname());
        term.setSelectterminaladd(mCurrTerm.getSelectterminaladd());
        return term;
    }

    /*--------------------------------- dining hall, meal type ---------------------------------*/

    public static CfItemModel getmCurrCf() {
        return mCurrCf;
    }

    public static void setmCurrCf(Context context, CfItemModel cf) {
        mCurrCf = cf;
    }

    /**
     * The selections of a meal type, left by the home or Plus dialog for ThirdChosenActivity.
     */
    public static List<SelectionItemModel> getThird() {
        return mThird;
    }

    public static void setThird(Context context, List<SelectionItemModel> third) {
        mThird = third;
    }

    /**
     * "1" when the selection screen was opened from a coupon, so it loads its list itself.
     */
    public static String getFrom() {
        return mFrom;
    }

    public static void setFrom(String from) {
        mFrom = from;
    }

    public static String getmMealtypeid() {
        return mMealtypeid;
    }

    public static void setmMealtypeid(String mealtypeid) {
        mMealtypeid = mealtypeid;
    }

    public static String getmMealtypename() {
        return mMealtypename;
    }

    public static void setmMealtypename(String mealtypename) {
        mMealtypename = mealtypename;
    }

    /**
     * Meal types by code, null until MealtypeProxy has loaded them.
     */
    public static Map<String, MealtypeItemModel> getMealtypeMap() {
        return mMealtypeMap;
    }

    public static void setMealtypeMap(Map<String, MealtypeItemModel> mealtypeMap) {
        mMealtypeMap = mealtypeMap;
    }

    /*--------------------------------- car, order ---------------------------------*/

    /**
     * The channel of the items in the car; a different channel empties the car first.
     */
    public static String getCarChannel() {
        return mCarChannel;
    }

    public static void setCarChannel(String channel) {
        mCarChannel = channel;
        getBaseInfo().edit().putString(SharePreferenceConst.CAR_CHANNEL, channel).apply();
    }

    /**
     * Most items of a meal type per day, as the menu sent it; null when unknown.
     */
    public static String getOrderLimit(String mealtype) {
        return mOrderLimit.get(mealtype);
    }

    public static void setOrderLimit(String mealtype, String limit) {
        mOrderLimit.put(mealtype, limit);
    }

    /**
     * The order being paid, kept while a payment app is in front.
     */
    public static String getOrderId() {
        return mOrderId;
    }

    public static void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    /**
     * Shrinks the first character (the currency sign) to 75%.
     */
    public static Spannable changeOneSize(String text) {
        Spannable span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /*--------------------------------- location ---------------------------------*/

    /**
     * Never null; latitude and longitude stay null until a location fix.
     */
    public static DiLocation getDiLocation() {
        return mDiLocation;
    }

    public static void setDiLocation(DiLocation diLocation) {
        mDiLocation = diLocation;
    }

    /**
     * Asks Baidu location for one fix. BdLocationListener stores it (setDiLocation) and sends the
     * local broadcast com.dorvinor.dishanv3.bdLocationSuccess, or a failure broadcast after its
     * timeout.
     */
    public static void initLocation() {
        LocationClient locationClient = new LocationClient(mInstance);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BdLocationListener(locationClient, mInstance));
        locationClient.start();
    }

    /*--------------------------------- push, alarm, wechat ---------------------------------*/

    /**
     * Ties push messages to the logged-in user by an alias of the account number.
     */
    public static void registerJPush() {
        if (checkUserLogin()) {
            JPushInterface.setAlias(mInstance, JPUSH_SEQUENCE, mUser.getAccountno());
        }
    }

    /**
     * Drops the alias, so the previous user's messages stop before another user logs in.
     */
    public static void unRegisterJPush() {
        JPushInterface.deleteAlias(mInstance, JPUSH_SEQUENCE);
    }

    /**
     * AlarmService reads the stored alarms and schedules the next one.
     */
    public static void setAlarm() {
        mInstance.startService(new Intent(mInstance, AlarmService.class));
    }

    public static IWXAPI getWxApi() {
        return mWxApi;
    }

    /**
     * A location fix, kept as text because it is sent as request parameters.
     */
    public static class DiLocation {
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = String.valueOf(latitude);
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = String.valueOf(longitude);
        }
    }
}
