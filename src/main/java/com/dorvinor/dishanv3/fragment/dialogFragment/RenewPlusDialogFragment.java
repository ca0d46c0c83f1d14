/*
 * Lets the user renew a PLUS membership by choosing Alipay or WeChat and paying through the
 * matching wrapper. onCreateView reads the renewal id and an optional button label from the
 * arguments and restores the last chosen method. Confirm calls rechange(), which requests an order
 * through ApiManager.putPlusRecharge and posts the returned PlusRechargeResBean on the default
 * EventBus. The main-thread subscriber onMessageEvent then either shows the server's error message
 * or calls requestPay, which fills a PayBean via adapterData and starts Alipay's payV2 or a WeChat
 * unified order. The chosen method is kept in the static paytype, shared by every instance.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.aliapi.AliPay;
import com.dorvinor.dietinternet.wxapi.WxUniteOrder;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.RenewPlusModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.utils.WindowUtil;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 续费plus
 */
public class RenewPlusDialogFragment extends BaseDialogFragment {


    /**
     * Static, so the method picked in one dialog carries over to the next one created. "4" is
     * Alipay and "5" is WeChat, and only changepaytype writes it.
     */
    private static String paytype = "4";
    private RelativeLayout mAliRe;
    private RelativeLayout mWxRe;
    private TextView mAliCheck;
    private TextView mWxCheck;

    private String mRenewMoney;
    private String mRenewId;
    private Button mConfirm;

    /**
     * An empty string means the layout's own confirm label is kept.
     */
    private String mRenewBtn = "";

    @Override
    public void onStart() {
        super.onStart();
        WindowUtil.setWindowPosition(this, 4);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_renew_plus_new, container, false);
        mAliRe = view.findViewById(R.id.plus_ali_pay_Re);
        mWxRe = view.findViewById(R.id.plus_wx_pay_Re);

        mWxCheck = view.findViewById(R.id.plus_wx_pay_check);
        mAliCheck = view.findViewById(R.id.plus_ali_pay_check);
        mConfirm = view.findViewById(R.id.dialog_plus_renew_confirm);


        // getArguments() is dereferenced without a check, so the dialog must be created with an
        // arguments Bundle. A missing "id" leaves mRenewId null, which rechange then rejects with
        // a toast.
        if (getArguments().getString("id") != null) {
            mRenewId = getArguments().getString("id");
        }

        if (getArguments().getString("btn") != null) {
            mRenewBtn = getArguments().getString("btn");
        }

        if (!"".equals(mRenewBtn)) {

            mConfirm.setText(mRenewBtn);

        }

        mAliRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changepaytype(true);
            }
        });

        mWxRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changepaytype(false);
            }
        });


        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechange();
            }
        });

        // Reapplies the remembered method so that the check marks and row backgrounds of the new
        // view match paytype.
        if ("4".equals(paytype)) {
            changepaytype(true);
        } else if ("5".equals(paytype)) {
            changepaytype(false);
        } else {
            ToastUtil.show("请先选择支付方式");
        }

        setEnterDirection(Gravity.BOTTOM);

        return view;
    }

    /**
     * true selects Alipay and false selects WeChat. Each call sets paytype, shows one check mark
     * and hides the other, and swaps the two row backgrounds so only one row looks selected.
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

    private void rechange() {

        // 支付方式：4=支付宝，5=微信
        if (mRenewId != null && !"".equals(mRenewId)) {
            // The order is created for the currently selected paytype. The response is not acted
            // on here but re-posted to EventBus, so onMessageEvent(PlusRechargeResBean) carries
            // the flow on, on the main thread.
            ServiceRequest.doRequest(ApiManager.putPlusRecharge(paytype, mRenewId), PlusRechargeResBean.class, new ServiceRequest.RequestCallback<PlusRechargeResBean>() {
                @Override
                public void onSuccess(PlusRechargeResBean plusRechargeResBean) {
                    hideLoadingDialog();
                    EventBus.getDefault().post(plusRechargeResBean);
                }

                @Override
                public void onFail() {

                    hideLoadingDialog();

                }
            });
        } else {
            // Reached when the arguments held no "id" or it was empty; no request is sent.
            ToastUtil.show("请先选择金额");
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlusRechargeResBean plusRechargeResBean) {
        // A retcode of 0 means the server created the order; any other value shows errmsg and no
        // payment starts.
        if (plusRechargeResBean.getRetcode() == 0) {
            requestPay(plusRechargeResBean);
        } else {
            ToastUtil.show(plusRechargeResBean.getErrmsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }

    private PayBean mPayBean;

    public void requestPay(PlusRechargeResBean plusRechargeResBean) {
        // The PayBean is created once and then reused across attempts, so values from an earlier
        // attempt stay on it unless adapterData sets them again.
        if (mPayBean == null)
            mPayBean = new PayBean();
        adapterData(mPayBean, plusRechargeResBean);
        switch (paytype) {
            case "4":
                StringBuilder sb = new StringBuilder();
                // Success and cancel each show a toast and dismiss, while onFail and onWait do
                // nothing, so the dialog stays open for another try.
                final AliPay aliPay = new AliPay(getContext(), new PayListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show("购买成功");
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show("购买失败");
                        dismiss();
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
            case "5":
                // 微信是 103
                JSONObject jsonObject = new JSONObject();
                // This JSON holds the user's token, the account type and an empty coupon id. It
                // replaces the attach text that adapterData set for WeChat just before.
                jsonObject.put("token",BaseApplication.getmUser().getToken());
                jsonObject.put("accounttype",BaseApplication.getmUser().getAccounttype());
                jsonObject.put("couponid","");
                mPayBean.setAttach(jsonObject.toString());
                WxUniteOrder wxUniteOrder = new WxUniteOrder();
                try {
                    wxUniteOrder.sendUniteOrderRequest(mPayBean, "103");
                    // The request is only queued here, so the dialog is dismissed at once; a
                    // network failure is told by WxUniteOrder.
                    dismiss();
                } catch (IOException e) {
                    // If sending throws IOException, the trace is printed and the dismiss above is
                    // skipped, so the dialog stays open.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Copies the order id and price from the server response and sets a fixed body text. It then
     * adds the description and payment URL for the selected method; a paytype other than "4" or
     * "5" gets only the common fields.
     */
    private void adapterData(PayBean payBean, PlusRechargeResBean plusRechargeResBean) {

        if (paytype != null) {
            payBean.setOrderid(plusRechargeResBean.getId());
            payBean.setPrice(plusRechargeResBean.getSaleprice());

            payBean.setBody("地膳精选-PLUS充值");
            if (paytype.equals("5")) {
                payBean.setAttach("地膳精选-PLUS充值");
                payBean.setWx_url(plusRechargeResBean.getWx_plus_url());
            } else if (paytype.equals("4")) {
                payBean.setAlipay_info("地膳精选-PLUS充值");
                payBean.setAli_url(plusRechargeResBean.getAli_plus_url());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Response model holding an end time string and a list of RenewPlusModel renewal options.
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
     * Order response from putPlusRecharge, with the order id, the sale price and one payment URL
     * per method. retcode and errmsg are inherited from ResponseModel.
     */
    static class PlusRechargeResBean extends ResponseModel{
        String saleprice;
        String id;
        String ali_plus_url;

        String wx_plus_url;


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
