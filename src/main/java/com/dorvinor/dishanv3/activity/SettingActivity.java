/*
 * Settings screen. initView binds the rows, shows the app's version name and styles the system
 * bars, and initListener sends every row click to onClick. onClick opens the alarm screen, the
 * options screen (routing to login first if needed), the about page, a version check or the phone
 * dialer, or clears the cache. onCreate reads mDataClean after super.onCreate, so the cache-size text depends on that
 * view being bound by then. Any failure there is only logged.
 */
package com.dorvinor.dishanv3.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.HomeFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NewVersionDialogFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.DataCleanUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/setting")
public class SettingActivity extends BaseActivity {
    private TextView mToAlarm, mToOption, mCallPhone, mAboutUs, mCheckVersion, mCurVersion;
    private RelativeLayout mDataClean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The cache size comes back as ready-made display text and is written into the
            // clear-cache row.
            String s = DataCleanUtil.getTotalCacheSize(this);
            ((TextView) mDataClean.findViewById(R.id.cache_data)).setText(s);
            Console.log(getClass().getName(), s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        mToAlarm = (TextView) findViewById(R.id.user_alarm);
        mToOption = (TextView) findViewById(R.id.user_option);
        mCallPhone = (TextView) findViewById(R.id.company_phone);
        mAboutUs = (TextView) findViewById(R.id.about_dorvinor);
        mCheckVersion = (TextView) findViewById(R.id.version_update);
        mCurVersion = (TextView) findViewById(R.id.cur_version);
        mDataClean = (RelativeLayout) findViewById(R.id.clear_cache);

        // Shows the installed app's version name.
        mCurVersion.setText(AppUtils.getAppVersionName());

        // Paints the status and navigation bars white and asks for dark status-bar text.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)//原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，
                // 如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .init();
    }

    @Override
    protected void initListener() {
        mToAlarm.setOnClickListener(this);
        mToOption.setOnClickListener(this);
        mCallPhone.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mCheckVersion.setOnClickListener(this);
        mDataClean.setOnClickListener(this);
    }

    @Override
    protected void requestData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_alarm:
                Router.route2alarm();
                break;
            case R.id.user_option:
                // A user who is not logged in goes to the "LK_LOGIN" route instead of the options
                // screen.
                if (!BaseApplication.checkUserLogin()) {
                    Nav.route("LK_LOGIN");
                } else Router.route2option();
                break;
            case R.id.about_dorvinor:
                WebPathConfig.router2webView(WebPathConfig.path2about());
                break;
            case R.id.version_update:
                showVersionDialog();
                break;
            case R.id.clear_cache:
                try {
                    DataCleanUtil.clearAllCache(this);
                    ((TextView) mDataClean.findViewById(R.id.cache_data)).setText(DataCleanUtil.getTotalCacheSize(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.company_phone:
                // The number dialled is whatever text the row displays, so changing the label
                // changes the number.
                String phone = mCallPhone.getText().toString();
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but places no call.
                    // FLAG_ACTIVITY_NEW_TASK starts it as a new task, and a SecurityException is
                    // only logged, as is a missing dialer app.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (SecurityException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Compares the server's versionid with the local version as integers. For example, a server
     * "12" against a local "12" shows the up-to-date toast, while "13" opens the dialog. A missing
     * model or versionid also shows the toast.
     */
    private void showVersionDialog() {
        if (HomeFragment.localVersionModel == null ||
                HomeFragment.localVersionModel.getVersionid() == null ||
                Integer.parseInt(HomeFragment.localVersionModel.getVersionid()) <= Integer.parseInt(CommomUtil.getVersin())) {
            ToastUtil.show("当前已是最新版本");
            return;
        }
        // Both static download URLs are overwritten only when the server sent a non-empty url;
        // otherwise their existing values stay.
        if (!TextUtils.isEmpty(HomeFragment.localVersionModel.getUrl())) {
            UrlConfig.APK_DOWNLOAD_URL = HomeFragment.localVersionModel.getUrl();
            UrlConfig.TEST_APK_DOWNLOAD_URL = HomeFragment.localVersionModel.getUrl();
        }
        NewVersionDialogFragment nvdf = new NewVersionDialogFragment();
        Bundle bd = new Bundle();
        // The dialog receives the model under "version_info" and is shown with the tag
        // "version_update".
        bd.putSerializable("version_info", HomeFragment.localVersionModel);
        CommomUtil.showDialog(this, nvdf, "version_update", bd);
    }
}
