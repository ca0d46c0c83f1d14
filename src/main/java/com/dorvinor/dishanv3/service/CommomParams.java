/*
 * Fills a request's JSON object with the common fields (token, district id, account type,
 * timestamp, version and device id) and then signs it. The signature is computed over the whole
 * JSON text. At that point a placeholder sign value is already present, so the signed text
 * includes a sign field. The key depends on funcid: when it contains "A" a key built from the
 * current date is used, otherwise the logged-in account number. The device id is cached in a
 * static field and persisted through SPUtils, so it is looked up only once per install unless that
 * lookup fails.
 */
package com.dorvinor.dishanv3.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.quaterio.chianc.utils.SignUtil;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.DateUtil;

import java.util.Date;

public class CommomParams {

    private static final String DEFAULT_TOKEN = "00000000000000000000000000000000";
    private static final String DEFAULT_SIGN = "0000000000000000";
    private static final String DEFAULT_ACCOUNT_TYPE = "0";
    private static String deviceid;
    /**
     * Checks the static cache first, then the stored preference, and only when the stored value is
     * empty asks CommomUtil. A value fetched that way is persisted for later runs.
     */
    private static String getDeviceid(){
        if(deviceid == null){
            deviceid = SPUtils.getInstance().getString("deviceid");
            if(deviceid.equals("")){
                try{
                    deviceid = CommomUtil.getDeviceId();
                    SPUtils.getInstance().put("deviceid", deviceid);
                }catch (Exception e){
                    Console.log(CommomParams.class.getName(), "获取设备码失败");
                    e.printStackTrace();
                    // On failure the cache is reset to null, so the next call retries instead of
                    // keeping an empty id; this request gets "".
                    deviceid = null;
                    return "";
                }
            }
        }
        return deviceid;
    }

    private static final String key = "YOUR_SIGN_KEY";

    /**
     * Depends only on the current local date, so every visitor request signed on the same day uses
     * the same key.
     */
    static String getVisitorKey(){
        Log.e("date:", String.valueOf(new Date()));
        // 游客 key：当前日期与固定数字交错拼成
        return DateUtil.getDateString(new Date(), "87yyyy65MM43dd21");
    }

    /**
     * Uses "" when there is no user or account number. An 18-character account number drops its
     * first two characters, leaving 16; other lengths are used whole.
     */
    static String getUserKey() {
        String accountno = "";
        // 普通用户 key：取账号，18 位时去掉前两位
        if(BaseApplication.getmUser()!=null && BaseApplication.getmUser().getAccountno()!=null){
            accountno = BaseApplication.getmUser().getAccountno();
            if(accountno.length() == 18) accountno = accountno.substring(2, accountno.length());
        }
        return accountno;
    }

    /**
     * Falls back to the default city model from UrlConfig when there is no current city or it has
     * no district id.
     */
    private static String getDisId(){
        // 优先用当前城市，否则用默认城市
        String disId = "";
        if(BaseApplication.getmCurrCity() != null && BaseApplication.getmCurrCity().getDisid() != null){
            disId = BaseApplication.getmCurrCity().getDisid();
        }else{
            disId = UrlConfig.getDefaultCityModel().getDisid();
        }
        return disId;
    }

    /**
     * Uses the fallback token when no user is logged in or the user has no token.
     */
    private static String getToken(){
        return  BaseApplication.getmUser() != null && BaseApplication.getmUser().getToken() != null ?
                BaseApplication.getmUser().getToken():DEFAULT_TOKEN;
    }

    /**
     * Concatenating with "" turns the numeric version code into a string.
     */
    private static String getVersin(){
        return CommomUtil.getVersionCode(BaseApplication.getInstance()) + "";
    }


    /**
     * params.toString() serializes every field already put, so the sign value at this moment
     * becomes part of the signed text. Passing t as true selects the visitor key.
     */
    private static String getSign(JSONObject params, boolean t){
        /**
         * 待签名的字符串
         */
        String jsonstr = params.toString();
        /**
         * funcid 含 "A" 时用游客 key，否则用用户 key
         */
        String tempKey;
        if(t) {
            tempKey = getVisitorKey();
        }else{
            tempKey = getUserKey();
        }
        return decrypt(jsonstr, tempKey);
    }

    /**
     * 用 key 对字符串签名，失败时返回默认签名
     */
    private static String decrypt(String jsonStr, String key){
        //签名
        String signStr;
        // SignUtil.MakeSign writes its result into this fixed 16-byte buffer. The key is trimmed
        // before being turned into bytes, and both byte arrays use the platform default charset.
        // When MakeSign returns false, the default sign is returned instead of an error.
        byte[] myResult = new byte[16];
        byte []key_data=key.trim().getBytes();
        byte []mess_data = jsonStr.getBytes();

        if(SignUtil.MakeSign(mess_data, mess_data.length, key_data, myResult)) {
            signStr = new String(myResult) ;
        } else {
            signStr = DEFAULT_SIGN;
        }

        return signStr;
    }

    /**
     * Mutates params in place. funcid must already be present as a String, otherwise setSign fails
     * with an exception when it reads funcid.
     */
    static void getCommomParams(JSONObject params){
        params.put("token", getToken());
        params.put("disid", getDisId());
        params.put("accounttype", DEFAULT_ACCOUNT_TYPE);
        params.put("timestamp", DateUtil.createTimeStamp());
        // The placeholder must be put before signing so the signed text contains the sign field
        // with its placeholder value, and it is then overwritten.
        params.put("sign", DEFAULT_SIGN);
        params.put("versionno", getVersin());
        params.put("deviceid", getDeviceid());
        // Signing must be the last step, because the signature covers every field put above; a
        // field added after this call would not be covered.
        setSign(params);
    }

    private static void setSign(JSONObject jsonObject){
        boolean flag = ((String)jsonObject.get("funcid")).contains("A");
        jsonObject.put("sign", getSign(jsonObject, flag));
    }

    /**
     * Signs the caller's string exactly as given and adds no common fields. funcid must be a
     * String in that JSON, as in setSign.
     */
    public static String getWebSign(String jsonStr){
        boolean flag = ((String)JSON.parseObject(jsonStr).get("funcid")).contains("A");
        return decrypt(jsonStr, flag ? getVisitorKey() : getUserKey());
    }


}
