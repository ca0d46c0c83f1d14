package com.dorvinor.dietinternet.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * WeChat Pay of the other versions' confirm screens, the main version's way (WxUniteOrder): the
 * unified order to WeChat's merchant service, then the pay request to the WeChat app. The result of
 * a request WeChat took comes back to WXPayEntryActivity; one that could not be sent is told here.
 */
public class WxPayHelper {

    /**
     * Told the outcome as WeChat tells it: ERR_OK paid, any other code not paid.
     */
    public interface PayCallback {
        void onPayResult(int errCode, String errStr);
    }

    private final PayCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public WxPayHelper(Activity activity, PayCallback callback) {
        mCallback = callback;
    }

    /**
     * @param body     the goods' description
     * @param totalFee the amount in cents
     * @param tradeNo  the trade's number
     * @param attach   data WeChat hands back with the result
     * @param token    the user's token
     * @param type     "P" an order, "R" a resale
     */
    public void pay(String body, String totalFee, String tradeNo, String attach, String token, String type) {
        PayBean payBean = new PayBean();
        payBean.setBody(body);
        payBean.setPrice(new BigDecimal(totalFee).movePointLeft(2).toPlainString());
        payBean.setOrderid(tradeNo);
        payBean.setAttach(attach);
        payBean.setWx_url(UrlConfig.PROTOCOL + UrlConfig.BASE_HOST + "/DI/pay/notify");
        try {
            new WxUniteOrder(new PayListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                    final boolean installed = BaseApplication.getWxApi().isWXAppInstalled();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onPayResult(installed ? BaseResp.ErrCode.ERR_SENT_FAILED : BaseResp.ErrCode.ERR_UNSUPPORT,
                                    installed ? "微信支付请求发送失败" : "未安装微信");
                        }
                    });
                }

                @Override
                public void onWait() {
                }

                @Override
                public void onCancel() {
                }
            }).sendUniteOrderRequest(payBean, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
