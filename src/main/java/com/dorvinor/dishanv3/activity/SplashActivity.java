/*
 * Runs the launch screen that gates the app on privacy consent and first-run status before showing
 * a start banner with a skip countdown. onCreate requests permissions, starts location and empties
 * the car table. It then either waits for the consent dialog, hands off to the guide screen, or
 * calls requestBanner. requestBanner shows a cached or bundled picture and fetches the banner
 * config, whose response is posted on EventBus to onMessageEvent. onMessageEvent swaps the
 * picture, caches the URL and link, downloads the image for the next launch and starts the
 * countdown. Each tick runs through mTimer and mHandler, and when the count runs out route2Main
 * opens the main screen and finishes.
 */
package com.dorvinor.dishanv3.activity;

import android.Manifest;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.broadcastReceiver.LocationSuccessReceiver;
import com.dorvinor.dishanv3.database.CarService;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.fragment.dialogFragment.PrivacyProtocolDialogFragment;
import com.dorvinor.dishanv3.model.HomeTagItemModel;
import com.dorvinor.dishanv3.model.HomeTopicItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.PhotoUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity implements CarService.onCarDataChange, LocationSuccessReceiver.OnLocationReceiveSuccess {

    private TextView mCounrDown;
    private ImageView mAdBanner;

    /**
     * Built in initHandler. It receives message 1 once a second and updates the countdown text on
     * the thread that created it.
     */
    private Handler mHandler;
    /**
     * Drives the countdown. Any path that leaves this screen (route2Main or a banner click)
     * cancels it so no further ticks arrive.
     */
    private Timer mTimer;
    private LocalBroadcastManager mLocalBroadcastManager;
    private LocationSuccessReceiver mLocationSuccessReceiver;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int SETTING_REQUESTCODE = 1;
    /**
     * Countdown length in seconds, used when offline, when the banner response has an unhandled
     * retcode, or when the server interval is negative.
     */
    private static final int DEFAULT_INTER_TIME = 3;

    //广告保存本地key
    private static final String SP_PIC_URL_NAME = "sp_pic_url";
    /**
     * This key and SP_PIC_URL_NAME hold the last banner image URL and link. The stored URL is
     * compared with the next response to decide whether to reload the image.
     */
    private static final String SP_ROUTE_URL_NAME = "sp_route_url";

    private int tryCnt = 0;

    private int LocationFirst = 0;


    private CarService mCarOperateHepler;


    /**
     * Storage, camera and location permissions, all requested together in one dialog.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).statusBarDarkFont(true).init();

        // The permission request is asynchronous, so location start-up and the rest of onCreate
        // run without waiting for the user's answer.
        verifyStoragePermissions(this);

        initLocationSuccess();
        BaseApplication.initLocation();

        mCarOperateHepler = new CarService(getApplicationContext(), this);
        // The car table is emptied on every pass through this screen.
        mCarOperateHepler.clearCarTable();

        // Banner loading starts here only when consent was already stored and this is not the
        // first run. Otherwise the consent dialog's confirm handler or the guide screen takes
        // over.
        if (checkUserComfirm()) {
            if (!checkFirstTime()) {
                requestBanner();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        mLocalBroadcastManager.unregisterReceiver(mLocationSuccessReceiver);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_welcome);

        mCounrDown = (TextView) findViewById(R.id.time_down);
        mAdBanner = (ImageView) findViewById(R.id.ad_banner);
        mCounrDown.setText(String.valueOf(DEFAULT_INTER_TIME) + "s | 跳过");

    }

    @Override
    protected void initListener() {

        mCounrDown.setOnClickListener(this);

    }

    @Override
    protected void requestData() {

    }

    /**
     * Checks only ACCESS_FINE_LOCATION. When it is not granted, the whole PERMISSIONS_STORAGE
     * group is requested under code 1. Any exception is printed and swallowed.
     */
    public void verifyStoragePermissions(Activity activity) {
        try {
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    private void initLocationSuccess() {
        if (mLocationSuccessReceiver == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        mLocationSuccessReceiver = new LocationSuccessReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvinor.dishanv3.bdLocationSuccess");
        mLocalBroadcastManager.registerReceiver(mLocationSuccessReceiver, filter);
    }

    /**
     * Shows a picture at once: the file saved by downloadBanner on an earlier launch, or else the
     * bundled start_page drawable. Then, when online, it asks the server for the banner config.
     * Offline, it starts the default 3-second countdown straight away.
     */
    private void requestBanner() {

        Bitmap bp;
        // 启动页广告
        File mBannerFile = new File(PhotoUtil.getPhotoImgDir(), "IMG_App_banner.jpg");

        if (mBannerFile.exists()) {
            bp = BitmapFactory.decodeFile(mBannerFile.getPath());
        } else {
            bp = CommomUtil.readBitMap(this, R.drawable.start_page);
        }

        mAdBanner.setImageBitmap(bp);

        if (NetworkUtils.isConnected()) {

            // The parsed response is not handled inline but posted to EventBus, where
            // onMessageEvent picks it up on the main thread and branches on retcode.
            ServiceRequest.doRequest(ApiManager.getStartBanner(), StartBannerBean.class, new ServiceRequest.RequestCallback<StartBannerBean>() {
                @Override
                public void onSuccess(StartBannerBean startBannerBean) {
                    EventBus.getDefault().post(startBannerBean);
                }

                @Override
                public void onFail() {

                    // On failure it switches the host to UrlConfig.IP through setUrl. It then
                    // posts a bean with retcode 0 and no src_list, so onMessageEvent takes the
                    // success branch but skips its list block.
                    ToastUtil.show("服务连接异常，请重试");
                    StartBannerBean startBannerBean = new StartBannerBean();
                    startBannerBean.setRetcode(0);
                    setUrl();
                    EventBus.getDefault().post(startBannerBean);

                }
            });
        } else {
            initHandler(DEFAULT_INTER_TIME);
        }
    }

    /**
     * Takes the current city's URL, or the default city's when none is set, and replaces every
     * occurrence of UrlConfig.BASE_HOST with UrlConfig.IP. The result is written back to both the
     * default model and the current city, so later requests use the new host. A URL without
     * BASE_HOST is written back unchanged. Each call also bumps tryCnt and sets
     * BaseApplication.validHost.
     */
    private void setUrl() {
        tryCnt++;

        String sUrl;
        if (BaseApplication.getmCurrCity() != null) {
            sUrl = BaseApplication.getmCurrCity().getUrl();
            Console.log(sUrl);
        } else {
            sUrl = UrlConfig.DEFAULT_CITY_MODEL.getUrl();
        }

        sUrl = sUrl.replace(UrlConfig.BASE_HOST, UrlConfig.IP);

        BaseApplication.validHost = true;

        UrlConfig.DEFAULT_CITY_MODEL.setUrl(sUrl);
        if (BaseApplication.getmCurrCity() != null) {
            BaseApplication.getmCurrCity().setUrl(sUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartBannerBean data) {
        // Retcode 0 shows the banner, 156 switches host and retries once, and any other code just
        // runs the default countdown.
        if (data.getRetcode() == 0) {

            //判断加载哪一欠图片 先加载本地 然后请求网络

            String spLocalUrl = SPUtils.getInstance().getString(SP_PIC_URL_NAME);
            // Only the first entry of src_list is used.
            if (data.getSrc_list() != null && data.getSrc_list().size() > 0) {
                final WeModel item = data.getSrc_list().get(0);
                String newUrl = item.getUrl();
                // The network image is loaded only when no URL is cached or the URL has changed.
                // For an unchanged URL, the picture requestBanner already drew stays.
                if (TextUtils.isEmpty(spLocalUrl) || !spLocalUrl.equals(newUrl)) {//更新广告
                    loadAd(item.getUrl());
                }
                // 下载启动页图片用作广告
                downloadBanner(newUrl);
                // 保存本地广告配置
                setLocalData(item);// 启动页广告地址
                // The interval arrives as a string: "5" gives a 5-second countdown. A non-numeric
                // value is caught here and the default countdown is started instead.
                try {
                    initHandler(Integer.parseInt(item.getInterval()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    initHandler(DEFAULT_INTER_TIME);
                }
                // The banner becomes tappable only when the item has a non-null link.
                if (item.getLink() != null) {
                    mAdBanner.setOnClickListener(new View.OnClickListener() {//网络加载成功图片可点击
                        @Override
                        public void onClick(View v) {
                            // With a countdown running, the tap first cancels it and opens the
                            // main screen, finishing this one. The linked page then opens above
                            // the main screen.
                            if (mTimer != null) {
                                mTimer.cancel();//定时器停止执行
                                route2Main();
                            }

                            String url = item.getLink();
                            if (!TextUtils.isEmpty(url)) {
                                // Links containing "http" open in the web view. Any other
                                // non-empty string is wrapped as a tag link and handed to
                                // Nav.route.
                                if (url.contains("http")) {
                                    Router.route2webview(url);
                                } else {
                                    HomeTagItemModel tagItemModel = new HomeTagItemModel();
                                    tagItemModel.setLink(url);
                                    Nav.route(tagItemModel);
                                }
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }
                                finish();
                            }
                        }
                    });

                }
            } else {
                initHandler(DEFAULT_INTER_TIME);
            }
        } else if (data.getRetcode() == 156 && tryCnt < 1) {
            // Retcode 156 moves requests to the IP host and repeats the whole banner request,
            // which also redraws the placeholder picture.
            setUrl();
            requestBanner();
        } else {
            initHandler(DEFAULT_INTER_TIME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the countdown text skips the wait and goes straight to the main screen.
            case R.id.time_down:
                route2Main();
                break;
        }
    }

    /**
     * The URL saved here is what the next onMessageEvent compares against. The link is stored
     * alongside it.
     */
    private void setLocalData(WeModel weModel) {
        // 广告图片地址
        SPUtils.getInstance().put(SP_PIC_URL_NAME, weModel.getUrl());
        // 广告跳转地址
        SPUtils.getInstance().put(SP_ROUTE_URL_NAME, weModel.getLink());
    }

    /**
     * Fetches the image without showing it. On success, the bitmap is saved under the same file
     * name requestBanner reads, so the new picture appears on the next launch. Both callbacks
     * return false so Glide still finishes its own handling.
     */
    private void downloadBanner(String url) {
        Glide.with(this)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        GlideUtil.saveBitmap(SplashActivity.this, resource, "IMG_App_banner.jpg");
                        return false;
                    }
                })
                .preload();
    }

    /**
     * A negative startSeconds falls back to 3. The handler and timer are rebuilt on each call, and
     * the countdown text fades in when it starts.
     */
    private void initHandler(int startSeconds) {
        int countDownStart = startSeconds > -1 ? startSeconds : DEFAULT_INTER_TIME;

        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        mCounrDown.startAnimation(animation);
        mCounrDown.setVisibility(View.VISIBLE);


        final int finalCountDownStart = countDownStart;
        // A Handler built without a Looper binds to the calling thread. Every caller runs on the
        // main thread, so the text updates in handleMessage are allowed to touch views.
        mHandler = new Handler(new Handler.Callback() {

            private int seconds = finalCountDownStart;

            @Override
            public boolean handleMessage(Message msg) {
                boolean result = false;
                switch (msg.what) {
                    case 1:
                        mCounrDown.setText(String.valueOf(seconds) + "s | 跳过");
                        // Trace with 3: ticks at 0, 1, 2 and 3 seconds show "3s", "2s", "1s" and
                        // "0s". After the fourth tick seconds is -1, so route2Main runs.
                        seconds--;
                        if (seconds < 0) {
                            route2Main();
                        }
                        result = true;
                        break;
                    default:
                        break;
                }
                return result;
            }
        });

        mTimer = new Timer();
        // A delay of 0 makes the starting number appear at once. Later ticks follow every 1000 ms
        // on the Timer's own thread, which only posts a message.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);

    }

    /**
     * Cancelling the timer stops further ticks from calling this again after the screen has
     * finished.
     */
    private void route2Main() {
        Router.route2main();
        if (mTimer != null) {
            mTimer.cancel();
        }
        finish();
    }

    /**
     * Returns true only when "privacy_protovol" is already "1". Otherwise it shows a
     * non-cancelable consent dialog and returns false. Confirming stores the flag and resumes the
     * same first-run and banner steps as onCreate. Cancel does nothing, so the screen stays on the
     * dialog.
     */
    private boolean checkUserComfirm() {
        boolean flag = false;
        String protocolFlag = SPUtils.getInstance().getString("privacy_protovol");
        if (!"1".equals(protocolFlag)) {// 条款方针示例 协议
            PrivacyProtocolDialogFragment ppdf = new PrivacyProtocolDialogFragment();
            ppdf.setCancelable(false);
            ppdf.setOnClickListener(new CommonDialogFragmet.OnClickListener() {
                @Override
                public void onCancelClick(DialogFragment dialogFragment) {

                }

                @Override
                public void onConfirmClick(DialogFragment dialogFragment) {
                    // Passing true makes SPUtils commit the value synchronously instead of
                    // applying it in the background.
                    SPUtils.getInstance().put("privacy_protovol", "1", true);
                    if (!checkFirstTime()) {
                        requestBanner();
                    }
                }
            });
            CommomUtil.showDialog(this, ppdf, "privacy_protocol_dialog", null);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * A null or empty "first_time" means first run. The flag is written before routing, so the
     * guide is shown only once, and the true result stops the banner request.
     */
    private boolean checkFirstTime(){
        boolean flag = false;
        String firstTime = SPUtils.getInstance().getString("first_time");
        if (firstTime == null || firstTime.equals("")) {
            SPUtils.getInstance().put("first_time", "1", true);
            flag = true;
            route2guide();
        }
        return flag;
    }


    /**
     * The guide screen is started first, and this activity finishes 300 ms later.
     */
    private void route2guide() {
        Router.route2guide();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.finish();
            }
        }, 300);
    }

    /**
     * Loads the banner into mAdBanner center-cropped with a cross-fade, replacing the cached or
     * bundled picture shown by requestBanner.
     */
    private void loadAd(String bannerUrl) {

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();

        Glide.with(this)
                .asDrawable()
                .load(bannerUrl)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mAdBanner);
    }

    private void onClickBanner() {
        finish();
    }

    /**
     * Every exit (route2Main, route2guide, banner click) comes through here, so each gets the
     * ImmersionBar teardown and the fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        ImmersionBar.with(this).destroy();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDataChange() {

    }

    /**
     * A location fix only dismisses the loading dialog.
     */
    @Override
    public void onLocationSuccess(@Nullable String curpro, @Nullable String curCity, int distance) {

        hideLoadingDialog();

    }

    /**
     * Banner response body, whose src_list holds the banner entries.
     */
    static class StartBannerBean extends ResponseModel {

        private List<WeModel> src_list;

        public List<WeModel> getSrc_list() {
            return src_list;
        }

        public void setSrc_list(List<WeModel> src_list) {
            this.src_list = src_list;
        }
    }

    /**
     * Banner entry. Its URL and link come from HomeTopicItemModel, and interval adds the countdown
     * length as a string.
     */
    static class WeModel extends HomeTopicItemModel {
        private String interval;

        public String getInterval() {
            return interval;
        }

        public void setInterval(String interval) {
            this.interval = interval;
        }
    }

}
