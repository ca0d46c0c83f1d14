/*
 * Shows the user's wallet balance and a grid of recharge packages, then starts a recharge through
 * the payment path chosen on screen. requestData fetches the wallet and posts the WalletBean on
 * EventBus; onMessageEvent(WalletBean) fills the balance, the package grid and the visible payment
 * options. Tapping a package records mPackageid and saleprice, and choosetype sets mPayType.
 * rechange sends both to the server and posts the RechargeResBean, whose handler calls requestPay.
 * requestPay fills a PayBean through adapterData and hands it to CMBUtil, WxUniteOrder or AliPay.
 * The static flag, set after a payment returns, makes updateData dismiss ptdf and auto-refresh the
 * wallet.
 */
package com.dorvinor.dishanv3.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.aliapi.AliPay;
import com.dorvinor.dietinternet.cmbapi.CMBUtil;
import com.dorvinor.dietinternet.wxapi.WxUniteOrder;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseRecyclerViewAdapter;
import com.dorvinor.dishanv3.fragment.WalletRecordFragment;
import com.dorvinor.dishanv3.helpers.FragmentHelper;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.model.WalletItemModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.AnimUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through the "/user/wallet" route. The activity is its own refresh listener, so a
 * pull-to-refresh lands in onRefreshData and then requestData.
 */
