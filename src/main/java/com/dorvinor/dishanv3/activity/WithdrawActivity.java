/*
 * Withdrawal screen: the user picks a payout channel and one of six fixed amounts, and the
 * withdraw button sends them through ApiManager.BonusWithdraw. Clicks go through onClick into
 * choosetype, the changebtn methods and checkBtn, which fill the request fields mModel, mAmount
 * and mOpenid. For channel "2", the first press opens a WxAuthDialogFragment instead of sending,
 * and later presses use the openid stored under "wx_openid". The response is posted on EventBus
 * and handled by onMessageEvent on the main thread. onNewIntent and onResumeFragments use the
 * static flag to dismiss that dialog and call autoRefresh.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.fragment.dialogFragment.WxAuthDialogFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.webview.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/withdraw")
public class WithdrawActivity extends BaseRefreshActivity implements BaseRefreshActivity.onRefreshListener, View.OnClickListener {

    /**
     * Static, so it is shared by every instance. onNewIntent sets it, and updateData clears it
     * only after a successful dismiss and autoRefresh.
     */
    public static boolean flag = false;

    private TextView mBack;
    private TextView mBtn1;
    private TextView mBtn2;
    private TextView mBtn3;
    private TextView mBtn4;
    private TextView mBtn5;
    private TextView mBtn6;
    private TextView mMoney;
    private RelativeLayout mCheckWx;
    private RelativeLayout mCheckDs;
    private TextView mDsCheck;
    private TextView mWxCheck;
    private Button mWithdrawBtn;
    /**
     * Channel code sent to the server: "2" is what choosetype(1) sets and "4" is what
     * choosetype(2) sets, so the default matches the first channel.
     */
    private String mModel = "2";
    /**
     * mName, mOpenBank, mCardno and mZfb are never assigned in this class, so BonusWithdraw always
     * receives them as empty strings.
     */
    private String mName = "";
    private String mOpenBank = "";
    private String mCardno = "";
    private String mOpenid = "";
    private String mZfb = "";
    /**
     * Default "1" is the same value changebtn1(true) sets.
     */
    private String mAmount = "1";
    /**
     * Gate used by requestData: while it is "0", a call only flips it to "1" and sends nothing.
     */
    private String first = "0";
    /**
     * "0" until checkBtn has opened the auth dialog once for channel "2".
     */
    private String AUTOWX = "0";

    /**
     * Set by opendialog to the auth dialog last shown, so updateData can dismiss it.
     */
    private DialogFragment ptdf;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Running on every fragment resume lets a flag set while the activity was away be acted on
        // when it comes back.
        updateData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String scheme = intent.getScheme();
        // Set for every new intent, whatever its scheme. A non-"cmbrecharge" intent leaves the
        // flag true, so the next onResumeFragments can still dismiss and refresh.
        flag = true;
        if(!TextUtils.isEmpty(scheme)){
            if("cmbrecharge".equals(scheme)) {
                updateData();
            }
        }
    }

    /**
     * Acts only when both an auth dialog has been shown (ptdf non-null) and flag is true. If
     * dismiss throws IllegalStateException, for example after the activity state has been saved,
     * autoRefresh and the reset are skipped, so flag stays true and a later call retries.
     */
    public void updateData() {
        try {
            if (ptdf != null) {
                if (flag) {
                    ptdf.dismiss();
                    autoRefresh();
                    flag = false;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw);
        mBack = findViewById(R.id.withdraw_back);
        mMoney = findViewById(R.id.withdraw_num);
        mBtn1 = findViewById(R.id.btn1);
        mBtn2 = findViewById(R.id.btn2);
        mBtn3 = findViewById(R.id.btn3);
        mBtn4 = findViewById(R.id.btn4);
        mBtn5 = findViewById(R.id.btn5);
        mBtn6 = findViewById(R.id.btn6);
        mCheckWx = findViewById(R.id.wx_pay_Re);
        mCheckDs = findViewById(R.id.ds_pay_Re);
        mWithdrawBtn = findViewById(R.id.dialog_withdraw);
        mWxCheck = findViewById(R.id.withdraw_wx_pay_check);
        mDsCheck = findViewById(R.id.withdraw_ds_pay_check);
        // The "bonus" extra is shown as given; it is not parsed or checked against the chosen
        // amount.
        String bonus = getIntent().getStringExtra("bonus");
        mMoney.setText(bonus);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtn4.setOnClickListener(this);
        mBtn5.setOnClickListener(this);
        mBtn6.setOnClickListener(this);
        mWithdrawBtn.setOnClickListener(this);
        mCheckDs.setOnClickListener(this);
        mCheckWx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_pay_Re:
                choosetype(1);
                break;
            case R.id.withdraw_back:
                finish();
                break;
            case R.id.ds_pay_Re:
                choosetype(2);
                break;
            // Each amount case highlights the tapped button and resets the other five, so exactly
            // one amount looks selected and mAmount holds its value.
            case R.id.btn1:
                changebtn1(true);
                changebtn2(false);
                changebtn3(false);
                changebtn4(false);
                changebtn5(false);
                changebtn6(false);
                break;
            case R.id.btn2:
                changebtn2(true);
                changebtn1(false);
                changebtn3(false);
                changebtn4(false);
                changebtn5(false);
                changebtn6(false);
                break;
            case R.id.btn3:
                changebtn3(true);
                changebtn2(false);
                changebtn1(false);
                changebtn4(false);
                changebtn5(false);
                changebtn6(false);
                break;
            case R.id.btn4:
                changebtn4(true);
                changebtn2(false);
                changebtn3(false);
                changebtn1(false);
                changebtn5(false);
                changebtn6(false);
                break;
            case R.id.btn5:
                changebtn5(true);
                changebtn2(false);
                changebtn3(false);
                changebtn4(false);
                changebtn1(false);
                changebtn6(false);
                break;
            case R.id.btn6:
                changebtn6(true);
                changebtn2(false);
                changebtn3(false);
                changebtn4(false);
                changebtn5(false);
                changebtn1(false);
                break;
            case R.id.dialog_withdraw:
                checkBtn();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestData() {
        // The first call is swallowed, so only later calls reach the server.
        if ("0".equals(first)) {
            first = "1";
        } else {
            showLoadingDialog(null);
            // WithdrawBean is both the parse target and the EventBus event, so a success ends up
            // in onMessageEvent.
            ServiceRequest.doRequest(ApiManager.BonusWithdraw(mModel, mName, mOpenBank, mCardno, mOpenid, mZfb, mAmount), WithdrawBean.class, new ServiceRequest.RequestCallback<WithdrawBean>() {
                @Override
                public void onSuccess(WithdrawBean withdrawBean) {
                    hideLoadingDialog();
                    // Called on both paths so the refresh indicator stops whether the request
                    // succeeds or fails.
                    refreshFinish();
                    EventBus.getDefault().post(withdrawBean);
                }

                @Override
                public void onFail() {
                    hideLoadingDialog();
                    refreshFinish();
                    ToastUtil.show(R.string.net_error);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WithdrawBean withdrawBean) {
        // Retcode 0 shows the server's msg and closes the screen. Any other code shows errmsg and
        // keeps the screen open so the user can try again.
        if (withdrawBean.getRetcode() == 0) {
            ToastUtil.show(withdrawBean.getMsg());

            finish();
        } else {
            ToastUtil.show(withdrawBean.getErrmsg());
        }
    }

    @Override
    public void onRefreshData() {
        requestData();
    }


    /**
     * true stores the amount and applies the highlight colour and shape. false only restores the
     * plain look and leaves mAmount as it is.
     */
    public void changebtn1(boolean type) {
        if (type) {
            mAmount = "1";
            mBtn1.setTextColor(Color.parseColor("#FF3C0D"));
            mBtn1.setBackgroundResource(R.drawable.wallet_paytype_shape);
        } else {
            mBtn1.setTextColor(Color.parseColor("#000000"));
            mBtn1.setBackgroundResource(R.drawable.wallet_paytype_no_check);
        }
    }

    public void changebtn2(boolean type) {
        if (type) {
            mAmount = "5";
            mBtn2.setTextColor(Color.parseColor("#FF3C0D"));
            mBtn2.setBackgroundResource(R.drawable.wallet_paytype_shape);
        } else {
            mBtn2.setTextColor(Color.parseColor("#000000"));
            mBtn2.setBackgroundResource(R.drawable.wallet_paytype_no_check);
        }
    }

    public void changebtn3(boolean type) {
        if (type) {
            mAmount = "10";
            mBtn3.setTextColor(Color.parseColor("#FF3C0D"));
            mBtn3.setBackgroundResource(R.drawable.wallet_paytype_shape);
        } else {
            mBtn3.setTextColor(Color.parseColor("#000000"));
            mBtn3.setBackgroundResource(R.drawable.wallet_paytype_no_check);
        }
    }

    public void changebtn4(boolean type) {
        if (type) {
            mAmount = "30";
            mBtn4.setTextColor(Color.parseColor("#FF3C0D"));
            mBtn4.setBackgroundResource(R.drawable.wallet_paytype_shape);
        } else {
            mBtn4.setTextColor(Color.parseColor("#000000"));
            mBtn4.setBackgroundResource(R.drawable.wallet_paytype_no_check);
        }
    }

    public void changebtn5(boolean type) {
        if (type) {
            mAmount = "50";
            mBtn5.setTextColor(Color.parseColor("#FF3C0D"));
            mBtn5.setBackgroundResource(R.drawable.wallet_paytype_shape);
        } else {
            mBtn5.setTextColor(Color.parseColor("#000000"));
            mBtn5.setBackgroundResource(R.drawable.wallet_paytype_no_check);
        }
    }

    public void changebtn6(boolean type) {
        if (type) {
            mAmount = "100";
            mBtn6.setTextColor(Color.parseColor("#FF3C0D"));
            mBtn6.setBackgroundResource(R.drawable.wallet_paytype_shape);
        } else {
            mBtn6.setTextColor(Color.parseColor("#000000"));
            mBtn6.setBackgroundResource(R.drawable.wallet_paytype_no_check);
        }
    }

    /**
     * Any type other than 1 or 2 changes nothing.
     */
    private void choosetype(int type) {
        if (type == 1) {//微信
            mModel = "2";
            mCheckWx.setBackgroundResource(R.drawable.wallet_paytype_shape);
            mWxCheck.setVisibility(View.VISIBLE);
            mCheckDs.setBackgroundResource(R.drawable.wallet_paytype_no_check);
            mDsCheck.setVisibility(View.GONE);
        } else if (type == 2) {
            mModel = "4";
            mCheckDs.setBackgroundResource(R.drawable.wallet_paytype_shape);
            mDsCheck.setVisibility(View.VISIBLE);
            mCheckWx.setBackgroundResource(R.drawable.wallet_paytype_no_check);
            mWxCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Both guards can only trip if mModel or mAmount is emptied, since both start non-empty.
     * Channel "2" path: the first press opens the dialog and sets AUTOWX to "1". Later presses
     * send with the stored openid, or reopen the dialog if none is stored.
     */
    public void checkBtn() {
        if (TextUtils.isEmpty(mModel)) {
            ToastUtil.show("请先选择提现方式");
        } else if (TextUtils.isEmpty(mAmount)) {
            ToastUtil.show("请先选择提现方式");
        } else {
            String wxid = SPUtils.getInstance().getString("wx_openid");
            // With mModel already known to be non-empty, this is true only for "2".
            if ("2".endsWith(mModel)) {
                if("0".equals(AUTOWX)){
                    opendialog();
                    AUTOWX = "1";
                }else{
                    if(!TextUtils.isEmpty(wxid)){
                        mOpenid = wxid;
                        requestData();
                    }else{
                        opendialog();
                    }
                }
            } else {
                requestData();
            }
        }
    }

    /**
     * Builds a new web view and dialog on each call and keeps the dialog in ptdf, so updateData
     * dismisses the most recent one. The Bundle passed along is empty.
     */
    public void opendialog(){
        X5WebView x5WebView = new X5WebView(this);
        Bundle bd = new Bundle();
        WxAuthDialogFragment dialogFragment = new WxAuthDialogFragment();
        dialogFragment.setX5WebView(x5WebView);
        ptdf = dialogFragment;
        CommomUtil.showDialog(this,dialogFragment,"wx_share_dialog",bd);
    }

    /**
     * Keeps msg in its own field through the overridden accessors; onMessageEvent reads it on
     * success.
     */
    static class WithdrawBean extends ResponseModel {
        private String msg;

        @Override
        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }
}
