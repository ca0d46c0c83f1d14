/*
 * Receives WeChat Pay results, shows a toast for the outcome and, by the extData tag carried in
 * the response, routes the user or flags the wallet. onCreate and onNewIntent pass the intent to
 * the application's IWXAPI, which calls back into onResp. The pending order id in BaseApplication
 * is cleared on success and on failure; on cancel it is read so the order can be cancelled.
 */
package com.dorvinor.dietinternet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.model.HomeTagItemModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.ToastUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "com.dorvinor.dishanv3.dietinternet.wxapi.WXPayEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = BaseApplication.getWxApi();
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Tag "101" toasts and routes to LK_ORDER_UNTAKE, "102" sets WalletActivity.flag, and "103"
     * routes to LK_PLUS. A null or unknown tag does nothing.
     */
    private void paySuccess(@Nullable String s){
        if (s != null) {
            switch (s) {
                case "101":
                    ToastUtil.show(R.string.toast_pay_success);
                    route2order();
                    break;
                case "102":
                    ToastUtil.show(R.string.wallet_pay_success);
                    WalletActivity.flag = true;
                    break;
                case "103":
                    ToastUtil.show("购买成功");
                    route2plus();
                    break;
            }
        }
    }

    /**
     * The three route helpers differ only in the link name set on the HomeTagItemModel that is
     * passed to Nav.route.
     */
    private void route2main(){
        HomeTagItemModel tagItemModel = new HomeTagItemModel();
        tagItemModel.setLink("LK_INDEX");
        Nav.route(tagItemModel);
    }

    private void route2order(){
        HomeTagItemModel tagItemModel = new HomeTagItemModel();
        tagItemModel.setLink("LK_ORDER_UNTAKE");
        Nav.route(tagItemModel);
    }

    private void route2plus(){
        HomeTagItemModel tagItemModel = new HomeTagItemModel();
        tagItemModel.setLink("LK_PLUS");
        Nav.route(tagItemModel);
    }
    @Override
    public void onResp(BaseResp resp) {
        Console.log(TAG, "onPayFinish, errCode = " + resp.errCode);
        Console.log(TAG,JSON.toJSONString(resp));
        // Every response here is cast to PayResp to read extData, the tag that decides the routing
        // below.
        String s = ((PayResp) resp).extData;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Console.log(TAG, "用户支付成功");
                BaseApplication.setOrderId("");
                paySuccess(s);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Console.log(TAG,"支付取消");
                ToastUtil.show(R.string.toast_pay_cancel);
                // Cancel undoes only the "101" case, and only while an order id is stored. For
                // example, tag "101" with an order id set returns to LK_INDEX and cancels that
                // order, while an empty id skips both.
                if ("101".equals(s)) {
                    if (!"".equals(BaseApplication.getOrderId())) {
                        route2main();
                        SettlementActivity.cancelOrder(BaseApplication.getOrderId());
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Console.log(TAG,"支付失败:" + resp.errStr);
                ToastUtil.show(R.string.toast_pay_fail);
                BaseApplication.setOrderId("");
                break;
        }
        // Other error codes fall through to finish with no toast or routing.
        finish();
    }
}
