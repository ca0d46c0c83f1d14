/*
 * Shows a resale order's confirmation screen and takes the order through payment. initUi binds the
 * views and reads the CMB switch from config. initData reads the meal type and resale id from the
 * intent and requests the order info. initListener wires the clicks and restores the last chosen
 * pay channel from the "user" preferences. Submitting sends a pay request with the wallet flag,
 * and dispatchPayment routes by price and payType to the password dialog, AliPayUtil, WxPayHelper
 * or CMBPayWebActivity, with payType and the stored "last_pay_type" kept in step by the channel
 * rows' click handlers.
 */
package com.quaterio.dorvinor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.AliPayUtil;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.model.ResaleOrder;
import com.quaterio.chianc.utils.MoneyUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.quaterio.chianc.view.dialog.ConfirmDialog;
import com.quaterio.chianc.view.dialog.PasswordDialog;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.cmbpay.CMBPayWebActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dietinternet.wxapi.WxPayHelper;

/**
 * <p/>
 * 转让确认订单
 */
public class ConfirmResaleActivity extends BaseActivity {

    TextView resaleIdView;// 转让订单编号
    TextView takeTimeView;// 转让时间
    TextView balanceView;// 您可提现余额
    ImageView foodPicView;
    TextView termNameView;
    TextView tcNameView;
    TextView priceView;
    TextView countView;
    TextView totalPriceView;
    TextView warningView;
    private ImageView walletPayIcon;
    private ImageView cmbPayIcon, aliPayIcon, wxPayIcon, cupPayIcon;
    LinearLayout cmbPayLayout, aliPayLayout, wxPayLayout;
    private LinearLayout cupPayLayout;

    private LinearLayout walletPayLayout;
    private Button submitButton;

    /**
     * Read from the launching intent's "allResaleId" extra; requestPayment sends it bare, while
     * requestWalletPay appends resaleSuffix.
     */
    String allResaleId;
    /**
     * Read by dispatchPayment and the channel starters for price, resale id and order number, so
     * it must be non-null before any of them runs.
     */
    ResaleOrder resaleOrder;

    String resaleSuffix;
    private String mealType;
    String mealName;
    /**
     * Set in initUi from the IS_CMB_RUN config value; it is one of the flags that lets submit go
     * ahead.
     */
    boolean cmbEnabled = false;

    CityConfirmDialog walletDialog;

    boolean aliAvailable = true;
    boolean wxAvailable = true;

    /**
     * Selected channel: 0 none, 1 AliPayUtil, 2 WxPayHelper, 3 CMB web page, 4 the cup row. It is
     * mirrored into the preference "last_pay_type".
     */
    int payType = 0;
    private String walletSelected = "1";// "1"使用钱包支付，"0"不使用钱包支付,默认使用

    /**
     * Restores payType from preferences, resets all four icons to the unselected image, then marks
     * the one matching payType. A stored 0, or any value outside 1 to 4, leaves all four
     * unselected.
     */
    private void updatePayIcons() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("user",
                this.MODE_PRIVATE);
        payType = sharedPreferences.getInt("last_pay_type", 0);

        cmbPayIcon.setImageResource(R.drawable.mishiqueren_02);
        aliPayIcon.setImageResource(R.drawable.mishiqueren_02);
        wxPayIcon.setImageResource(R.drawable.mishiqueren_02);
        cupPayIcon.setImageResource(R.drawable.mishiqueren_02);