@Route(path = "/user/wallet")
public class WalletActivity extends BaseRefreshActivity implements BaseRefreshActivity.onRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mWalletNum;
    private TextView mBjWallet;
    private RecyclerView mRechargeContainer;
    private TextView mToProcotol;
    private TextView mToRecord;
    private DialogFragment ptdf;
    private SpaceItemDecoration spaceItemDecoration;
    private List<WalletItemModel> mRechargeList;
    private String content;
    public FragmentHelper fh = new FragmentHelper(this);
    private Button mRechange;
    private LinearLayout mAllLin, mMoneyLin;
    private RelativeLayout mCheckWx, mCheckAli;
    private TextView mWxCheck, mAliCheck;
    private TextView mBack;
    /**
     * Each is set to 1 when the matching WalletBean flag is the string "true". None is ever reset
     * to 0 within this class.
     */
    private int isWxPay, isAliPay, isCmbPay;
    private PayBean mPayBean;
    /**
     * Starts as "4", the AliPay branch of requestPay, so a recharge made without tapping a payment
     * row still goes through AliPay.
     */
    private String mPayType = "4";
    /**
     * mPackageid must be non-null and non-empty before rechange sends a request. Both fields are
     * overwritten on every package tap.
     */
    private String mPackageid;
    private String saleprice;
    /**
     * Static, so it is shared by all instances. onNewIntent and the AliPay success callback set
     * it, and updateData clears it after one refresh.
     */
    public static boolean flag = false;

    /**
     * Response of ApiManager.getUserwallet. The payment availability fields are strings that count
     * as enabled only when exactly "true". The balance must parse as a float in onMessageEvent.
     */
    static class WalletBean extends ResponseModel {
        private String url_recharge;
        private String balance;
        private String actual;
        private String status;
        private String extra;
        private List<WalletItemModel> recharge_list;
        private String isalipay;
        private String iscmbpay;
        private String iswxpay;

        public String getIsalipay() {
            return isalipay;
        }

        public void setIsalipay(String isalipay) {
            this.isalipay = isalipay;
        }

        public String getIscmbpay() {
            return iscmbpay;
        }

        public void setIscmbpay(String iscmbpay) {
            this.iscmbpay = iscmbpay;
        }

        public String getIswxpay() {
            return iswxpay;
        }

        public void setIswxpay(String iswxpay) {
            this.iswxpay = iswxpay;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getUrl_recharge() {
            return url_recharge;
        }

        public void setUrl_recharge(String url_recharge) {
            this.url_recharge = url_recharge;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getActual() {
            return actual;
        }

        public void setActual(String actual) {
            this.actual = actual;
        }

        public List<WalletItemModel> getRecharge_list() {
            return recharge_list;
        }

        public void setRecharge_list(List<WalletItemModel> recharge_list) {
            this.recharge_list = recharge_list;
        }
    }

    /**
     * Response of ApiManager.putRecharge. recordid and totalprice become the PayBean order id and
     * price, and each *_recharge_url goes to the PayBean field for its payment path.
     */
    static class RechargeResBean extends ResponseModel {
        String recordid;
        String totalprice;
        String totalrecharge;
        String wx_recharge_url;
        String ali_recharge_url;
        String cmb_recharge_url;

        public String getRecordid() {
            return recordid;
        }

        public void setRecordid(String recordid) {
            this.recordid = recordid;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public String getTotalrecharge() {
            return totalrecharge;
        }

        public void setTotalrecharge(String totalrecharge) {
            this.totalrecharge = totalrecharge;
        }

        public String getWx_recharge_url() {
            return wx_recharge_url;
        }

        public void setWx_recharge_url(String wx_recharge_url) {
            this.wx_recharge_url = wx_recharge_url;
        }

        public String getAli_recharge_url() {
            return ali_recharge_url;
        }

        public void setAli_recharge_url(String ali_recharge_url) {
            this.ali_recharge_url = ali_recharge_url;
        }

        public String getCmb_recharge_url() {
            return cmb_recharge_url;
        }

        public void setCmb_recharge_url(String cmb_recharge_url) {
            this.cmb_recharge_url = cmb_recharge_url;
        }
    }

    /**
     * updateData does nothing unless flag is set, so resuming after a payment flow refreshes the
     * wallet once and ordinary resumes do not.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        updateData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is raised for any new intent. An immediate refresh happens only when the scheme
        // is "cmbrecharge"; otherwise the raised flag waits for the next onResumeFragments.
        String data = intent.getScheme();
        flag = true;
        if (!TextUtils.isEmpty(data) && "cmbrecharge".equals(data)) {
            updateData();
        }
    }

    /**
     * Dismisses ptdf if it exists and auto-refreshes, only when flag is true. Clearing flag
     * afterwards makes repeated calls from onNewIntent and onResumeFragments refresh only once.
     * DialogFragment.dismiss can throw IllegalStateException once the activity state is saved, so
     * that exception is caught and only logged.
     */
    public void updateData() {
        try {
            if (flag) {
                if (ptdf != null) {
                    ptdf.dismiss();
                }
                autoRefresh();
                flag = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wallet);
        mToRecord = (TextView) findViewById(R.id.to_wallet_record);
        mToProcotol = (TextView) findViewById(R.id.to_recharge_procotol);
        mWalletNum = (TextView) findViewById(R.id.wallet_num);
        mBjWallet = (TextView) findViewById(R.id.bj_wallet);
        mRechargeContainer = (RecyclerView) findViewById(R.id.rechage_container);
        mWxCheck = (TextView) findViewById(R.id.wallet_wx_pay_check);
        mAliCheck = (TextView) findViewById(R.id.wallet_ali_pay_check);
        mMoneyLin = (LinearLayout) findViewById(R.id.wallet_money_Lin);
        mCheckWx = (RelativeLayout) findViewById(R.id.wx_pay_Re);
        mCheckAli = (RelativeLayout) findViewById(R.id.ali_pay_Re);
        mRechange = (Button) findViewById(R.id.dialog_rechange);
        mAllLin = (LinearLayout) findViewById(R.id.wallet_pay_rechange_Lin);
        mBack = (TextView) findViewById(R.id.wallet_back);
        // Lays content under the status bar and switches the status bar to dark icons.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).init();
    }

    @Override
    protected void initListener() {
        mToProcotol.setOnClickListener(this);
        mToRecord.setOnClickListener(this);
        mCheckAli.setOnClickListener(this);
        mCheckWx.setOnClickListener(this);
        mRechange.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_back:
                finish();
                break;
            case R.id.to_wallet_record:
                //跳转充值记录
                fh.push(R.id.activity_wallet, new WalletRecordFragment(), "wallet_record", -1);
                break;
            case R.id.ali_pay_Re:
                // Index 1 selects the AliPay row and type "4"; index 2 selects the WxUniteOrder
                // row and type "5".
                choosetype(1);
                break;
            case R.id.wx_pay_Re:
                choosetype(2);
                break;
            case R.id.dialog_rechange:
                rechange();
                break;
            case R.id.to_recharge_procotol:
                WebPathConfig.router2webView(WebPathConfig.path2rechargeProcotol());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the package at the tapped position. The grid adapter's own listener does the same
        // and also updates the highlight.
        mPackageid = mRechargeList.get(position).getId();
        saleprice = mRechargeList.get(position).getSaleprice();
    }

    @Override
    public void requestData() {
        showLoadingDialog(null);
        // The result is not handled inline. It is posted on EventBus and reaches
        // onMessageEvent(WalletBean) on the main thread, so the loading dialog and refresh
        // indicator are closed first on both success and failure.
        ServiceRequest.doRequest(ApiManager.getUserwallet(), WalletBean.class, new ServiceRequest.RequestCallback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean res) {
                hideLoadingDialog();
                refreshFinish();
                EventBus.getDefault().post(res);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                refreshFinish();
                ToastUtil.show(R.string.net_error);
            }
        });
    }

    private void rechange() {
        String s = "";
        // Without a chosen package the request is not sent and a hint toast is shown.
        if (mPackageid == null || s.equals(mPackageid)) {
            ToastUtil.show("请先选择金额");
            return;
        }
        // Sends the chosen package id, the fixed value "1" and the current mPayType. A successful
        // response is posted as a RechargeResBean and handled by onMessageEvent(RechargeResBean).
        ServiceRequest.doRequest(ApiManager.putRecharge(mPackageid, "1", mPayType), RechargeResBean.class, new ServiceRequest.RequestCallback<RechargeResBean>() {
            @Override
            public void onSuccess(RechargeResBean rechargeResBean) {
                hideLoadingDialog();
                EventBus.getDefault().post(rechargeResBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final WalletBean res) {
        // A retcode of 0 means success. Any other code only shows the server's errmsg and leaves
        // the screen unchanged.
        if (res.getRetcode() == 0) {
            //显示总金额
            AnimUtil.animTextWithNum(mWalletNum, Float.parseFloat(res.getBalance()));
            mBjWallet.setText(res.getActual());
            // The list is kept in a field because both click listeners look up entries by
            // position.
            mRechargeList = res.getRecharge_list();
            if (mRechargeList != null && mRechargeList.size() > 0) {
                mMoneyLin.setVisibility(View.VISIBLE);
                int space = 20;
                // The null check stops spacing from stacking when the wallet refreshes. Without
                // it, each refresh would add another decoration and widen the gaps.
                if (spaceItemDecoration == null) {
                    spaceItemDecoration = new SpaceItemDecoration(space);
                    mRechargeContainer.addItemDecoration(new SpaceItemDecoration(space));
                }

                // A new adapter is bound on every refresh, and any earlier selection flags come
                // from the new list as delivered. The three-column grid matches the position % 3
                // rule in SpaceItemDecoration.
                WalletAdapter walletAdapter = new WalletAdapter(this, mRechargeList);
                mRechargeContainer.setAdapter(walletAdapter);
                mRechargeContainer.setLayoutManager(new GridLayoutManager(this, 3));
                walletAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Single selection: the tapped entry gets flag true and every other entry
                        // false. For example, tapping position 1 of three leaves flags false,
                        // true, false and redraws the grid so only that card is highlighted.
                        mPackageid = mRechargeList.get(position).getId();
                        saleprice = mRechargeList.get(position).getSaleprice();
                        for (int i = 0; i < mRechargeList.size(); i++) {
                            if (i == position) {
                                mRechargeList.get(i).setFlag(true);
                            } else {
                                mRechargeList.get(i).setFlag(false);
                            }
                            walletAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onLongClick(int position) {
                    }
                });
            }
            String iswxpay = res.getIswxpay();
            String isalipay = res.getIsalipay();
            String iscmbpay = res.getIscmbpay();
            // These checks only make rows visible. A later response with "false" does not hide a
            // row that an earlier response showed.
            if ("true".equals(iswxpay)) {
                isWxPay = 1;
                mCheckWx.setVisibility(View.VISIBLE);
            }
            if ("true".equals(isalipay)) {
                isAliPay = 1;
                mCheckAli.setVisibility(View.VISIBLE);
            }
            if ("true".equals(iscmbpay)) {
                isCmbPay = 1;
            }

            // When all three payment flags are anything other than "true", the whole payment
            // section is hidden.
            if (!"true".equals(iswxpay) && !"true".equals(isalipay) && !"true".equals(iscmbpay)) {
                mAllLin.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.show(res.getErrmsg());
        }
    }

    /**
     * 处理充值结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final RechargeResBean res) {
        // Only a successful recharge record goes on to the payment step. Otherwise the server's
        // errmsg is shown.
        if (res.getRetcode() == 0) {
            requestPay(res);
        } else {
            ToastUtil.show(res.getErrmsg());
        }
    }

    /**
     * Sets mPayType and the selection look together, so the highlighted row always matches the
     * type sent by rechange. Indexes other than 1 or 2 change nothing.
     */
    private void choosetype(int index) {
        if (index == 1) {
            mPayType = "4";
            mCheckAli.setBackgroundResource(R.drawable.wallet_paytype_shape);
            mAliCheck.setVisibility(View.VISIBLE);
            mCheckWx.setBackgroundResource(R.drawable.wallet_paytype_no_check);
            mWxCheck.setVisibility(View.GONE);

        } else if (index == 2) {
            mPayType = "5";
            mCheckWx.setBackgroundResource(R.drawable.wallet_paytype_shape);
            mWxCheck.setVisibility(View.VISIBLE);
            mCheckAli.setBackgroundResource(R.drawable.wallet_paytype_no_check);
            mAliCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshData() {
        requestData();
    }

    /**
     * Reuses one PayBean across recharges, so every field adapterData sets is overwritten each
     * time. The chosen pay_type is saved in SPUtils before dispatching, so it can be read again
     * after control returns from the payment flow.
     */
    public void requestPay(final RechargeResBean rechargeResBean) {

        if (mPayBean == null) {
            mPayBean = new PayBean();
        }
        adapterData(mPayBean, rechargeResBean);
        SPUtils.getInstance().put("pay_type", mPayType);

        // The type codes match the choosetype values ("4" and "5") plus "7". Any other code fills
        // the PayBean but starts no payment.
        switch (mPayType) {
            case "7":
                // 一网通
                CMBUtil.sendCMBPay(this, mPayBean);
                break;
            case "5":
                //微信
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", BaseApplication.getmUser().getToken());
                jsonObject.put("accounttype", BaseApplication.getmUser().getAccounttype());
                jsonObject.put("couponid", "");
                mPayBean.setAttach(jsonObject.toString());

                WxUniteOrder wxUniteOrder = new WxUniteOrder();

                try {
                    // An IOException from building the order is only logged, so the user gets no
                    // message in that case.
                    wxUniteOrder.sendUniteOrderRequest(mPayBean, "102");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case "4":
                //支付宝
                StringBuilder record = new StringBuilder();

                // On success this shows a toast, raises the flag and calls updateData directly, so
                // the refresh does not wait for onResumeFragments. Cancel only shows a toast; fail
                // and wait do nothing.
                AliPay aliPay = new AliPay(this, new PayListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show(R.string.wallet_pay_success);
                        WalletActivity.flag = true;
                        updateData();
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show(R.string.wallet_pay_cancel);
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onWait() {

                    }
                });

                aliPay.payV2(mPayBean);
                break;
        }
    }

    /**
     * Copies the order id and price from the recharge response and sets a fixed body text. It then
     * fills only the fields for the current mPayType. Returns early, leaving the bean untouched,
     * if mPayType is null.
     */
    private void adapterData(PayBean devicePayBean, RechargeResBean rechargeResBean) {

        if (mPayType == null) {
            return;
        }
        devicePayBean.setOrderid(rechargeResBean.getRecordid());
        devicePayBean.setPrice(rechargeResBean.getTotalprice());
        devicePayBean.setBody("示例商城-钱包充值");

        if (mPayType.equals("5")) {
            devicePayBean.setAttach("示例商城-钱包充值");
            devicePayBean.setWx_url(rechargeResBean.getWx_recharge_url());
        } else if (mPayType.equals("4")) {
            devicePayBean.setAlipay_info("示例商城-钱包充值");
            devicePayBean.setAli_url(rechargeResBean.getAli_recharge_url());
        } else {
            // Every type other than "4" and "5" takes this branch. The attach value joins token,
            // account type and record id with "|"; for example token "t1", type "2" and record
            // "88" give "t1|2|88".
            UserModel mUser = BaseApplication.getmUser();
            String token = mUser.getToken();
            String accounttype = mUser.getAccounttype();
            String recordid = rechargeResBean.getRecordid();
            StringBuilder record = new StringBuilder();
            record.append(token).append("|").append(accounttype).append("|").append(recordid);
            mPayBean.setAttach(record.toString());
            mPayBean.setCmb_type(2);
            devicePayBean.setCmb_url(rechargeResBean.getCmb_recharge_url());
        }
    }

    /**
     * Binds WalletItemModel entries to recharge cards. The selection highlight is driven only by
     * each entry's flag.
     */
    class WalletAdapter extends BaseRecyclerViewAdapter<WalletAdapter.ViewHolder, WalletItemModel> {
        public WalletAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View iv = LayoutInflater.from(WalletActivity.this).inflate(R.layout.item_wallet_charge, parent, false);
            ViewHolder holder = new ViewHolder(iv);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            super.onBindViewHolder(viewHolder, i);
            // Prefixes the price with "￥" and shrinks just that first character to 67%. For
            // example, saleprice "50" shows as "￥50" with a smaller currency sign.
            Spannable span = new SpannableString("￥" + getItem(i).getSaleprice());
            span.setSpan(new RelativeSizeSpan(0.67f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.name.setText(span);
            viewHolder.mark.setText(getItem(i).getRemark());
            viewHolder.mark.setTag(i);
            // The tip and top tip are filled only when cmbtitle is non-empty. Otherwise the tip is
            // cleared and the top tip hidden.
            if (!TextUtils.isEmpty(getItem(i).getCmbtitle())) {
                viewHolder.tip.setText(getItem(i).getCmbtitle());
                viewHolder.toptip.setVisibility(View.VISIBLE);
                viewHolder.toptip.setText(getItem(i).getCmbtitle());
            } else {
                viewHolder.tip.setText("");
                viewHolder.toptip.setVisibility(View.GONE);
            }
            //选中改变颜色
            if (getItem(i).isFlag()) {
                viewHolder.bac.setBackgroundResource(R.drawable.wallet_paytype_shape);
                viewHolder.name.setTextColor(Color.parseColor("#FF3C0D"));
            } else {
                viewHolder.bac.setBackgroundResource(R.drawable.wallet_paytype_no_check);
                viewHolder.name.setTextColor(Color.parseColor("#000000"));
            }
        }

        /**
         * Builds a square icon sized by commom_icon_size, tilts it 30 degrees, starts its pulse
         * and appends it to the given parent.
         */
        void createActionTag(ViewGroup parent) {
            ImageView imageView = new ImageView(WalletActivity.this);
            int size = getResources().getDimensionPixelSize(R.dimen.commom_icon_size);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            imageView.setLayoutParams(params);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_wallet_action));
            imageView.setRotation(30);
            animFunc(imageView);
            parent.addView(imageView);
        }

        /**
         * Scales X and Y together through 1, 1.3, 1.2, 1 over 1000 ms each cycle. INFINITE repeat
         * keeps it pulsing until the view or animator is discarded.
         */
        void animFunc(ImageView iv) {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 1, 1.3f, 1.2f, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 1, 1.3f, 1.2f, 1);

            scaleX.setRepeatCount(Animation.INFINITE);
            scaleY.setRepeatCount(Animation.INFINITE);

            animatorSet.play(scaleX).with(scaleY);
            animatorSet.setDuration(1000);
            animatorSet.start();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView mark, tip, toptip;
            RelativeLayout bac;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.wallet_pkgname);
                mark = (TextView) itemView.findViewById(R.id.wallet_remark);
                tip = (TextView) itemView.findViewById(R.id.cmb_tip);
                bac = (RelativeLayout) itemView.findViewById(R.id.wallet_charge_bac);
                toptip = (TextView) itemView.findViewById(R.id.wallet_charge_top_tic);
            }
        }
    }

    /**
     * Adds a fixed gap to the left and bottom of every cell, except the left gap of the first
     * column in a three-column grid.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space = 0;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);
            outRect.left = space;
            outRect.bottom = space;
            // Position modulo 3 finds the first column. With space 20, position 3 gives 3 % 3 = 0
            // and left 0, while position 4 gets left 20, so the grid stays flush on its left edge.
            if (itemPosition % 3 == 0) {
                outRect.left = 0;
            }
        }
    }
}
