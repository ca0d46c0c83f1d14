/*
 * Builds a signed CMB payment request from a PayBean and launches it in the CMB mobile banking app
 * when that app is installed, or in CMBWebviewActivity otherwise. Both paths share one pipeline:
 * createReqData fills the fields, checkPayType and setReturnUrl add fields that depend on web or
 * app delivery and on order or recharge, getCMBSign hashes the sorted fields with the merchant
 * key, and createRequestData wraps fields and signature into JSON. The app path puts that JSON
 * into a deep-link URI, the web path into an Intent extra.
 */
package com.dorvinor.dietinternet.cmbapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.NetworkUtils;
import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.DateUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CMBUtil {

    private static final String TAG = "招行支付tag";
    private static final int PAY_WEB = 1;
    private static final int PAY_APP = 2;
    private static final String CMB_SIGNTYPE = "SHA-256";
    private static final String CMB_VERSION = "1.0";
    /**
     * Deep-link prefix for the banking app; it ends with '&' so the jsonRequestData parameter can
     * be appended directly.
     */
    private static final String PAY_URI = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid"
            + "&funcid=200007&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here"
            + "&charset=utf-8&";

    private CMBUtil() {
        throw new UnsupportedOperationException("this class is the utils class");
    }

    /**
     * 发起招行支付分发方法
     */
    public static void sendCMBPay(Context context, PayBean payBean) {
        // The choice depends only on whether package cmb.pb is present; the app path has no web
        // fallback if launching it fails.
        if (isCMBAppInstalled(context)) {
            Console.log(TAG, "安装了，使用一网通app支付");
            callCMBApp(context, payBean);
        } else {
            Console.log(TAG, "没安装跳转网页支付");
            callCallWebPay(context, payBean);
        }
    }

    /**
     * 检测招行app是否安装<br/>
     *
     * @param context 上下文对象<br/>
     * @return 是否安装在手机上
     */
    public static boolean isCMBAppInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, leaving
            // packageInfo null and the result false.
            packageInfo = context.getPackageManager().getPackageInfo(
                    "cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return packageInfo != null;
    }

    private static void callCallWebPay(Context context, PayBean payBean) {
        String data = createRequestData(PAY_WEB, payBean);

        Intent it = new Intent(context, CMBWebviewActivity.class);
        it.putExtra("data", data);
        context.startActivity(it);
    }

    private static void callCMBApp(Context context, PayBean payBean) {

        String jsonRequestData = createRequestData(PAY_APP, payBean);

        // The JSON becomes the value of jsonRequestData, the last query parameter after PAY_URI's
        // trailing '&'.
        String url = PAY_URI + "jsonRequestData=" + jsonRequestData;

        Console.log(TAG, "发起地址=>" + url);

        // startActivity throws if nothing handles the cmbmobilebank scheme; the exception is only
        // logged, so the caller gets no signal of failure.
        try {
            Intent intent = new Intent();
            Uri data = Uri.parse(url);
            intent.setData(data);
            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
        } catch (Exception e) {
            Console.log(TAG, "一网通app唤醒失败");
            e.printStackTrace();
        }
    }

    private static String createRequestData(int type, PayBean payBean) {
        JSONObject data = new JSONObject();
        HashMap<String, String> map = createReqData(type, payBean);
        // The signature covers exactly this map before it is placed under reqData; any field added
        // to map after this line would travel unsigned.
        String sign = getCMBSign(map);
        data.put("version", CMB_VERSION);
        data.put("signType", CMB_SIGNTYPE);
        data.put("sign", sign);
        data.put("reqData", map);
        data.put("charset", "UTF-8");

        Console.log(TAG, "reqData=>" + JSON.toJSONString(map));
        Console.log(TAG, "jsonRequestData=>" + data.toJSONString());
        return data.toJSONString();
    }

    private static HashMap<String, String> createReqData(int type, PayBean payBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dateTime", DateUtil.getDateString(new Date(), "yyyyMMddHHmmss"));
        map.put("branchNo", CMBConstants.getBranchNo());
        map.put("merchantNo", CMBConstants.getMerchantNo());
        map.put("date", DateUtil.getDateString(new Date(), "yyyyMMdd"));
        map.put("orderNo", payBean.getOrderid());
        map.put("amount", payBean.getPrice());
        map.put("expireTimeSpan", "30");
        map.put("payNoticeUrl", payBean.getCmb_url());
        map.put("clientIP", NetworkUtils.getIPAddress(true));
        //商户支付通知参数，在支付通知时会随着支付通知消息传递给商户。该字段可选字段上限1024字节。
        map.put("payNoticePara", payBean.getAttach());

        checkPayType(type, map, payBean);
        return map;
    }

    private static void checkPayType(int type, HashMap<String, String> map, PayBean payBean) {
        if (type == CMBPayType.PAY_ORDER) {
            // agrNo is the account number without its first character and merchantSerialNo the
            // full number; a null user, a null account number or an empty one throws here.
            map.put("agrNo", BaseApplication.getmUser().getAccountno().substring(1));
            map.put("merchantSerialNo", BaseApplication.getmUser().getAccountno());
            //若该字段有值，则不论用户此前是否已签约，都将会引导用户进入签约校验流程。
            // 所以，需根据是否已签约从后台判断后再决定是否传值。
            map.put("signNoticeUrl", payBean.getCmb_url());
        }
        // The first argument selects web or app return URLs; the PayBean's cmb_type selects order
        // versus recharge.
        setReturnUrl(type, payBean.getCmb_type(), map);
    }

    /**
     * Example: webOrApp PAY_APP (2) with type PAY_RECHARGE (2) sets returnUrl to
     * CMB_RECHARGE_SUCCESS_RETURN_URL_APP; a type other than PAY_ORDER or PAY_RECHARGE leaves
     * returnUrl unset.
     */
    private static void setReturnUrl(int webOrApp, int type, HashMap<String, String> map) {
        if (webOrApp == PAY_WEB) {
            switch (type) {
                case CMBPayType.PAY_ORDER:
                    map.put("returnUrl", CMBConstants.CMB_PAY_SUCCESS_RETURN_URL);
                    break;
                case CMBPayType.PAY_RECHARGE:
                    map.put("returnUrl", CMBConstants.CMB_RECHARGE_SUCCESS_RETURN_URL);
                default:
                    break;
            }
        } else {
            switch (type) {
                case CMBPayType.PAY_ORDER:
                    map.put("returnUrl", CMBConstants.CMB_PAY_SUCCESS_RETURN_URL_APP);
                    break;
                case CMBPayType.PAY_RECHARGE:
                    map.put("returnUrl", CMBConstants.CMB_RECHARGE_SUCCESS_RETURN_URL_APP);
                default:
                    break;
            }
        }
    }

    private static String getCMBSign(HashMap<String, String> map) {
        byte[] byteBuffer = null;
        MessageDigest messageDigest = null;

        StringBuilder strToSign = new StringBuilder();
        // Keys are sorted in natural String order so the signing string does not depend on HashMap
        // iteration order.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            strToSign.append(key);
            strToSign.append("=");
            strToSign.append(map.get(key));
            strToSign.append("&");
        }
        // 日志中不输出商户KEY
        Console.log(TAG, "待签名字符串=>" + strToSign);
        // The key goes after the last pair's trailing '&' and after the log call, so it is hashed
        // but never logged; {amount=1, orderNo=7} gives amount=1&orderNo=7& followed by the key.
        strToSign.append(CMBConstants.merchantKey);
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(strToSign.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If getInstance fails, messageDigest and byteBuffer stay null and the returned signature
        // is empty; if UTF-8 encoding fails, the digest is taken over no input.
        if (messageDigest != null) {
            byteBuffer = messageDigest.digest();
        }

        // Convert the byte to hex format
        StringBuilder strHexString = new StringBuilder();
        if (byteBuffer != null) {
            for (byte aByteBuffer : byteBuffer) {
                // Masking with 0xff maps a negative byte into 0-255 and single digits get a
                // leading zero, so -1 becomes ff and 10 becomes 0a, giving 64 lowercase hex
                // characters.
                String hex = Integer.toHexString(0xff & aByteBuffer);
                if (hex.length() == 1) {
                    strHexString.append('0');
                }
                strHexString.append(hex);
            }
        }
        Console.log(TAG, "签名=>" + strHexString.toString());
        return strHexString.toString();
    }

    /**
     * Values compared with the PayBean's cmb_type in setReturnUrl.
     */
    public interface CMBPayType {
        int PAY_ORDER = 1;
        int PAY_RECHARGE = 2;
    }

}