        if (payType == 1) {
            aliPayIcon.setImageResource(R.drawable.mishiqueren_01);
        } else if (payType == 2) {
            wxPayIcon.setImageResource(R.drawable.mishiqueren_01);
        } else if (payType == 3) {
            cmbPayIcon.setImageResource(R.drawable.mishiqueren_01);
        } else if (payType == 4) {
            cupPayIcon.setImageResource(R.drawable.mishiqueren_01);
        }
    }

    /**
     * commit writes synchronously, so a later updatePayIcons reads the new value.
     */
    private void savePayType(int type) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("user",
                this.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("last_pay_type", type);
        editor.commit();
    }

    /**
     * Asks the server to cancel the given resale; the response is handled by CancelOrderCallback.
     */
    private void cancelOrder(String mResaleId) {
        HttpClient.send(ApiRequests.cancelResale(mResaleId), new CancelOrderCallback(this));
    }

    AlertDialog alertDialog = null;

    /**
     * <p/>
     * ConfirmDialog
     *
     * @param left    取消
     * @param right   确定
     * @param content 弹出框内容
     */
    private void showConfirmDialog(String left, String right, String content,
                                   final boolean isLeft) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.init();
        dialog.contentText.setVisibility(View.VISIBLE);
        dialog.contentText.setText(content);
        dialog.titleText.setVisibility(View.GONE);
        dialog.rightButton.setText(right);
        dialog.leftButton.setText(left);

        // The left button gets the positive listener and the right button the negative one; both
        // listeners receive isLeft and the dialog.
        dialog.leftButton.setOnClickListener(new ConfirmDialogPositiveListener(this, isLeft, dialog));
        dialog.rightButton.setOnClickListener(new ConfirmDialogNegativeListener(this, isLeft, dialog));
        dialog.show();
    }

    /**
     * Shows the loading dialog before sending. The request carries the bare allResaleId and
     * walletSelected, either "1" or "0".
     */
    private void requestPayment() {
        loadingDialog.showLoading();

        HttpClient.send(ApiRequests.payResale(allResaleId, walletSelected), new PayRequestCallback(this));
    }

    private void loadResaleInfo(String resaleid) {
        HttpClient.send(ApiRequests.resaleInfo(resaleid), new LoadResaleCallback(this));
    }

    /**
     * A zero price goes to the login-password dialog only when IS_ZERO_ORDER_OPEN parses as true;
     * otherwise the order is cancelled. Boolean.parseBoolean yields false for a missing value or
     * anything other than "true" ignoring case, so a missing key cancels the order. A non-zero
     * price is routed by payType 1, 2 or 3.
     */
    final void dispatchPayment() {
        if (0 == resaleOrder.getPrice()) {
            String isZeroOrderOpen = UserSession.getConfig().getValue(ConfigKeys.IS_ZERO_ORDER_OPEN);
            if (Boolean.parseBoolean(isZeroOrderOpen)) {
                showPasswordDialog();
            } else {
                ToastUtil.show("订单金额错误，请取消订单并重新下单");
                cancelOrder(allResaleId);
            }
        } else if (payType == 1) {
            startAliPay();
        } else if (payType == 2) {
            // The loading dialog is closed before WxPayHelper starts, whereas the AliPayUtil path
            // shows it.
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            startWxPay();
        } else if (payType == 3) {
            startCmbPay();
        }
    }

    /**
     * Example: token "abc" gives {"token":"abc","accounttype":"0","couponid":""}. accounttype is
     * always "0" and couponid always empty here.
     */
    private String buildTokenParams() {
        String PARA_FORMAT = "{\"token\":\"%s\",\"accounttype\":\"%s\",\"couponid\":\"%s\"}";
        String token = UserSession.getUser().getToken();
        PARA_FORMAT = String.format(PARA_FORMAT, token, "0", "");
        return PARA_FORMAT;
    }

    /**
     * 调用微信支付接口
     */
    private void startWxPay() {
        // The amount is sent in hundredths: a price of 12.5 times 100 is 1250.0, formatted with no
        // decimals as "1250". The order id is resaleid plus resaleSuffix, and the type tag is "R".
        WxPayHelper wxHelper = new WxPayHelper(
                this, new WxPayCallback(this));
        String tokenParams = buildTokenParams();
        // mealType参数暂不适用
        wxHelper.pay("地膳转让订单支付", String.format("%.0f", MoneyUtil.multiply(resaleOrder.getPrice(),
                100d)), resaleOrder.getResaleid() + resaleSuffix,
                tokenParams, UserSession.getUser().getToken(), "R");
    }

    /**
     * Login-password dialog used for zero-price orders. The confirm, cancel and close buttons and
     * the show event each get their own listener.
     */
    private void showPasswordDialog() {
        PasswordDialog passwordDialog = new PasswordDialog(this);

        passwordDialog.setTitleText("请输入登录密码");
        passwordDialog.setHintText("请输入登录密码");

        passwordDialog.confirmButton.setOnClickListener(new PasswordConfirmListener(this ,passwordDialog));
        passwordDialog.cancelButton.setOnClickListener(new PasswordCancelListener(this, passwordDialog));

        passwordDialog.closeButton.setOnClickListener(new PasswordDismissListener(this));
        passwordDialog.setOnShowListener(new PasswordShowListener(this ,passwordDialog));
        passwordDialog.show();

    }

    /**
     * Unlike requestPayment, the id sent here has resaleSuffix appended, with "0" and an empty
     * string as the other two arguments.
     */
    final void requestWalletPay() {
        loadingDialog.showLoading();

        HttpClient.send(ApiRequests.walletPay(allResaleId + resaleSuffix,
                "0", ""), new WalletPayCallback(this));
    }

    /**
     * The amount goes as a two-decimal string: a price of 12.5 becomes "12.50". The order id is
     * resaleid plus resaleSuffix.
     */
    private void startAliPay() {
        loadingDialog.showLoading();

        AliPayUtil aliPayUtil = new AliPayUtil(this,
                new AliPayCallback(this));
        // mealType参数暂不适用
        aliPayUtil
                .pay("地膳DI套餐", "地膳转让订单支付", String.format("%.2f", resaleOrder.getPrice()), resaleOrder.getResaleid()
                        + resaleSuffix, "R");
    }

    /**
     * 调用招行支付
     */
    private void startCmbPay() {
        // mealType参数暂不适用
        Intent intent = new Intent();
        // Opened for result with request code 119, which onActivityResult matches.
        intent.setClass(this, CMBPayWebActivity.class);
        intent.putExtra("price", resaleOrder.getPrice());
        // payPara joins the token, the account type and resaleid plus suffix, each followed by
        // "|": token T, type 1, id 55 and suffix S give "T|1|55S|".
        String payPara = "";
        payPara += UserSession.getUser().getToken() + "|";
        payPara += UserSession.getUser().getAccounttype() + "|";
        payPara += resaleOrder.getResaleid() + resaleSuffix
                + "|";
        intent.putExtra("payPara", payPara);
        intent.putExtra("payType", "R");
        intent.putExtra("orderNo", resaleOrder.getOrderno());
        startActivityForResult(intent, 119);
    }

    @Override
    protected void initData() {
        // With no mealtype extra, the default meal's name is used; an unknown meal type leaves
        // mealName null.
        mealType = this.getIntent().getStringExtra("mealtype");
        if (StringUtils.isEmpty(mealType)) {
            mealName = UserSession.getDefaultMeal()
                    .getMealname();
        } else {
            if (UserSession.getMeal(mealType) != null) {
                mealName = UserSession.getMeal(mealType).getMealname();
            }
        }
        allResaleId = this.getIntent().getStringExtra("allResaleId");
        // The order info request starts only after allResaleId has been read from the intent.
        loadResaleInfo(allResaleId);
    }

    @Override
    protected void initListener() {
        // Depends on initUi having found these views and created walletDialog; any of them still
        // null here would throw.
        submitButton.setOnClickListener(this);
        walletPayLayout.setOnClickListener(this);//钱包支付DV
        topBarRight.setOnClickListener(this);//取消订单
        cmbPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        cupPayLayout.setOnClickListener(this);
        walletDialog.confirmButton
                .setOnClickListener(new WalletDialogListener(this));

        // Restores the saved channel so that payType and the icons match the last choice before
        // any tap.
        updatePayIcons();
    }

    @Override
    protected void initTopBar() {
        setTopBarLeftBack();
        topBarCenter.setText("订单确认");
        topBarRight.setImageAndText("取消订单");
        topBarRight.getTextView().setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_comfirm_resale);

        resaleIdView = (TextView) findViewById(R.id.tv_resale_resaleid);
        takeTimeView = (TextView) findViewById(R.id.tv_take_time);

        cmbPayIcon = (ImageView) findViewById(R.id.iv_cmb_pay);
        walletPayLayout = (LinearLayout) findViewById(R.id.ly_wallet_pay);
        walletPayIcon = (ImageView) findViewById(R.id.iv_wallet_pay);
        cmbPayLayout = (LinearLayout) findViewById(R.id.ly_cmb_pay);
        aliPayLayout = (LinearLayout) findViewById(R.id.ly_ali_pay);
        wxPayLayout = (LinearLayout) findViewById(R.id.ly_wx_pay);
        cupPayLayout = (LinearLayout) findViewById(R.id.ly_cup_pay);
        cmbPayIcon = (ImageView) findViewById(R.id.iv_cmb_pay);
        aliPayIcon = (ImageView) findViewById(R.id.iv_ali_pay);
        wxPayIcon = (ImageView) findViewById(R.id.iv_wx_pay);
        cupPayIcon = (ImageView) findViewById(R.id.iv_cup_pay);

        totalPriceView = (TextView) findViewById(R.id.total_price);
        balanceView = (TextView) findViewById(R.id.tv_balance);

        submitButton = (Button) findViewById(R.id.submit);

        foodPicView = (ImageView) findViewById(R.id.item_iv_food_pic);
        termNameView = (TextView) findViewById(R.id.tv_resale_termname);
        takeTimeView = (TextView) findViewById(R.id.tv_take_time);
        tcNameView = (TextView) findViewById(R.id.item_tv_tcname);
        priceView = (TextView) findViewById(R.id.item_tv_price);
        countView = (TextView) findViewById(R.id.item_tv_cnt);
        warningView = (TextView) findViewById(R.id.warmming);

        // A missing or empty IS_CMB_RUN leaves CMB off; otherwise CMB is on only for "true",
        // ignoring case.
        String isCmbRun = UserSession.getConfig().getValue(
                ConfigKeys.IS_CMB_RUN);
        if (!StringUtils.isEmpty(isCmbRun)) {
            cmbEnabled = Boolean.parseBoolean(isCmbRun);
        } else {
            cmbEnabled = false;
        }

        // Created here so that initListener can attach WalletDialogListener to its confirm button.
        walletDialog = new CityConfirmDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 119 is the request code used by startCmbPay. Result 120 means paid and opens
        // MainActivity through launchFromPay before closing this screen; 128 means the user
        // cancelled; any other result shows a failure toast.
        if (requestCode == 119) {
            if (resultCode == 120) {
                MainActivity.launchFromPay(this, true);
                finish();
            } else if (resultCode == 128) {
                ToastUtil.show("取消支付");
            } else {
                ToastUtil.show("支付失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.submit:
                MobclickAgent.onEvent(this, "49");
                // Submit proceeds when any channel flag is true or the wallet is not switched off.
                // Only when all flags are false and walletSelected is "0" does it prompt for
                // wallet pay instead.
                if (aliAvailable || wxAvailable || cmbEnabled
                        || !"0".equals(walletSelected)) {
                    requestPayment();
                } else {
                    ToastUtil.show("请选择钱包支付");
                }
                break;

            case R.id.ly_wallet_pay:
                // Toggles between "1" and "0" and swaps the wallet icon's background to match.
                if ("1".equals(walletSelected)) {
                    walletPayIcon
                            .setBackgroundResource(R.drawable.xuanzhongkuang_unselect);
                    walletSelected = "0";
                } else {
                    walletPayIcon
                            .setBackgroundResource(R.drawable.xuanzhongkuang_selected);
                    walletSelected = "1";
                }
                break;

            case R.id.top_bar_right:
                //友盟统计
                MobclickAgent.onEvent(this, "43");
                // Asks before cancelling; what each button does is decided by the listeners set in
                // showConfirmDialog, both of which are given isLeft false.
                showConfirmDialog("取消", "确定", "确定要取消此订单？", false);
                break;

            case R.id.ly_cmb_pay:
                // Each channel row marks its own icon, clears the other three, and sets and
                // persists the matching payType; 3 here is CMB.
                cmbPayIcon.setImageResource(R.drawable.mishiqueren_01);
                aliPayIcon.setImageResource(R.drawable.mishiqueren_02);
                wxPayIcon.setImageResource(R.drawable.mishiqueren_02);
                cupPayIcon.setImageResource(R.drawable.mishiqueren_02);
                payType = 3;
                savePayType(payType);
                //友盟统计
                MobclickAgent.onEvent(this, "62");
                break;

            case R.id.ly_ali_pay:
                cmbPayIcon.setImageResource(R.drawable.mishiqueren_02);
                aliPayIcon.setImageResource(R.drawable.mishiqueren_01);
                wxPayIcon.setImageResource(R.drawable.mishiqueren_02);
                cupPayIcon.setImageResource(R.drawable.mishiqueren_02);
                payType = 1;
                savePayType(payType);
                //友盟统计
                MobclickAgent.onEvent(this, "48");
                break;

            case R.id.ly_wx_pay:
                cmbPayIcon.setImageResource(R.drawable.mishiqueren_02);
                aliPayIcon.setImageResource(R.drawable.mishiqueren_02);
                wxPayIcon.setImageResource(R.drawable.mishiqueren_01);
                cupPayIcon.setImageResource(R.drawable.mishiqueren_02);
                payType = 2;
                savePayType(payType);
                //友盟统计
                MobclickAgent.onEvent(this, "47");
                break;
            // The cup row sets payType 4 and stores it like the others, but sends no analytics
            // event.
            case R.id.ly_cup_pay:
                cmbPayIcon.setImageResource(R.drawable.mishiqueren_02);
                aliPayIcon.setImageResource(R.drawable.mishiqueren_02);
                wxPayIcon.setImageResource(R.drawable.mishiqueren_02);
                cupPayIcon.setImageResource(R.drawable.mishiqueren_01);
                payType = 4;
                savePayType(payType);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
