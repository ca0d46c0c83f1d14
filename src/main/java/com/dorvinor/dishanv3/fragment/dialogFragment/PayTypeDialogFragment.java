/*
 * Runs a bottom-anchored wallet recharge dialog: it lists the payment methods enabled by the
 * arguments, lets the user pick one, and on confirm requests a recharge record for the given
 * package. The server result is posted on EventBus, and onMessageEvent receives it on the main
 * thread, then hands it to requestPay. requestPay copies the result into a PayBean through
 * adapterData and starts the CMBUtil, WxUniteOrder or AliPay flow for the chosen type. mPayType is
 * the shared state across these steps. It starts from the saved "pay_type" preference, changes on
 * each list tap, and is saved back just before paying.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.aliapi.AliPay;
import com.dorvinor.dietinternet.cmbapi.CMBUtil;
import com.dorvinor.dietinternet.wxapi.WxUniteOrder;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.manage.PayManager;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.utils.WindowUtil;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayTypeDialogFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener{


    /**
     * Package id from the arguments, sent with the recharge request.
     */
    private String mPackageid;
    /**
     * Type code of the chosen method. "5", "4" and "7" choose the WxUniteOrder, AliPay and CMBUtil
     * paths in requestPay.
     */
    private  String mPayType;
    private PayManager mPayManager;
    private SettlementActivity.PayTypeAdapter mPayTypeAdapter;

    /**
     * Created on the first payment and reused on later ones, so fields set by an earlier payment
     * that the next one does not overwrite are kept.
     */
    private PayBean mPayBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.dialog_fragment_pay_type, container, false);
        setEnterDirection(Gravity.BOTTOM);

        String pay_num = null;
        // Each flag stays 0, so its method is left out of the list, when there are no arguments or
        // the key is absent.
        int isWxPay=0,isAliPay=0,isCmbPay=0;
        if (getArguments() != null) {
            pay_num = getArguments().getString("pay_num");
            mPackageid = getArguments().getString("package_id");
            isWxPay = getArguments().getInt("isWxPay");
            isAliPay = getArguments().getInt("isAliPay");
            isCmbPay = getArguments().getInt("isCmbPay");
        }
        ListView mPayListView = mRootView.findViewById(R.id.pay_list_container);
        Button mConfirmBtn = mRootView.findViewById(R.id.pay_confirm_btn);

        if (pay_num!=null){
            // The amount is put into the button label through the format string; without it the
            // layout text stays.
            mConfirmBtn.setText(String.format(getResources().getString(R.string.wallet_pay_confirm),pay_num));

        }

        mConfirmBtn.setOnClickListener(this);
        mPayListView.setOnItemClickListener(this);
        setPayType(isWxPay,isAliPay,isCmbPay,mPayListView);


        return mRootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(1.00);
        WindowUtil.setWindowPosition(this,4);
    }

    @Override
    public void onClick(View v) {
        postPrePay();
    }



    private void setPayType(int isWxPay,int isAliPay,int isCmbPay,ListView listView) {
        // blankj SPUtils returns "" for a missing key, which keeps the equals calls below from
        // failing on a first run.
        mPayType = SPUtils.getInstance().getString("pay_type");
        mPayManager = new PayManager();
        if (isWxPay==1){
            // Methods are added in the order WxUniteOrder, AliPay, CMBUtil, and only when enabled.
            // One is pre-checked when the saved type matches its code, so with only AliPay and
            // CMBUtil enabled, position 0 is AliPay.
            mPayManager.with(1, 0, mPayType.equals("5"), "");

        }
        if (isAliPay==1){
            mPayManager.with(2, 0, mPayType.equals("4"), "");

        }
        if (isCmbPay==1){
            mPayManager.with(3, 0, mPayType.equals("7"), "");

        }
        // onItemClick edits the list from a second build() call, so the adapter shows those check
        // changes only if build() returns this same list.
        mPayTypeAdapter = new SettlementActivity.PayTypeAdapter(getActivity(), mPayManager.build());
        listView.setAdapter(mPayTypeAdapter);

    }


    /**
     * 提交前置订单
     */

    private void postPrePay() {
        // Without a chosen type, the toast is shown and no request is sent.
        if (mPayType!=null &&!mPayType.equals("")){
            showLoadingDialog(null);
            ServiceRequest.doRequest(ApiManager.putRecharge(mPackageid,"1",mPayType), RechargeResBean.class, new ServiceRequest.RequestCallback<RechargeResBean>() {
                @Override
                public void onSuccess(RechargeResBean rechargeResBean) {
                    hideLoadingDialog();
                    // The result is passed back through EventBus rather than handled here. It
                    // reaches onMessageEvent on the main thread, where the payment starts.
                    EventBus.getDefault().post(rechargeResBean);
                }

                @Override
                public void onFail() {
                    hideLoadingDialog();
                }
            });
        }else{
            ToastUtil.show(R.string.wallet_dialog_title);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RechargeResBean rechargeResBean) {
        // A retcode of 0 means the recharge record exists and payment can start. Any other code
        // shows the server's errmsg.
        if (rechargeResBean.getRetcode()==0){
            requestPay(rechargeResBean);
        }else{
            ToastUtil.show(rechargeResBean.getErrmsg());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every check, then marks the tapped row. The position matches the order in which
        // setPayType added the methods.
        List<PayManager.PayItemModel> infos = mPayManager.build();
        for (PayManager.PayItemModel info : infos) {
            info.setCheck(false);
        }
        infos.get(position).setCheck(true);
        mPayType = infos.get(position).getType();
        mPayTypeAdapter.notifyDataSetChanged();

    }

    /**
     * 请求支付
     * @param rechargeResBean
     */
    public void requestPay(RechargeResBean rechargeResBean) {
        if (mPayBean == null) {
            mPayBean = new PayBean();
        }
        adapterData(mPayBean, rechargeResBean);
        SPUtils.getInstance().put("pay_type", mPayType);
        switch (mPayType) {
            case "7":
                CMBUtil.sendCMBPay(getActivity(),mPayBean);
                break;
            case "5":
                // Runs after adapterData, so this JSON of token, account type and an empty
                // couponid replaces the attach text set there for type "5".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", BaseApplication.getmUser().getToken());
                jsonObject.put("accounttype", BaseApplication.getmUser().getAccounttype());
                jsonObject.put("couponid", "");
                mPayBean.setAttach(jsonObject.toString());
                WxUniteOrder wxUniteOrder = new WxUniteOrder();
                try {
                    wxUniteOrder.sendUniteOrderRequest(mPayBean, "102");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case "4":

                new StringBuilder();
                // On success this assumes the host activity is a WalletActivity. It sets that
                // class's flag, refreshes its data and closes the dialog.
                AliPay aliPay = new AliPay(getActivity(), new PayListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show(R.string.wallet_pay_success);
                        WalletActivity.flag = true;
                        ((WalletActivity)getActivity()).updateData();
                        dismiss();
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show(R.string.wallet_pay_cancel);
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
     * 数据适配
     * @param lastPayBean 支付对象
     * @param rechargeResBean 返回对象
     */
    private void adapterData(PayBean lastPayBean, RechargeResBean rechargeResBean) {
        // Every type gets the record id as the order id, the total price and the body text, and
        // then the fields of its own channel. The else branch covers "7" and any other code.
        if (mPayType!=null){

            lastPayBean.setOrderid(rechargeResBean.getRecordid());
            lastPayBean.setPrice(rechargeResBean.getTotalprice());
            lastPayBean.setBody("味享优选-钱包充值");
            if (mPayType.equals("5")){
                lastPayBean.setAttach("味享优选-钱包充值");
                lastPayBean.setWx_url(rechargeResBean.getWx_recharge_url());
            }else if (mPayType.equals("4")){
                lastPayBean.setAlipay_info("味享优选-钱包充值");
                lastPayBean.setAli_url(rechargeResBean.getAli_recharge_url());
            }else{
                UserModel userModel = BaseApplication.getmUser();
                String token = userModel.getToken();
                String accounttype = userModel.getAccounttype();
                String recordid = rechargeResBean.getRecordid();
                // This writes to mPayBean, which is the same object as lastPayBean when called
                // from requestPay. The attach text joins token, account type and record id with
                // "|", for example "t1|2|R9".
                mPayBean.setAttach(token + "|" + accounttype + "|" + recordid);
                mPayBean.setCmb_type(2);
                lastPayBean.setCmb_url(rechargeResBean.getCmb_recharge_url());
            }
        }
    }


    static class RechargeResBean extends ResponseModel{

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


}
