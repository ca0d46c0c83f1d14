/*
 * Shows an order for confirmation and drives its payment. Setup reads the meal's pickup window and
 * the order id from the intent, restores the last chosen pay method from shared preferences and
 * requests the order detail. refreshOrderView then fills the header, item list and footer, and
 * hides pay methods that are off. Footer taps pick a pay method or toggle the wallet. Submit sends
 * the order with a server pay code, and pay2 routes by payType to the Alipay helper, the WeChat
 * helper, CMBPayWebActivity or, for a zero price, a password dialog.
 */
package com.quaterio.dorvinor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.AliPayUtil;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.ImageHelper;
import com.quaterio.chianc.model.CouponInfo;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.OrderInfo;
import com.quaterio.chianc.model.ResaleOrder;
import com.quaterio.chianc.utils.ImageLoader2;
import com.quaterio.chianc.utils.MoneyUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.quaterio.chianc.view.dialog.ConfirmDialog;
import com.quaterio.chianc.view.dialog.MessageDialog;
import com.quaterio.chianc.view.dialog.PasswordDialog;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.cmbpay.CMBPayWebActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dietinternet.wxapi.WxPayHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity {

    private LinearLayout wxPayLayout, cmbPayLayout, aliPayLayout, cupPayLayout;

    /**
     * totalAmount, portionCount and totalPrice are read by refreshOrderView for the footer totals.
     * Of these, only totalPrice is formatted as money.
     */
    double totalAmount;
    int portionCount;
    private TextView orderIdText, takeTimeText;
    private ListView orderListView;
    private View headerView, footerView;
    private ImageView cmbPayIcon, aliPayIcon, wxPayIcon;
    private ImageView cupPayIcon, walletPayIcon;
    TextView totalPriceText;
    private TextView titleText;
    private TextView totalCountText;
    private Button submitButton;
    private LinearLayout walletPayLayout;
    String couponState, shopName;
    private String lockOrderId, allOrderId, mealType;
    String currentOrderId;
    /**
     * Defaults to true, so the "only got part of it" dialog shows only when a lock order's intent
     * passes false.
     */
    private boolean numberSufficient = true;
    OrderInfo orderDetail;
    private DetailAdapter detailAdapter;
    LinearLayout couponLayout;
    CityConfirmDialog dialog;
    List<CouponInfo.Coupon> couponList;
    String couponId = "";
    List<String> couponNames = new ArrayList<>();
    TextView couponNameText;
    private TextView balanceText;
    /**
     * CMB starts off and is set in initUi from config. Alipay and WeChat start on, and
     * refreshOrderView hides their rows when these are false.
     */
    boolean cmbPayAvailable = false, aliPayAvailable = true, wxPayAvailable = true;
    private boolean walletPayAvailable = false;
    private String takeEnd, mealName, takeBegin;
    ResaleOrder order;
    double totalPrice;
    /**
     * Chosen pay method: 0 none, 1 Alipay, 2 WeChat, 3 CMB, 4 cup. The value is kept in the "user"
     * preferences under last_pay_type.
     */
    int payType = 0;
    Handler handler = new OrderHandler(this);
    AlertDialog couponDialog = null;

    /**
     * Wallet toggle as a string sent with the order: "1" uses the wallet and "0" does not. It
     * starts as "1".
     */
    private String useWallet = "1";


    @Override
    protected void initData() {
        // restorePayType sets the pay icons, so initUi must already have assigned them before this
        // runs.
        restorePayType();
        Intent intent = getIntent();
        mealType = intent.getStringExtra("mealtype");
        // With no mealtype extra, the session's current meal supplies the name and take window.
        // Otherwise the meal is looked up by id, and an unknown id leaves all three fields unset.
        if (StringUtils.isEmpty(mealType)) {
            mealName = UserSession.getMeal().getMealname();
            takeBegin = UserSession.getMeal().getTakebegin();
            takeEnd = UserSession.getMeal().getTakeend();
        } else {
            MealTime mealTimeEntity = UserSession.getMealById(mealType);
            if (mealTimeEntity != null) {
                mealName = mealTimeEntity.getMealname();
                takeBegin = mealTimeEntity.getTakebegin();
                takeEnd = mealTimeEntity.getTakeend();
            }
        }
        // If either end of the take window is still empty, both ends are replaced from the
        // terminal config, as long as a config exists.
        if (StringUtils.isEmpty(takeBegin) || StringUtils.isEmpty(takeEnd)) {
            if (UserSession.getConfig() != null) {
                takeBegin = UserSession.getConfig().getValue(ConfigKeys.TERMINAL_BEGIN);
                takeEnd = UserSession.getConfig().getValue(ConfigKeys.TERMINAL_END);
            }
        }
        lockOrderId = intent.getStringExtra("lockOrderId");
        allOrderId = intent.getStringExtra("allOrderId");
        // A lock order id wins over allOrderId, and only the lock case reads isNumberSufficient.
        // If both extras are empty, currentOrderId stays null and loadOrder still runs with it.
        if (!StringUtils.isEmpty(lockOrderId)) {
            numberSufficient = intent.getBooleanExtra("isNumberSufficient", true);
            currentOrderId = lockOrderId;
        } else if (!StringUtils.isEmpty(allOrderId)) {
            currentOrderId = allOrderId;
        }
        loadOrder(currentOrderId);
    }

    @Override
    protected void initListener() {
        headerView.setOnTouchListener(new HeaderTouchListener(this));

        submitButton.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        walletPayLayout.setOnClickListener(this);
        topBarRight.setOnClickListener(this);
        cmbPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        cupPayLayout.setOnClickListener(this);

        // dialog is built in initUi, so initUi has to run before this.
        dialog.confirmButton.setOnClickListener(new CityConfirmListener(this));
    }

    @Override
    protected void initTopBar() {
        setTopBarLeftBack();
        topBarCenter.setText("点餐确认");
        topBarRight.setImageAndText("取消订单");
        topBarRight.getTextView().setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_confirm);
        orderListView = (ListView) findViewById(R.id.listView1);
        headerView = getLayoutInflater().inflate(R.layout.view_c_order_header, null);
        orderIdText = (TextView) headerView.findViewById(R.id.original);
        takeTimeText = (TextView) headerView.findViewById(R.id.tv_take_time);
        titleText = (TextView) headerView.findViewById(R.id.textView1);
        orderListView.addHeaderView(headerView);
        footerView = getLayoutInflater().inflate(R.layout.view_c_order_footer, null);
        walletPayLayout = (LinearLayout) footerView.findViewById(R.id.ly_wallet_pay);
        walletPayIcon = (ImageView) footerView.findViewById(R.id.iv_wallet_pay);
        cmbPayLayout = (LinearLayout) footerView.findViewById(R.id.ly_cmb_pay);
        aliPayLayout = (LinearLayout) footerView.findViewById(R.id.ly_ali_pay);
        wxPayLayout = (LinearLayout) footerView.findViewById(R.id.ly_wx_pay);
        cupPayLayout = (LinearLayout) footerView.findViewById(R.id.ly_cup_pay);
        cmbPayIcon = (ImageView) footerView.findViewById(R.id.iv_cmb_pay);
        aliPayIcon = (ImageView) footerView.findViewById(R.id.iv_ali_pay);
        wxPayIcon = (ImageView) footerView.findViewById(R.id.iv_wx_pay);
        cupPayIcon = (ImageView) footerView.findViewById(R.id.iv_cup_pay);
        balanceText = (TextView) footerView.findViewById(R.id.tv_balance);
        couponLayout = (LinearLayout) footerView.findViewById(R.id.ly_coupon);
        couponNameText = (TextView) footerView.findViewById(R.id.tv_coupon_name);
        // The coupon row starts hidden, with the "no coupons" text already in place.
        couponLayout.setVisibility(View.GONE);
        couponNameText.setText("没有优惠券");
        orderListView.addFooterView(footerView);
        totalPriceText = (TextView) findViewById(R.id.total_num);
        totalCountText = (TextView) findViewById(R.id.total_num2);
        submitButton = (Button) findViewById(R.id.submit);
        // Boolean.parseBoolean gives true only for "true", ignoring case. Any other non-empty
        // value leaves CMB off, the same as an empty one.
        String isCmbRun = UserSession.getConfig().getValue(ConfigKeys.IS_CMB_RUN);
        if (!StringUtils.isEmpty(isCmbRun)) {
            cmbPayAvailable = Boolean.parseBoolean(isCmbRun);
        } else {
            cmbPayAvailable = false;
        }
        dialog = new CityConfirmDialog(this);
    }

    /**
     * Expects orderDetail to be set. For example, with takeBegin 11:00, takeEnd 12:30 and a meal
     * name, the take line reads "<order date> 11:00-12:30（name）". A totalPrice of 25.5 shows as
     * "¥25.50".
     */
    final void refreshOrderView() {
        orderIdText.setText(orderDetail.getOrderid());
        String takeTime = orderDetail.getOrderdate() + " " + takeBegin + "-" + takeEnd;
        if (!StringUtils.isEmpty(mealName)) {
            takeTime += "（" + mealName + "）";
        }
        takeTimeText.setText(takeTime);
        balanceText.setText("钱包余额:¥" + orderDetail.getBalance());
        totalCountText.setText(String.format("%s份", portionCount));
        totalPriceText.setText(String.format("¥%.2f", totalPrice));
        titleText.setText(shopName);
        // A couponState of "1" keeps the coupon row hidden. Other values leave its visibility as
        // it was.
        if ("1".equals(couponState)) {
            couponLayout.setVisibility(View.GONE);
        }
        new Thread(new PrefetchRunnable(this)).start();
        // Each call makes a new adapter, so the list is rebuilt from the current orderDetail.
        detailAdapter = new DetailAdapter(this);
        orderListView.setAdapter(detailAdapter);
        // When a pay method is off and it is also the saved choice, payType drops to 0 and is
        // saved. A stale choice therefore can't reach submitOrder or pay2.
        if (null != aliPayLayout) {
            if (aliPayAvailable) {
                aliPayLayout.setVisibility(View.VISIBLE);
            } else {
                if (payType == 1) {
                    payType = 0;
                    savePayType(payType);
                }
                aliPayLayout.setVisibility(View.GONE);
            }
        }
        if (null != wxPayLayout) {
            if (wxPayAvailable) {
                wxPayLayout.setVisibility(View.VISIBLE);
            } else {
                if (payType == 2) {
                    payType = 0;
                    savePayType(payType);
                }
                wxPayLayout.setVisibility(View.GONE);
            }
        }
        if (null != cmbPayLayout) {
            if (cmbPayAvailable) {
                cmbPayLayout.setVisibility(View.VISIBLE);
            } else {
                if (payType == 3) {
                    payType = 0;
                    savePayType(payType);
                }
                cmbPayLayout.setVisibility(View.GONE);
            }
        }
        // Only a lock order that the intent flags as short gets this dialog. The message lists
        // each detail item's name and count, one per line, and passes isCancel true.
        if (!StringUtils.isEmpty(lockOrderId) && !numberSufficient) {
            System.out.println("订单确认界面 Intent 参数 isNumberSufficient:" + numberSufficient);
            String msg = "下手太慢，您只抢到了\n";
            for (int i = 0; i < orderDetail.getDetail_list().size(); i++) {
                msg += orderDetail.getDetail_list().get(i).getTcname() + "          * " + orderDetail.getDetail_list().get(i).getCnt() + "份\n";
            }
            showConfirmDialog("取消订单", "继续支付", msg, true);
        }
    }

    private void savePayType(int type) {
        SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("last_pay_type", type);
        // commit writes synchronously, so the choice is on disk before onClick goes on.
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 119 is the request code used by payByCmb. Result 120 counts as success and returns to
        // MainActivity, 128 as a user cancel, and anything else as a failure.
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

    private void loadOrder(String orderId) {
        HttpClient.request(ApiRequests.getOrderDetail(orderId), new OrderLoadCallback(this));
    }

    private void showDialog(final String title, final String buttonText, final String msg, String url) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setOnCloseListener(null);
        dialog.setMessage(msg);
        dialog.confirmButton.setText(buttonText);
        dialog.confirmButton.setGravity(Gravity.CENTER);
        dialog.titleView.setText(title);
        dialog.titleView.setVisibility(View.GONE);
        // Only the confirm button, through MessageClickListener, closes this dialog, since touches
        // outside are ignored.
        dialog.setCanceledOnTouchOutside(false);
        ImageHelper.load(url, dialog.imageView);
        dialog.confirmButton.setOnClickListener(new MessageClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Used for the short-order warning with isCancel true, and for the top-bar cancel prompt with
     * isCancel false. Both listeners receive the flag and the dialog.
     */
    private void showConfirmDialog(final String cancelText, final String confirmText, String msg, final boolean isCancel) {
        ConfirmDialog cd = new ConfirmDialog(this);
        cd.setup();
        cd.messageText.setVisibility(View.VISIBLE);
        cd.messageText.setText(msg);
        cd.subtitleView.setVisibility(View.GONE);
        cd.positiveButton.setText(confirmText);
        cd.negativeButton.setText(cancelText);
        cd.negativeButton.setOnClickListener(new NegativeClickListener(this, isCancel, cd));
        cd.positiveButton.setOnClickListener(new PositiveClickListener(this, isCancel, cd));
        cd.show();
    }

    private void showCouponDialog(List<String> couponNames) {
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_buluo_list, R.id.textview, couponNames));
        // The AlertDialog is built on the first call and stored in couponDialog. Later calls show
        // that same dialog again.
        if (null == couponDialog) {
            couponDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle("选择优惠卷")
                    .setView(listView)
                    .create();
        }
        couponDialog.show();
        listView.setOnItemClickListener(new CouponClickListener(this));
    }

    private void restorePayType() {
        SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
        // Defaults to 0 when nothing is saved, which leaves every icon unselected. The _01
        // drawable marks the chosen method and _02 the others.
        payType = settings.getInt("last_pay_type", 0);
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


    final void checkOrder(String orderId) {
        HttpClient.request(ApiRequests.checkOrder(orderId), new OrderCheckCallback(this));
    }

    /**
     * Maps payType to the server's pay code: 1 to "4", 2 to "5", 3 to "7" and 4 to "6". A payType
     * of 0 sends an empty string. The loading dialog is shown before the request.
     */
    private void submitOrder() {
        loadingDialog.showLoading();
        String actPayType = "";
        if (payType == 1) {
            actPayType = "4";
        } else if (payType == 2) {
            actPayType = "5";
        } else if (payType == 3) {
            actPayType = "7";
        } else if (payType == 4) {
            actPayType = "6";
        }
        HttpClient.request(ApiRequests.submitOrder(orderDetail.getOrderid(), couponId, useWallet, actPayType), new SubmitOrderCallback(this));
    }

    /**
     * A price of exactly 0.00 goes to the zero-order path. The password dialog opens only when
     * IS_ZERO_ORDER_OPEN parses as true; otherwise the user is told the amount is wrong and the
     * order is re-checked. Non-zero prices are dispatched only for payType 1, 2 and 3.
     */
    final void pay2() {
        if (((0.00) == order.getPrice())) {
            String isZeroOrderOpen = UserSession.getConfig().getValue(ConfigKeys.IS_ZERO_ORDER_OPEN);
            if (Boolean.parseBoolean(isZeroOrderOpen)) {
                showPasswordDialog();
            } else {
                ToastUtil.show("订单金额错误，请取消订单并重新下单");
                checkOrder(currentOrderId);
            }
        } else {
            if (payType == 1) {
                payByAli();
            } else if (payType == 2) {
                // WeChat gets no loading dialog of its own here, so any spinner still showing from
                // submitOrder is closed first.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                payByWx();
            } else if (payType == 3) {
                payByCmb();
            }

        }

    }

    /**
     * Builds the JSON by string formatting, with accounttype fixed at "0" and the current
     * couponId, which is empty when no coupon is chosen.
     */
    private String buildTokenJson() {
        String coupInfoJson = String.format("{\"token\":\"%s\",\"accounttype\":\"%s\",\"couponid\":\"%s\"}"
                , UserSession.getUser().getToken(), "0", couponId);
        return coupInfoJson;
    }

    private void payByWx() {
        WxPayHelper wh = new WxPayHelper(this, new WxPayCallback(this));
        // The amount is the price times 100 from MoneyUtil.multiply, printed with no decimals. For
        // example, a product of 1250.0 becomes "1250".
        wh.pay("悦食订单支付", String.format("%.0f", MoneyUtil.multiply(order.getPrice(), 100.0))
                , order.getOrderid(), buildTokenJson(), UserSession.getUser().getToken(), "P");
    }

    private void payByCmb() {
        Intent intent = new Intent();
        intent.setClass(this, CMBPayWebActivity.class);
        intent.putExtra("price", order.getPrice());
        // payPara joins token, account type, order id and coupon id with "|". The result returns
        // through onActivityResult under request code 119.
        intent.putExtra("payPara", UserSession.getUser().getToken() + "|" + UserSession.getUser().getAccounttype() + "|" + order.getOrderid() + "|" + couponId);
        intent.putExtra("payType", "P");
        intent.putExtra("orderNo", order.getOrderno());
        startActivityForResult(intent, 119);
    }


    private void showPasswordDialog() {
        PasswordDialog passwordDialog = new PasswordDialog(this);
        passwordDialog.setTitle("请输入登录密码");
        passwordDialog.setMessage("请输入登录密码");
        passwordDialog.confirmButton.setOnClickListener(new PasswordConfirmListener(this, passwordDialog));
        passwordDialog.cancelButton.setOnClickListener(new PasswordCancelListener(this, passwordDialog));
        passwordDialog.forgotButton.setOnClickListener(new ForgotPasswordListener(this));
        passwordDialog.setOnShowListener(new PasswordShowListener(this, passwordDialog));
        passwordDialog.show();
    }

    /**
     * Shows the loading dialog and checks the selected couponId against the order with account
     * type "0".
     */
    final void checkCoupon() {
        loadingDialog.showLoading();

        HttpClient.request(ApiRequests.checkCoupon(orderDetail.getOrderid(), "0", couponId), new CheckCouponCallback(this));
    }

    private void payByAli() {
        loadingDialog.showLoading();
        AliPayUtil payClass = new AliPayUtil(this, new AliPayCallback(this));
        // The amount is printed with two decimals, so 12.5 becomes "12.50". The order id and
        // coupon id are concatenated with no separator.
        payClass.pay("悦食套餐", "悦食订单支付",
                String.format("%.2f", order.getPrice()), order.getOrderid() + order.getCouponid(), "P");

    }

    final void loadMealInfo() {
        // Uses the session's current meal type, not the mealtype intent extra read in initData.
        HttpClient.request(ApiRequests.fetchMealInfo(UserSession.getMeal().getMealtype()), new MealInfoCallback(this));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                MobclickAgent.onEvent(this, "49");
                // Submitting is allowed when any of Alipay, WeChat or CMB is on, or when the
                // wallet is not switched off. The cup flag is not checked.
                if (aliPayAvailable || wxPayAvailable || cmbPayAvailable || !"0".equals(useWallet)) {
                    submitOrder();
                } else {
                    ToastUtil.show("请选择钱包支付");
                }

                break;
            case R.id.ly_wallet_pay:
                // Toggles useWallet between "1" and "0" and swaps the check box background to
                // match.
                if ("1".equals(useWallet)) {
                    walletPayIcon.setBackgroundResource(R.drawable.xuanzhongkuang_unselect);
                    useWallet = "0";
                } else {
                    walletPayIcon.setBackgroundResource(R.drawable.xuanzhongkuang_selected);
                    useWallet = "1";
                }
                break;
            case R.id.top_bar_right:
                MobclickAgent.onEvent(this, "43");
                showConfirmDialog("取消", "确定", "确定要取消此订单？", false);
                break;
            case R.id.ly_coupon:
                // couponList stays null until coupons are loaded, so taps before then do nothing.
                if (null != couponList) {
                    showCouponDialog(couponNames);
                    MobclickAgent.onEvent(this, "46");
                }
                break;
            case R.id.ly_cmb_pay:
                // Each pay row marks its own icon _01 and the other three _02, then saves the
                // choice so restorePayType can bring it back next time.
                cmbPayIcon.setImageResource(R.drawable.mishiqueren_01);
                aliPayIcon.setImageResource(R.drawable.mishiqueren_02);
                wxPayIcon.setImageResource(R.drawable.mishiqueren_02);
                cupPayIcon.setImageResource(R.drawable.mishiqueren_02);
                payType = 3;
                savePayType(payType);
                MobclickAgent.onEvent(this, "62");
                break;
            case R.id.ly_ali_pay:
                cmbPayIcon.setImageResource(R.drawable.mishiqueren_02);
                aliPayIcon.setImageResource(R.drawable.mishiqueren_01);
                wxPayIcon.setImageResource(R.drawable.mishiqueren_02);
                cupPayIcon.setImageResource(R.drawable.mishiqueren_02);
                payType = 1;
                savePayType(payType);
                MobclickAgent.onEvent(this, "48");
                break;
            case R.id.ly_wx_pay:
                cmbPayIcon.setImageResource(R.drawable.mishiqueren_02);
                aliPayIcon.setImageResource(R.drawable.mishiqueren_02);
                wxPayIcon.setImageResource(R.drawable.mishiqueren_01);
                cupPayIcon.setImageResource(R.drawable.mishiqueren_02);
                payType = 2;
                savePayType(payType);
                MobclickAgent.onEvent(this, "47");
                break;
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


    /**
     * Lists orderDetail's detail items. The count is 0 while the list is null.
     */
    private class DetailAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public DetailAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orderDetail.getDetail_list() != null ? orderDetail.getDetail_list().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return orderDetail.getDetail_list() != null ? orderDetail.getDetail_list().get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            convertView = inflater.inflate(R.layout.item_order, null);
            // Only the first row hides line1.
            if (position == 0) {
                convertView.findViewById(me.iwf.photopicker.R.id.line1).setVisibility(View.GONE);
            }
            ImageView pictureImage = (ImageView) convertView.findViewById(R.id.imageView1);
            TextView nameText = (TextView) convertView.findViewById(R.id.textView1);
            TextView priceText = (TextView) convertView.findViewById(R.id.textVie33w1);
            TextView countText = (TextView) convertView.findViewById(R.id.textVie33w133);
            OrderInfo.DetailItem item = orderDetail.getDetail_list().get(position);
            ImageLoader2.display(pictureImage, item.getPicture(), R.drawable.default_food);
            nameText.setText(item.getTcname());
            priceText.setText(String.format("¥%.2f/份", item.getPrice()));
            countText.setText(String.format("%s份", item.getCnt()));
            return convertView;
        }

    }

}
