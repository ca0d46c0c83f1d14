/*
 * The payment step of the settlement screen, shown inside SettlementActivity, which owns the
 * order, the price data and the chosen options. initView sets up the wallet row and builds the
 * list of payment methods the order allows, preselecting the one saved under pay_type. It also
 * writes the amount on the pay button, wires the wallet toggle, loads the order picture, and sends
 * pay-button clicks to the activity's commitPay. Each wallet or method choice is pushed back to
 * the activity through toggleDiPay and setmPayType.
 */
package com.dorvinor.dishanv3.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.manage.PayManager;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.ScrollInnerListView;

import java.util.List;

public class PayTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private SettlementActivity.NormalOrderDetailBean mNormalOrderDetailBean;
    private List<PayManager.PayItemModel> mPayList;
    private ScrollInnerListView mPayListView;
    private TextView balance;
    private Button payBtn;
    private ImageView payPic;
    private SettlementActivity.PayTypeAdapter mPayTypeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Casts the host to SettlementActivity, so any other host throws ClassCastException. The
        // bean is read here, before the base view is created.
        mNormalOrderDetailBean = ((SettlementActivity) getActivity()).getmNormalOrderDetailBean();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void initView() {
        mPayListView = (ScrollInnerListView) findViewById(R.id.select_pay_type);
        balance = (TextView) findViewById(R.id.is_di_s);
        payBtn = (Button) findViewById(R.id.pay_btn);
        payPic = (ImageView) findViewById(R.id.pay_pic);
        // s is a format pattern whose placeholder receives the wallet balance in setWalletUi.
        String s = getResources().getString(R.string.money_with_placeholders);
        String payType = SPUtils.getInstance().getString("pay_type");
        //钱包设置
        setWalletUi(s, balance);
        //设置支付选项
        setPayType(payType);
        //渲染金额
        reRenderCurr();
        //监听钱包
        diPayCheck();
        //加载图片
        loadImg(payPic, mNormalOrderDetailBean.getPaypic());
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SettlementActivity) getActivity()).commitPay();
            }
        });
    }

    private void setWalletUi(String s, TextView balance) {
        String canWallet = mNormalOrderDetailBean.getCanwallet();
        CheckBox checkBox = (CheckBox) findViewById(R.id.is_checked_s);
        // The formatted balance is wrapped in full-width parentheses.
        balance.setText("（" + String.format(s, mNormalOrderDetailBean.getBalance()) + "）");
        // Any value other than exactly "1", including null, turns the wallet off: the checkbox is
        // unticked and locked, and the activity is told.
        if (canWallet == null || !canWallet.equals("1")) {
            checkBox.setChecked(false);
            checkBox.setEnabled(false);
            toggleDiPay(false);
        }
    }

    private void setPayType(String type) {
        PayManager manager;
        // The list is built only once; later calls do nothing because mPayList is already set.
        if (mPayList == null) {
            manager = new PayManager();
            String isWxPay = mNormalOrderDetailBean.getIswxpay();
            String isAliPay = mNormalOrderDetailBean.getIsalipay();
            String isCmbPay = mNormalOrderDetailBean.getIscmbpay();
            String isUnionPay = mNormalOrderDetailBean.getIsunionpay();
            mPayList = manager.build();
            // Each flag must equal the string "true". Methods are added in the order union,
            // Alipay, WeChat, CMB, and the third argument preselects a method when the saved
            // pay_type matches its code. For example, a saved "4" checks the Alipay entry.
            if (isUnionPay != null && isUnionPay.equals("true")) {
                manager.with(
                        4,
                        1,
                        "6".equals(type),
                        mNormalOrderDetailBean.getUnion_tip()
                );
            }
            if (isAliPay != null && isAliPay.equals("true")) {
                manager.with(
                        2,
                        0,
                        "4".equals(type),
                        ""
                );
            }
            if (isWxPay != null && isWxPay.equals("true")) {
                manager.with(
                        1,
                        0,
                        "5".equals(type),
                        ""
                );
            }
            if (isCmbPay != null && isCmbPay.equals("true")) {
                manager.with(
                        3,
                        0,
                        "7".equals(type),
                        mNormalOrderDetailBean.getCmbpay_tip()
                );
            }
            // The adapter holds the mPayList reference taken from build(), and the item clicks
            // below select entries in that same list.
            mPayTypeAdapter = new SettlementActivity.PayTypeAdapter(getActivity(), mPayList);
            mPayListView.setAdapter(mPayTypeAdapter);
            mPayListView.setOnItemClickListener(this);
        }
    }

    private void reRenderCurr() {
        String pp = getResources().getString(R.string.price);
        String preText = "确认支付";
        SettlementActivity.ComputeMon mComputeMon = ((SettlementActivity) getActivity()).getmComputeMon();
        if (mComputeMon != null) {
            try {
                // With a coupon total such as "5.5", the button shows the computed price; with
                // "0", it shows the order price. A null or unparseable total is caught below,
                // shows a toast, and leaves the button text as it was.
                if (Double.parseDouble(mComputeMon.getCoupon_total()) > 0) {
                    getResources().getString(R.string.coupon_num);
                    payBtn.setText(preText + String.format(pp, mComputeMon.getPrice()));
                } else {
                    payBtn.setText(preText + String.format(pp, mNormalOrderDetailBean.getPrice()));
                }
            } catch (Exception e) {
                Console.log(e.getMessage());
                ToastUtil.show("金额解析错误，请反馈客服人员！");
            }
        } else {
            // Without computed price data, the order's own price is used.
            String ppp = mNormalOrderDetailBean.getPrice();
            payBtn.setText(preText + String.format(pp, ppp));
        }
    }

    private void diPayCheck() {
        // The whole wallet row handles taps, not only the checkbox. When the order does not allow
        // the wallet, the row tells the activity false and shows a toast; otherwise it flips the
        // current checked state.
        findViewById(R.id.di_pay_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cv = (CheckBox) findViewById(R.id.is_checked_s);
                String canWallet = mNormalOrderDetailBean.getCanwallet();
                if (canWallet == null || !canWallet.equals("1")) {
                    ((SettlementActivity) getActivity()).toggleDiPay(false);
                    ToastUtil.show("该订单暂不支持使用钱包支付");
                } else {
                    if (cv.isChecked()) {
                        toggleDiPay(false);
                    } else {
                        toggleDiPay(true);
                    }
                }
            }
        });
    }

    /**
     * Sets the checkbox and the activity's wallet flag together so they stay in step.
     */
    private void toggleDiPay(boolean flag) {
        ((CheckBox) findViewById(R.id.is_checked_s)).setChecked(flag);
        ((SettlementActivity) getActivity()).toggleDiPay(flag);
    }

    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_pay_type);
    }

    private void loadImg(final ImageView mTagIV, String url) {
        int width = ScreenUtils.getScreenWidth();
        int padding = SizeUtils.dp2px(20);
        // The target width is the screen width minus 20dp on each side. For example, on a
        // 1080px-wide screen at 3x density, padding is 60px and the width is 960px.
        GlideUtil.loadAutoSize(this.getActivity(), url, mTagIV, width - (padding * 2), null);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: every entry is cleared, the tapped one is checked, its type is passed
        // to the activity, and the list is redrawn.
        for (PayManager.PayItemModel model : mPayList) {
            model.setCheck(false);
        }
        mPayList.get(position).setCheck(true);
        String mPayType = mPayList.get(position).getType();
        ((SettlementActivity) getActivity()).setmPayType(mPayType);
        mPayTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
    }
}
