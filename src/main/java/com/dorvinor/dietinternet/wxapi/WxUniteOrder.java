/*
 * Places a WeChat Pay unified order and, once it is accepted, hands the returned prepay_id to
 * WxPay to open the payment. sendUniteOrderRequest builds the signed XML body with getProductArgs,
 * posts it with ServiceRequest.okHttpPost and parses the XML reply with decodeXml inside the
 * callback. A request that cannot be sent, or a false result from sendWxPay, goes to the
 * PayListener when one was given and otherwise shows the pay-failed toast. An order the server
 * marks FAIL shows its error text. The client IP comes from the Wi-Fi connection, and the price is
 * converted to fen.
 */
package com.dorvinor.dietinternet.wxapi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.Nullable;
import android.util.Xml;

import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.AirthUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class WxUniteOrder {

    /**
     * Read once when the class loads; setting the dishan.wxpay.url system property before then
     * replaces the default endpoint.
     */
    public static final String WX_PAY_EQQUEST_URL = System.getProperty("dishan.wxpay.url", "https://api.mch.weixin.qq.com/pay/unifiedorder");
    /**
     * Stays null with the no-argument constructor, in which case failures show a toast instead of
     * calling onFail.
     */
    private PayListener mPayListener;

    public WxUniteOrder() {
    }

    /**
     * @param payListener 微信支付请求发不出去时告知 onFail（不另弹提示）
     */
    public WxUniteOrder(PayListener payListener) {
        mPayListener = payListener;
    }

    public void sendUniteOrderRequest(final PayBean payBean, @Nullable final String s) throws IOException {
        String params = getProductArgs(payBean);
        ServiceRequest.okHttpPost(WX_PAY_EQQUEST_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Console.log(e.getMessage());
                if (mPayListener != null) {
                    mPayListener.onFail();
                } else {
                    ToastUtil.show(R.string.toast_pay_fail);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body is XML; it is read in full and then flattened into a map from tag
                // to text.
                String jsonStr = response.body().string();
                Map<String, String> res = decodeXml(jsonStr);
                String status = res.get("result_code");
                // Only a result_code of FAIL counts as a rejected order. Its err_code_des is
                // shown, except that a description containing "201" is replaced by a
                // repeated-order message.
                if ("FAIL".equals(status)) {
                    String msg = res.get("err_code_des");
                    Console.log(msg);
                    if (msg.contains("201")) {
                        ToastUtil.show("重复订单,请重新下单");
                    } else {
                        ToastUtil.show(msg);
                    }
                } else {
                    WxPay wxPay = new WxPay();
                    if (!wxPay.sendWxPay(res.get("prepay_id"), s)) {
                        // no WeChat to hand the payment to: it is not made, as WXPayEntryActivity says for a failed one
                        if (mPayListener != null) {
                            mPayListener.onFail();
                        } else {
                            ToastUtil.show(R.string.toast_pay_fail);
                        }
                    }
                }
                Console.log(jsonStr);
            }
        });
    }

    /**
     * Collects the order fields in ascending name order and signs them with WxUtil.getAppSign. The
     * sign field is appended last, so it is not part of what was signed, and the list is then
     * rendered as XML. Any exception, such as a price that does not parse, is logged and yields
     * null.
     */
    private String getProductArgs(PayBean payBean) {
        StringBuffer xml = new StringBuffer();
        String wifiIp = getWifiIp();
        if (wifiIp == ""  && wifiIp == "") {
            wifiIp = getLocalIpAddress();
        }
        try {
            String nonceStr = WxUtil.genNonceStr();
            xml.append("</xml>");
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", WxSdkConfig.APP_ID));
            packageParams.add(new BasicNameValuePair("attach", payBean.getAttach()));
            packageParams.add(new BasicNameValuePair("body", payBean.getBody()));
            packageParams.add(new BasicNameValuePair("mch_id", WxSdkConfig.PARTNER_ID));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", payBean.getWx_url()));
            packageParams.add(new BasicNameValuePair("out_trade_no", payBean.getOrderid()));
            // spbill_create_ip carries the address computed above.
            packageParams.add(new BasicNameValuePair("spbill_create_ip", wifiIp));
            // total_fee is sent in fen, the smallest currency unit, as converted by yuan2fen.
            packageParams.add(new BasicNameValuePair("total_fee", yuan2fen(payBean.getPrice())));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));
            //参数 进行签名
            String sign = WxUtil.getAppSign(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));
            return toXml(packageParams);
        } catch (Exception e) {
            Console.log("TAG", "fail, ex = " + e.getMessage());
            return null;
        }
    }

    /**
     * Walks the reply with an XmlPullParser and stores each start tag except the root xml together
     * with its text. For example, <xml><return_code>SUCCESS</return_code></xml> gives
     * {return_code=SUCCESS}. A repeated tag keeps its last value, and a parse error is logged and
     * returns null.
     */
    public Map<String, String> decodeXml(String xmlStr) {
        try {
            Map<String, String> data = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlStr));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(nodeName)) {
                            data.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }
            return data;
        } catch (Exception e) {
            Console.log("orion", e.toString());
        }
        return null;
    }

    /**
     * Writes each pair as <name>value</name> inside <xml>, in list order, with values inserted as
     * they are.
     */
    private String toXml(List<NameValuePair> packageParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < packageParams.size(); i++) {
            sb.append("<").append(packageParams.get(i).getName()).append(">");
            sb.append(packageParams.get(i).getValue());
            sb.append("</").append(packageParams.get(i).getName()).append(">");
        }
        sb.append("</xml>");
        Console.log("orion", sb.toString());
        return sb.toString();
    }

    @Nullable
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return null;
    }

    private String getWifiIp() throws NullPointerException {
        WifiManager wifiManager = (WifiManager) BaseApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi on when it is off, before reading the current connection.
        if (!(wifiManager.isWifiEnabled())) {
            wifiManager.setWifiEnabled(true);
        }

        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        int ip = wifiinfo.getIpAddress();
        String wifiIp = intToIp(ip);
        return wifiIp;
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Parses the price as a double, multiplies it by 100 with AirthUtil.mul and truncates to int,
     * so "12.5" gives "1250". A non-numeric price throws NumberFormatException, which
     * getProductArgs catches.
     */
    private String yuan2fen(String s) {
        double v = Double.parseDouble(s);

        int div = (int) AirthUtil.mul(v,100.0);
        Console.log(getClass().getName(),div+"");
        return String.valueOf(div);
    }
}
