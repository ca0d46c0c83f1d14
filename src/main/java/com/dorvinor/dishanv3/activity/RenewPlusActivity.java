/*
 * Lets a user choose a PLUS recharge package and pay for it. requestData fetches the package list
 * only for a logged-in user and posts the response on EventBus. The matching handler fills the
 * header and a three-column grid, and a click on a grid item stores the chosen id, price, button
 * text and tip. Confirm creates an order with the current payment type, and that response also
 * comes back over the bus so requestPay can fill a PayBean for the AliPay or Wx path. A
 * "cmbrecharge" scheme intent or an AliPay success calls updateData, which dismisses the dialog
 * held in ptdf, if any, and refreshes.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.aliapi.AliPay;
import com.dorvinor.dietinternet.wxapi.WxUniteOrder;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseRecyclerViewAdapter;
import com.dorvinor.dishanv3.fragment.dialogFragment.RenewTipDialogFragment;
import com.dorvinor.dishanv3.model.RenewPlusModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/plus/renewplus")
public class RenewPlusActivity extends BaseRefreshActivity implements BaseRefreshActivity.onRefreshListener, AdapterView.OnItemClickListener {

    private TextView mAliCheck;
    private TextView mWxCheck;
    /**
     * Static, so the chosen type is shared by every instance and persists while the process lives.
     * changepaytype sets "4" for the AliPay option and "5" for the Wx option; the default is
     * AliPay.
     */
    private static String paytype = "4";        //判断支付方式
    private RelativeLayout mAliRe, mWxRe;
    private TextView mPlusName, mTipRight, mTipLeft;
    private TextView mPlusTip;
    private TextView mBack;
    private ImageView mAda;
    private ImageView mPlusTag;
    private TextView mTitle;
    private RecyclerView mRenewPlusContainer;
    private List<RenewPlusModel> mRenewPlusList;
    private ImageView mPlusRouter;
    private Button mConfirm;
    /**
     * Id and sale price of the selected package. They are null until a grid item is clicked, are
     * reset on every list reload, and rechange refuses to create an order while the id is null or
     * empty.
     */
    private String mRenewId;
    private String mRenewMoney;
    private int isAliPay;
    private int isWxPay;
    private int isCmbPay;
    private ReNewsAdapter reNewsAdapter;
    private RelativeLayout mPlusTipRe;
    private SmartRefreshLayout smartRefreshLayout;
    private PayBean mPayBean;
    /**
     * Info text of the selected package, passed to the tip dialog; it stays null until a package
     * is chosen.
     */
    private String content;
    /**
     * Set when a payment result comes back. updateData acts only while it is true and clears it
     * afterwards.
     */
    public static boolean flag = false;
    private DialogFragment ptdf;
    private SpaceItemDecoration spaceItemDecoration;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_renew_plus);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true).init();
        mPlusName = findViewById(R.id.plus_name);
        mPlusTip = findViewById(R.id.plus_tip);
        mAda = findViewById(R.id.plus_ada);
        mPlusTag = findViewById(R.id.plus_tag);
        mAliRe = findViewById(R.id.plus_ali_pay_Re);
        mWxRe = findViewById(R.id.plus_wx_pay_Re);
        mWxCheck = findViewById(R.id.plus_wx_pay_check);
        mAliCheck = findViewById(R.id.plus_ali_pay_check);
        mPlusRouter = findViewById(R.id.renew_plus_router);
        mConfirm = findViewById(R.id.plus_renew_confirm);
        mRenewPlusContainer = findViewById(R.id.plus_renew_container);
        mBack = findViewById(R.id.renew_back);
        mTitle = findViewById(R.id.plus_renew_title);
        mTipRight = findViewById(R.id.plus_tip_right);
        mTipLeft = findViewById(R.id.plus_tip_left);
        mPlusTipRe = findViewById(R.id.plus_tip_re);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh reruns the same request path as the first load.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestData();
            }
        });
    }

    @Override
    protected void initListener() {
        mAliRe.setOnClickListener(this);
        mWxRe.setOnClickListener(this);
        mPlusRouter.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String scheme = intent.getScheme();
        // Set for every new intent, not only for the recharge scheme. Only the "cmbrecharge"
        // scheme calls updateData at once; otherwise the flag waits for a later updateData call.
        flag = true;
        if (!TextUtils.isEmpty(scheme)) {
            if ("cmbrecharge".equals(scheme)) {
                updateData();
            }
        }
    }

    public void updateData() {
        try {
            // Needs both a dialog in ptdf and a raised flag. If dismiss throws
            // IllegalStateException, autoRefresh and the flag reset are skipped and the exception
            // is only printed.
            if (ptdf != null && flag) {
                ptdf.dismiss();
                autoRefresh();
                flag = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void requestData() {
        // The loading dialog is shown first, and each branch below hides it again.
        showLoadingDialog(null);
        if (BaseApplication.checkUserLogin()) {
            // The response is not rendered inside the callback; it is posted on EventBus, and
            // onMessageEvent(PlusRecharge) draws it on the main thread. The name line below is set
            // as soon as the request is issued, before any reply arrives.
            ServiceRequest.doRequest(ApiManager.getPlusRecharge(), PlusRecharge.class, new ServiceRequest.RequestCallback<PlusRecharge>() {
                @Override
                public void onSuccess(PlusRecharge plusRecharge) {
                    hideLoadingDialog();
                    refreshFinish();
                    EventBus.getDefault().post(plusRecharge);
                }

                @Override
                public void onFail() {
                    hideLoadingDialog();
                    refreshFinish();

                }
            });
            mPlusName.setText(BaseApplication.getmUser().getName());
        } else {
            // With no logged-in user, no request is made and initInfo shows the placeholder
            // header.
            hideLoadingDialog();
            initInfo();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlusRecharge plusRecharge) {
        // Retcode 0 renders the list; any other code only shows errmsg and leaves the previous
        // grid in place.
        if (plusRecharge.getRetcode() == 0) {
            final List<RenewPlusModel> renewPlusModel = plusRecharge.getRecharge_list();
            // Existing members ("1") get the renewal title, their avatar and the tag; everyone
            // else gets the recharge title with the tag hidden.
            if ("1".equals(BaseApplication.getmUser().getIsplus())) {
                mTitle.setText("续费PLUS会员");
                GlideUtil.LoadAndAva(this, BaseApplication.getmUser().getHeadpicture(), mAda, null);
                mPlusTag.setVisibility(View.VISIBLE);
            } else {
                mTitle.setText("PLUS会员充值");
                mPlusTag.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(plusRecharge.getEndtime())) {
                mPlusTip.setText(plusRecharge.getEndtime());
                mPlusTip.setVisibility(View.VISIBLE);
            } else {
                mPlusTip.setVisibility(View.GONE);
            }
            // Each reload clears the selection, so the user must pick a package again before
            // confirm works.
            mPlusTipRe.setVisibility(View.GONE);
            mRenewId = null;
            mRenewMoney = null;
            //默认设置间距
            int spacing = 80;
            // The decoration is added only on the first load. Later refreshes therefore do not
            // stack extra spacing on the grid.
            if (spaceItemDecoration == null) {
                spaceItemDecoration = new SpaceItemDecoration(spacing);
                mRenewPlusContainer.addItemDecoration(new SpaceItemDecoration(spacing));
            }
            // A new adapter is built on each load and laid out three items per row.
            reNewsAdapter = new ReNewsAdapter(this, renewPlusModel);
            mRenewPlusContainer.setAdapter(reNewsAdapter);
            mRenewPlusContainer.setLayoutManager(new GridLayoutManager(this, 3));
            reNewsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Example: in a three-item list, tapping position 1 stores item 1's id and
                    // price, shows its button text and tip, and sets the flags to false, true,
                    // false. Only that card is then drawn as selected.
                    mRenewId = renewPlusModel.get(position).getId();
                    mRenewMoney = renewPlusModel.get(position).getSaleprice();
                    mConfirm.setText(renewPlusModel.get(position).getBtnText());
                    mPlusTipRe.setVisibility(View.VISIBLE);
                    mTipRight.setText(renewPlusModel.get(position).getTip());
                    content = renewPlusModel.get(position).getInfo();
                    for (int i = 0; i < renewPlusModel.size(); i++) {
                        if (i == position) {
                            renewPlusModel.get(i).setFlag(true);
                        } else {
                            renewPlusModel.get(i).setFlag(false);
                        }
                        reNewsAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onLongClick(int position) {

                }
            });

        } else {
            ToastUtil.show(plusRecharge.getErrmsg());
        }
    }


    /**
     * Handles the order-creation response posted by rechange; only retcode 0 goes on to payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlusRechargeResBean plusRechargeResBean) {
        if (plusRechargeResBean.getRetcode() == 0) {
            requestPay(plusRechargeResBean);
        } else
            ToastUtil.show(plusRechargeResBean.getErrmsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }

    @Override
    public void onRefreshData() {
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.renew_back:
                finish();
                break;
            // Each choice updates both check marks and both backgrounds, so exactly one option
            // shows as selected.
            case R.id.plus_ali_pay_Re:      //选择支付宝
                changepaytype(true);

                break;
            case R.id.plus_wx_pay_Re:      //选择微信
                changepaytype(false);
                break;
            case R.id.renew_plus_router:
                // Before any package is selected, content is null, so the dialog receives a null
                // "content" entry.
                RenewTipDialogFragment rtdf = new RenewTipDialogFragment();
                Bundle bd = new Bundle();
                bd.putString("content", content);
                CommomUtil.showDialog(this, rtdf, "renew_tip", bd);
                break;
            case R.id.plus_renew_confirm:
                rechange();
                break;
        }
    }

    public void initInfo() {
        mPlusName.setText("登录后查看更多特权");
        mPlusTip.setVisibility(View.GONE);
        mPlusTag.setVisibility(View.GONE);
        mAda.setImageResource(R.drawable.user_top_pic);
    }

    /**
     * 改变支付方式
     *
     * @param type true支付宝，false微信
     */
    public void changepaytype(boolean type) {
        if (type) {
            paytype = "4";
            mWxCheck.setVisibility(View.GONE);
            mAliCheck.setVisibility(View.VISIBLE);
            mAliRe.setBackgroundResource(R.drawable.wallet_paytype_shape);
            mWxRe.setBackgroundResource(R.drawable.wallet_paytype_no_check);
        } else {
            paytype = "5";
            mWxCheck.setVisibility(View.VISIBLE);
            mAliCheck.setVisibility(View.GONE);
            mWxRe.setBackgroundResource(R.drawable.wallet_paytype_shape);
            mAliRe.setBackgroundResource(R.drawable.wallet_paytype_no_check);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mRenewId = mRenewPlusList.get(position).getId();
        mRenewMoney = mRenewPlusList.get(position).getSaleprice();
    }

    /**
     * 充值生成订单
     */
    private void rechange() {
        // Guard: no package selected means no order request, only a prompt to choose an amount.
        if (mRenewId != null && !"".equals(mRenewId)) {
            // The current paytype and the package id are sent together. The reply is posted on the
            // bus and handled by onMessageEvent(PlusRechargeResBean), which continues to
            // requestPay.
            ServiceRequest.doRequest(ApiManager.putPlusRecharge(paytype, mRenewId), PlusRechargeResBean.class, new ServiceRequest.RequestCallback<PlusRechargeResBean>() {
                @Override
                public void onSuccess(final PlusRechargeResBean plusRechargeResBean) {
                    hideLoadingDialog();
                    EventBus.getDefault().post(plusRechargeResBean);
                }

                @Override
                public void onFail() {
                    hideLoadingDialog();
                }
            });
        } else {
            ToastUtil.show("请先选择金额");
        }
    }


    public void requestPay(PlusRechargeResBean plusRechargeResBean) {
        // One PayBean is created lazily and reused. adapterData overwrites the order id, price and
        // body on every payment before the switch below reads paytype.
        if (mPayBean == null) {
            mPayBean = new PayBean();
        }
        adapterData(mPayBean, plusRechargeResBean);
        switch (paytype) {
            // AliPay path. A success shows a toast, raises flag and calls updateData to refresh
            // the status. A cancel shows a failure toast, and the wait and fail callbacks do
            // nothing.
            case "4":
                StringBuilder sb = new StringBuilder();
                AliPay aliPay = new AliPay(this, new PayListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show("购买成功");
                        flag = true;
                        updateData();
                    }

                    @Override
                    public void onWait() {
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show("购买失败");
                    }

                    @Override
                    public void onFail() {
                    }
                });
                aliPay.payV2(mPayBean);
                break;
            case "5":
                // Wx path. The attach text set by adapterData is replaced here by JSON holding the
                // user token, the account type and an empty couponid. The IOException from sending
                // the order is only printed.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", BaseApplication.getmUser().getToken());
                jsonObject.put("accounttype", BaseApplication.getmUser().getAccounttype());
                jsonObject.put("couponid", "");
                mPayBean.setAttach(jsonObject.toString());
                WxUniteOrder wxUniteOrder = new WxUniteOrder();
                try {
                    wxUniteOrder.sendUniteOrderRequest(mPayBean, "103");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void adapterData(PayBean payBean, PlusRechargeResBean plusRechargeResBean) {
        // Only "4" and "5" set the type-specific fields. Any other value keeps whatever the reused
        // bean held from an earlier payment.
        if (paytype != null) {
            payBean.setOrderid(plusRechargeResBean.getId());
            payBean.setPrice(plusRechargeResBean.getSaleprice());
            payBean.setBody("悦食优品-PLUS充值");
            if (paytype.equals("5")) {               //表示微信支付
                payBean.setAttach("悦食优品-PLUS充值");
                payBean.setWx_url(plusRechargeResBean.getWx_plus_url());
            } else if (paytype.equals("4")) {
                payBean.setAlipay_info("悦食优品-PLUS充值");
                payBean.setAli_url(plusRechargeResBean.getAli_plus_url());
            }
        }

    }

    /**
     * Response model for the package list. It adds the membership end time and the package entries
     * to the retcode and errmsg read from ResponseModel.
     */
    static class PlusRecharge extends ResponseModel {
        private String endtime;
        private List<RenewPlusModel> recharge_list;

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getEndtime() {
            return endtime;
        }

        public List<RenewPlusModel> getRecharge_list() {
            return recharge_list;
        }

        public void setRecharge_list(List<RenewPlusModel> recharge_list) {
            this.recharge_list = recharge_list;
        }
    }

    /**
     * plus列表适配器
     */
    class ReNewsAdapter extends BaseRecyclerViewAdapter<ReNewsAdapter.ViewHolder, RenewPlusModel> {

        /**
         * The list is the same instance the activity's click handler indexes and flags, so setFlag
         * changes are visible to onBindViewHolder.
         */
        public ReNewsAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //加载列表项布局
            View iv = LayoutInflater.from(RenewPlusActivity.this).inflate(R.layout.item_renew_type, parent, false);
            return new ViewHolder(iv);
        }

        /**
         * The price gets a "￥" prefix and is passed through changeOneSize. If the price or the
         * name is empty, the view keeps whatever text it held before being bound here. The flag
         * chooses between the selected look (white name text) and the unselected look (black name
         * text).
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            super.onBindViewHolder(viewHolder, position);
            if (!TextUtils.isEmpty(getItem(position).getSaleprice())) {
                String price = "￥" + getItem(position).getSaleprice();
                viewHolder.num.setText(BaseApplication.changeOneSize(price));
            }
            if (!TextUtils.isEmpty(getItem(position).getPkgname())) {
                viewHolder.name.setText(getItem(position).getPkgname());
            }
            // Tags the price view with its adapter position.
            viewHolder.num.setTag(position);
            if (getItem(position).isFlag()) {
                viewHolder.name.setBackgroundResource(R.drawable.renew_type_top_selected_shape);
                viewHolder.name.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.num.setBackgroundResource(R.drawable.renew_plus_money_noselected_shape);
            } else {
                viewHolder.name.setBackgroundResource(R.drawable.renew_type_top_noselected_shape);
                viewHolder.name.setTextColor(Color.parseColor("#000000"));
                viewHolder.num.setBackgroundResource(R.drawable.renew_plus_money_shape);
            }
        }

        /**
         * Holds the name and price views and the item background of one package card.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView num;
            RelativeLayout bac;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.renew_type_name);
                num = (TextView) itemView.findViewById(R.id.renew_type_num);
                bac = (RelativeLayout) itemView.findViewById(R.id.renew_type_bac);
            }
        }


    }

    /**
     * plus列表分隔符设置
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offset in pixels applied to every card; the activity passes 80.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Every item, whatever its column, gets space pixels to its left and below. With 80, each
         * card is inset 80 px on the left and 80 px at the bottom, and gets no top or right
         * offset.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;

            if (parent.getChildLayoutPosition(view) % 3 == 0) {
            }
        }


    }

    /**
     * Response model of the order-creation request. adapterData copies its id and sale price, and
     * the Ali or Wx URL that matches paytype, into the PayBean.
     */
    static class PlusRechargeResBean extends ResponseModel {
        String saleprice, id, ali_plus_url, wx_plus_url;

        public void setSaleprice(String saleprice) {
            this.saleprice = saleprice;
        }

        public String getSaleprice() {
            return saleprice;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getAli_plus_url() {
            return ali_plus_url;
        }

        public void setAli_plus_url(String ali_plus_url) {
            this.ali_plus_url = ali_plus_url;
        }

        public String getWx_plus_url() {
            return wx_plus_url;
        }

        public void setWx_plus_url(String wx_plus_url) {
            this.wx_plus_url = wx_plus_url;
        }
    }
}
