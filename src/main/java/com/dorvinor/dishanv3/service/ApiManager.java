/*
 * Builds the JSON request bodies for a remote service's calls and returns them as strings; nothing
 * here sends them. Each public method gives commomFunc an anonymous putSelfParam, which writes a
 * "funcid" code and that call's own fields into a fresh fastjson JSONObject. commomFunc then lets
 * CommomParams.getCommomParams add the shared fields and turns the object into text. Password
 * fields are encrypted through DesUtil, with a key from CommomParams, before they are stored. The
 * search keyword goes through CommomUtil.encode. The class keeps no state between calls; anything
 * shared across requests comes from CommomParams.
 */
package com.dorvinor.dishanv3.service;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.DesUtil;

public class ApiManager {
    /**
     * 扫码领餐
     * @param scan 扫码内容
     */
    public static String getScanContent(String scan){
        // The anonymous putSelfParam captures the scan argument. commomFunc runs putParam on an
        // empty object before it adds the common fields, so the call-specific keys always go in
        // first.
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // Every builder puts "funcid" as its first statement. Several requests have the
                // same other keys, so this string alone tells them apart. For example,
                // getOrderDetail and getOrderAbuse both carry just orderid.
                params.put("funcid","A09-33");
                // scan is stored exactly as given, with no encoding. In this class only searchTerm
                // encodes a value, its keyword.
                params.put("scan", scan);
            }
        });
    }
    /**
     * 公司列表
     */
    public static String getComList(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // Only the funcid is set, so the body is that code plus whatever
                // CommomParams.getCommomParams adds.
                params.put("funcid","T01-01");
            }
        });
    }
    /**
     * 餐柜列表
     */
    public static String TermOrder( String orderid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // The T01-02 to T01-06 builders all identify the order under the same key,
                // "orderid". They differ in funcid and in any extra fields.
                params.put("funcid","T01-02");
                params.put("orderid", orderid);
            }
        });
    }

    /**
     * 取餐码状态
     */
    public static String IsPayOrder( String orderid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","T01-03");
                params.put("orderid", orderid);
            }
        });
    }
    /**
     * 出餐码
     */
    public static String ScanOrCar( String orderid, String type,String cardid, String faceid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // All four values are put without a null check. A missing cardid or faceid
                // therefore becomes a null entry, and the serializer decides how that appears in
                // the text.
                params.put("funcid","T01-04");
                params.put("orderid", orderid);
                params.put("type", type);
                params.put("cardid", cardid);
                params.put("faceid", faceid);
            }
        });
    }
    /**
     * 报告错误
     */
    public static String WrongResult( String orderid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // The body carries only the funcid and the order id. Nothing describing the error
                // is added here.
                params.put("funcid","T01-05");
                params.put("orderid", orderid);
            }
        });
    }
    /**
     * 扫码异常 恢复扫码
     */
    public static String ScanResultWrong( String orderid, String barcode){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","T01-06");
                params.put("orderid", orderid);
                // barcode is sent next to orderid as a plain string. It is not encoded or checked.
                params.put("barcode", barcode);
            }
        });
    }

    /** 发送验证码
     * @param phone 手机号
     * @param randomtype 验证码类型
     */
    public static String getSmsCode(String phone, String randomtype){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // randomtype is a String, while SmsCodeType holds int constants, so callers must
                // convert first. For example, String.valueOf(SmsCodeType.REGISTER) gives "1".
                params.put("funcid","A09-01");
                params.put("phone", phone);
                params.put("randomtype", randomtype);
            }
        });
    }
    /**
     * 检查验证码
     */
    public static String checkSmsCode(String phone, String random, String randomtype){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // This builder uses the same phone and randomtype keys as getSmsCode and adds the
                // received code under "random".
                params.put("funcid", "A09-05");
                params.put("phone", phone);
                params.put("random", random);
                params.put("randomtype",randomtype);
            }
        });
    }

    /**
     * 下载首页banner
     */
    public static String getStartBanner(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // The code has extra spaces before it, but the value stored is just the funcid
                // string.
                params.put("funcid",  "A09-32");
            }
        });
    }
    /**
     * 下载app apk
     */
    public static String getVersion(String accounttype, String os, String app_version){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // All three strings are passed through unchanged. The version goes under the
                // underscored key "app_version".
                params.put("funcid",  "A09-16");
                params.put("accounttype",accounttype);
                params.put("os", os);
                params.put("app_version",app_version);
            }
        });
    }
    /**
     * 第一次加载首页信息
     */
    public static String getHomeInfo(@Nullable String termid,@Nullable  String latitude, @Nullable String longitude){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // Unlike most builders, this one skips absent values. termid, latitude and
                // longitude are each put only when non-null, so a call with all three null sends
                // just funcid plus the common fields.
                params.put("funcid", "A09-77");
                if(termid != null){
                    params.put("termid",termid);
                }
                if(latitude != null){
                    params.put("latitude", latitude);
                }
                if(longitude != null ){
                    params.put("longitude",longitude);
                }
            }
        });
    }
    /**
     * 获取首页型号列表板块
     * @param business 05支持排序 06不支持排序
     */
    public static String getHomeModel(String business){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","A09-36");
                // business is a code string such as "05" or "06". It is not checked against those
                // values.
                params.put("business",business);
            }
        });
    }
    /**
     * 获取新品板块信息
     */
    public static String getNewProInfo(String id, String termid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-56");
                // The id argument is stored under the key "recommendid", not "id". termid goes in
                // under its own name.
                params.put("recommendid",id);
                params.put("termid", termid);
            }
        });
    }
    /**
     * 获取精选板块信息
     * @param termid 餐柜id
     * @param mealtype 餐型  01早餐 02中餐 03下午茶 04晚餐 05宵夜
     */
    public static String getSelectionlist(String termid, String mealtype){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","A09-79");
                // mealtype is stored as given, with no default. getNearTerm and getThirdFood, by
                // contrast, replace a null mealtype with "02".
                params.put("termid",termid);
                params.put("mealtype",mealtype);
            }
        });
    }
    /**
     * 用户信息
     */
    public static String getUserInfo(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // The body has no user identifier among the specific fields. Any identity comes
                // from the common parameters.
                params.put("funcid", "M01-39");
            }
        });
    }
    /**
     * 获取推荐码
     */
    public static String getTjm(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M01-23");
            }
        });
    }

    /**
     * 保存用户头像
     */
    public static String saveUserPic(String picname){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M01-24");
                // Only the picture's name is sent. The image data is not part of this body.
                params.put("picname", picname);
            }
        });
    }

    /**
     *更换手机
     * @param phone 更换的手机号
     * @param random 验证码
     * @param randomtype 验证码类型
     */
    public static String changeUserPhone(String phone, String random, String randomtype){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // The key set phone/random/randomtype is the same one checkSmsCode uses, sent here
                // under funcid M01-11.
                params.put("funcid", "M01-11");
                params.put("phone", phone);
                params.put("random", random);
                params.put("randomtype", randomtype);
            }
        });
    }

    /**
     *修改昵称生日 性别方法
     */
    public static String editUserInfo(String type, String value){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M01-25");
                // type and value are sent as a pair of strings. Nothing here checks that the value
                // fits the chosen type.
                params.put("type", type);
                params.put("value",value);
            }
        });
    }

    /**
     * 修改密码
     * @param password 旧密码
     * @param npassword 新密码
     */
    public static String changePsw(String password, String npassword){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","M01-01");
                // Both the old and the new password are encrypted with CommomParams.getUserKey(),
                // as in checkPsw and checkPswM0605. loginByPsw and forgetPsw use getVisitorKey()
                // instead.
                params.put("password", DesUtil.encrypt(password, CommomParams.getUserKey()));
                // Encryption runs inside putParam. If DesUtil.encrypt throws, the exception passes
                // out of commomFunc before the common fields are added, and no string is returned.
                params.put("npassword",DesUtil.encrypt(npassword, CommomParams.getUserKey()));
            }
        });
    }
    /**
     * 获取消息
     * @param pageno 页数
     */
    public static String getMsg(int pageno){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M01-27");
                // The int page number is turned into text, so pageno 3 becomes "3" and the body
                // holds a JSON string, not a number. getGoodList, getFoodEvaList and searchTerm
                // take pageno as a String already.
                params.put("pageno",String.valueOf(pageno));
            }
        });
    }
    /**
     * 获取用户钱包
     */
    public static String getUserwallet(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // The body is just the funcid and the common fields; the caller passes no
                // argument.
                params.put("funcid", "M06-01");
            }
        });
    }
    /**
     * 充值
     */
    public static String putRecharge(String packageid, String cnt, String zfsd){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M06-02");
                params.put( "packageid", packageid);
                params.put("cnt", cnt);
                // packageid, cnt and zfsd all go in as strings. cnt is not parsed or range-checked
                // here.
                params.put("zfsd",zfsd);
            }
        });
    }
    /**
     * 获取充值记录
     */
    public static String getwalletRecords(int pageno){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M06-03");
                // Same conversion as getMsg, so pageno 1 is sent as "1".
                params.put( "pageno", String.valueOf(pageno));
            }
        });
    }

    /**
     * 获取现金
     * @param type 1d广场红包 2邀请红包
     */
    public static String getBonus(String type, int pageno){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M06-06");
                // type is a code string, as described for this method, and is sent next to the
                // page number converted to text.
                params.put("type", type);
                params.put("pageno",String.valueOf(pageno));
            }
        });
    }
    /**
     * 提现
     * @param mode 1 微信 2 银行卡 3 支付宝
     */
    public static String BonusWithdraw(String mode, String name, String openbank,
                                       String cardno, String openid, String zfb, String amount){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // All seven fields are put whatever the mode. Fields that do not apply to the
                // chosen mode still go in with whatever the caller passed, null included.
                params.put("funcid", "M06-09");
                params.put("mode", mode);
                params.put("name",name);
                params.put("openbank",openbank);
                params.put("cardno",cardno);
                params.put("openid",openid);
                params.put("zfb",zfb);
                // amount is a String, so its format, such as decimal places, is entirely up to the
                // caller.
                params.put("amount",amount);
            }
        });
    }

    /**
     * 获取优惠券列表
     */
    public static String getCouponList(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // No page number is sent, unlike the paged record builders around it.
                params.put("funcid", "M03-01");
            }
        });
    }
    /**
     * 领取优惠券
     */
    public static String postCoupon(String couponed){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M03-02");
                // The parameter named couponed is stored under the key "couponid", the same key
                // shareCoupon uses.
                params.put("couponid",couponed);
            }
        });
    }

    /**
     * 分享优惠券
     */
    public static String shareCoupon(String couponid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M03-03");
                params.put("couponid", couponid);
            }
        });
    }
    /**
     * 获取用户积分
     */
    public static String getUserPoint(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // The body is just the funcid and the common fields; the caller passes no
                // argument.
                params.put("funcid", "M06-10");
            }
        });
    }

    /**
     * 获取积分商城列表
     */
    public static String getGoodList(String pageno){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M06-11");
                // pageno arrives as a String and is stored unchanged.
                params.put("pageno",pageno);
            }
        });
    }
    /**
     * 积分兑换商品
     */
    public static String exchangeGood(String id, String goodtype, String receivedata,
                                      String addressid, String bz, String phone, String address, String name){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // All eight fields are put unconditionally, so a goodtype that needs no delivery
                // address still sends addressid, phone, address and name, null or not.
                params.put("funcid", "M06-12");
                params.put("id",id);
                params.put("goodtype",goodtype);
                params.put("receivedata", receivedata);
                params.put("addressid",addressid);
                params.put("bz", bz);
                params.put("phone", phone);
                params.put("address",address);
                params.put("name",name);
            }
        });
    }

    /**
     * 获取兑换记录
     */
    public static String getExchangeRecords(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // The body is just the funcid and the common fields; the caller passes no
                // argument.
                params.put("funcid", "M06-14");
            }
        });
    }

    /**
     * 用户确认收货
     * @param id 凭证id
     */
    public static String confirmReceiver(String id){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M06-15");
                // M06-15 here and M06-13 in getGoodDetail both send only "id", so the funcid alone
                // separates the two bodies.
                params.put("id",id);
            }
        });
    }

    /**
     * 核销记录的二维码
     * @param id 凭证id
     */
    public static String getGoodDetail(String id){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M06-13");
                params.put("id",id);
            }
        });
    }

    /**
     * 获取待取订单
     */
    public static String getWaitTakeOrder(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // getWaitTakeOrder, getAllOrder and getWaitEvaOrder send identical bodies apart
                // from the funcid.
                params.put("funcid", "M02-40");
            }
        });
    }
    /**
     * 订单页开门
     * @param orderid 订单号
     */
    public static String getOpenDoor(String orderid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-38");
                // The order number is the only specific field, and its format is not checked.
                params.put("orderid",orderid);
            }
        });
    }

    /**
     * 获取全部订单
     */
    public static String getAllOrder(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-41");
            }
        });
    }

    /**
     * 获取待评价 已完成 已取消订单
     */
    public static String getWaitEvaOrder(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-42");
            }
        });
    }
    /**
     * 查询快递信息
     */
    public static String getLogisticInfo(String orderid, String isresale){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-44");
                params.put("orderid",orderid);
                // isresale is passed through as a string flag next to the order id.
                params.put("isresale",isresale);
            }
        });
    }
    /**
     * 投诉订单
     */
    public static String putOrderPlain(String orderid, String appealtype, String appealmsg){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-15");
                params.put("orderid", orderid);
                params.put("appealtype", appealtype);
                // appealmsg is free text stored as a plain JSON string, so quotes or line breaks
                // in it are escaped by the serializer.
                params.put("appealmsg",appealmsg);
            }
        });
    }

    /**
     * 获取订单详情
     */
    public static String getOrderDetail(String orderid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-21");
                params.put("orderid", orderid);
            }
        });
    }

    /**
     * 提交订单评价
     */
    public static String putOrderEva(String orderid, String judge_list, String lcscore){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-22");
                params.put("orderid", orderid);
                // judge_list is stored as a single string, not as a nested JSON array. Whatever
                // structure it carries must already be serialized by the caller, and it will be
                // escaped again inside the body.
                params.put("judge_list", judge_list);
                params.put("lcscore", lcscore);
            }
        });
    }

    /**
     * Builds an M02-23 request that carries only orderid. Its shape matches getOrderDetail and
     * getTransferOrderDetail, which differ from it only in funcid.
     */
    public static String getOrderAbuse(String orderid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-23");
                params.put("orderid", orderid);
            }
        });
    }

    /**
     * 提交取消订单
     */
    public static String cancelOrder(String orderid, String reason){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-18");
                params.put("orderid", orderid);
                // reason is free text stored as given, next to the order id.
                params.put("reason", reason);
            }
        });
    }

    /**
     * 订单页未支付取消订单
     */
    public static String noPayCancelOrder(String orderid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // M02-04 here and M02-18 in cancelOrder both cancel by orderid, but this one sends
                // no reason key.
                params.put("funcid", "M02-04");
                params.put("orderid", orderid);
            }
        });
    }

    /**
     * 查询餐品是否折旧
     */
    public static String getTransferOrderDetail(String orderid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-19");
                // Only orderid is sent, the same shape as getOrderDetail.
                params.put("orderid", orderid);
            }
        });
    }

    /**
     * 转卖二手商品
     */
    public static String transferOrder(String orderid, String detail_list, String ordertype){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M07-01");
                params.put("orderid", orderid);
                // Like judge_list, detail_list is a ready-made string and becomes a JSON string
                // value, not an array.
                params.put("detail_list", detail_list);
                params.put("ordertype",ordertype);
            }
        });
    }

    /**
     * 取消二手订单
     */
    public static String cancelTransfer(String resaleid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M07-02");
                // M07-02 here and M07-06 in cancelResaleOrder both send only resaleid, so the
                // funcid alone separates them.
                params.put("resaleid", resaleid);
            }
        });
    }

    /**
     * 获取已开通二手街的城市
     */
    public static String getOpenCity(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-19");
            }
        });
    }

    /**
     * 切换城市
     */
    public static String switchCity(String newdisid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-20");
                // The new district id goes under "newdisid". Nothing from getOpenCity is checked
                // against it here.
                params.put("newdisid", newdisid);
            }
        });
    }
    /**
     * 获取附近餐柜
     */
    public static String getNearTerm( String longitude, String latitude, String distance, String mealtype, String pageno){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-35");
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                params.put("distance", distance);
                // A null mealtype is replaced by "02", so this key is always present. Any non-null
                // value, even an empty string, is sent as given.
                params.put("mealtype", mealtype == null ? "02" : mealtype);
                // longitude, latitude, distance and pageno are strings, put without conversion or
                // range checks.
                params.put("pageno", pageno);
            }
        });
    }


    /**
     * 搜索餐柜
     * @param keyword 搜索关键字
     * @param pageno 页数
     * @param mealtype 餐型 可以缺省 03下午茶
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static String searchTerm( String keyword, String pageno, String mealtype, String latitude, String longitude){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-80");
                // Only the keyword goes through CommomUtil.encode before it is stored; the other
                // four values go in raw.
                params.put("keyword", CommomUtil.encode(keyword));
                params.put("pageno", pageno);
                // The doc allows mealtype to be left out, but it is put even when null, without
                // the "02" default used by getNearTerm.
                params.put("mealtype", mealtype);
                params.put("latitude", latitude);
                params.put("longitude",longitude);
            }
        });
    }
    /**
     * 获取plus会员商品列表
     */
    public static String getPlus(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // No user or location fields are added; the body is the funcid plus the common
                // parameters.
                params.put("funcid", "A09-81");
            }
        });
    }
    /**
     * 免费领取plus会员
     */
    public static String getActivation(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M03-05");
            }
        });
    }
    /**
     * 个人中心获取plus商品
     */
    public static String getPlusRecharge(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // M03-05, M03-06 and M03-07 share the M03 prefix with the coupon calls, but only
                // M03-07 adds a field.
                params.put("funcid", "M03-06");
            }
        });
    }
    /**
     * plus记录
     * @param pageno 页码
     */
    public static String getPlusRecord(int pageno){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M03-07");
                // Same int-to-text conversion as getMsg, so page 2 is sent as "2".
                params.put("pageno", String.valueOf(pageno));
            }
        });
    }

    /**
     * 购买plus会员
     * @param id 套餐详情id
     */
    public static String putPlusRecharge(String zfsd, String id){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M03-08");
                params.put("zfsd", zfsd);
                // zfsd is also sent by putRecharge and putNormalPay. Here it travels with the
                // package detail id under the key "id".
                params.put("id", id);
            }
        });
    }
    /**
     * 设置使用的餐柜
     * @param boxid 餐柜id
     */
    public static String setUseTerm(String boxid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M01-05");
                // The cabinet id is sent under "boxid", the same key putSeckillLock uses, although
                // other builders call a cabinet "termid".
                params.put("boxid", boxid);
            }
        });
    }
    /**
     * 获取餐柜上的餐品列表
     */
    public static String getFoodList(String orderdate, String mealtype, String termid, String cfid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-83");
                params.put("orderdate", orderdate);
                params.put("mealtype", mealtype);
                params.put("termid", termid);
                // All four strings are stored as given. orderdate's format is whatever the caller
                // supplies.
                params.put("cfid", cfid);
            }
        });
    }
    /**
     * 获取资质与制度文件列表
     */
    public static String getQualification(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-85");
            }
        });
    }
    /**
     * 获取餐品评价列表
     */
    public static String getFoodEvaList(String tccode, String pageno){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-84");
                params.put("tccode", tccode);
                // tccode is the same key getTcDetail uses. pageno is a String and is stored
                // unchanged.
                params.put("pageno", pageno);
            }
        });
    }

    /**
     * 获取餐型
     */
    public static String getMealtype(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-25");
            }
        });
    }

    /**
     * 获取套餐详情
     */
    public static String getTcDetail(String tccode, String mealtype, String termid, String orderdate, String ordertype){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-55");
                // getTcDetail and getSeckillDetail share mealtype, termid and orderdate. This one
                // adds tccode and ordertype, and the other adds seckillid.
                params.put("tccode", tccode);
                params.put("mealtype", mealtype);
                params.put("termid", termid);
                params.put("orderdate", orderdate);
                params.put("ordertype", ordertype);
            }
        });
    }
    /**
     * 获取攻占详情
     */
    public static String getSeckillDetail(String mealtype, String termid, String orderdate, String seckillid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-82");
                params.put("mealtype", mealtype);
                params.put("termid", termid);
                params.put("orderdate", orderdate);
                params.put("seckillid", seckillid);
            }
        });
    }

    /**
     * 首页获取实时销售餐柜
     * @param longitude 经度
     * @param latitude 纬度
     * @param pageno 开始页数
     * @param mealtype 餐型
     */
    public static String getRealmeTerm(String longitude,String latitude,String pageno, String mealtype){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","A09-23");
                params.put("longitude",longitude);
                params.put("latitude",latitude);
                // sort is the Integer 1, so it is serialized as the JSON number 1, while every
                // other field here, pageno included, is a string.
                params.put("sort", 1 );
                params.put("pageno",pageno);
                params.put("mealtype",mealtype);
            }
        });
    }

    /**
     * 获取二手街列表
     * @param sort 排序 03距离近排序 01价格高到低 05价格低到高
     * @param pageno 页数
     * @param termid 餐柜id
     */
    public static String getResaleFood(String sort, String pageno, String termid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","A09-26");
                params.put("sort",sort);
                params.put("pageno",pageno);
                params.put("termid",termid);
                // mealtype is fixed at "02"; callers of getResaleFood cannot choose it.
                params.put("mealtype","02");
            }
        });
    }
    /**
     * 获取第三方图片 第三方二维码等信息
     */
    public static String getThirdFood(String termid,@Nullable  String mealtype){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","A09-65");
                params.put("termid",termid);
                // Same null-to-"02" default as getNearTerm. termid gets no such default and is put
                // even when null.
                params.put("mealtype", mealtype == null ? "02" : mealtype);
            }
        });
    }
    /**
     * 购买二手商品
     * @param resaleid 二手商品id
     */
    public static String putResaleFood(String resaleid) {
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","M07-03");
            // putResaleFood and putResaleFood_V2 share funcid M07-03. This one names the item by
            // resaleid, while V2 uses tccode, termid and mealtype.
            params.put("resaleid",resaleid);
            }
        });
    }
    /**
     * Builds an M07-03 request keyed by tccode, termid and mealtype instead of resaleid. Its
     * funcid matches putResaleFood, so only the set of keys differs between the two bodies.
     */
    public static String putResaleFood_V2(String tccode,String termid,String mealtype) {
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","M07-03");
                params.put("tccode",tccode);
                params.put("termid",termid);
                params.put("mealtype",mealtype);
            }
        });
    }
    /**
     * 获取二手街订单详情
     * @param resaleid 二手商品id
     */
    public static String getResaleDetail(String resaleid) {
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid","M07-05");
                // resaleid is the only specific field, the same key the other M07 resale builders
                // use.
                params.put("resaleid",resaleid);
            }
        });
    }

    /**
     * 取消二手订单
     * @param resaleid 二手订单id
     */
    public static String cancelResaleOrder(String resaleid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M07-06");
                params.put("resaleid", resaleid );
            }
        });
    }

    /**
     * 判断是否抢购完成
     */
    public static String putOrderLock(String termid, String cnt, String price, String orderlist, String channel){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-30");
                params.put("termid", termid);
                params.put("cnt", cnt);
                params.put("price", price);
                params.put("channel", channel);
                // The orderlist argument is stored under "order_list", with an underscore, as a
                // single string rather than a nested array.
                params.put("order_list", orderlist);
            }
        });
    }
    /**
     * 普通订单支付
     */
    public static String putNormalPay(String orderid, String couponid, String usepkg, String zfsd,
                                      String usePoint, String fronturl, String usebonus){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-43");
                params.put("orderid", orderid);
                params.put("couponid", couponid);
                params.put("usepkg", usepkg);
                params.put("zfsd", zfsd);
                // The camel-case parameter usePoint is stored under the lowercase key "usepoint",
                // the key computeMon uses too.
                params.put("usepoint",usePoint);
                params.put("usebonus",usebonus);
                // fronturl is stored last among the specific fields, but map key order is not
                // preserved in the text anyway.
                params.put("fronturl", fronturl);
            }
        });
    }

    /**
     * 零元购支付
     */
    public static String putNormalZero(String orderid, @Nullable String couponid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-17");
                params.put("orderid", orderid);
                // couponid is put only when non-null, so an order with no coupon sends no couponid
                // key. total is always the string "0", not a number.
                if(couponid !=null){
                    params.put("couponid", couponid);
                }
                params.put("total", "0");
            }
        });
    }

    /**
     * 支付二手零元购订单
     */
    public static String putResaleZero(String resaleid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M07-07");
                // total is the literal string "0", as in putNormalZero, so the caller cannot pass
                // another amount.
                params.put("total", "0");
                params.put("resaleid",resaleid);
            }
        });
    }
    /**
     * 支付 二手订单
     */
    public static String putResalePay(String resaleid, String usepkg){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M07-04");
                params.put("resaleid", resaleid);
                // Only resaleid and usepkg are sent. There is no zfsd or couponid, unlike
                // putNormalPay.
                params.put("usepkg", usepkg);
            }
        });
    }

    /**
     * 取消闹铃
     */
    public static String cancelSeckillAlarm(String seckillid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M07-11");
                // cancelSeckillAlarm with M07-11 and putSeckillAlarm with M07-09 send identical
                // bodies apart from the funcid.
                params.put("seckillid", seckillid);

            }
        });
    }

    /**
     * 攻占闹铃
     */
    public static String putSeckillAlarm(String seckillid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M07-09");
                params.put("seckillid", seckillid);

            }
        });
    }
    /**
     * 攻占界面预约
     */
    public static String putSeckillLock(String seckillid, String boxid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M07-10");
                params.put("seckillid", seckillid);
                // boxid is added next to seckillid under the same key setUseTerm uses for a
                // cabinet id.
                params.put("boxid", boxid);

            }
        });
    }

    /**
     * 获取普通或者零元购订单详情
     */
    public static String getNormalOrderDetail(String orderid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-39");
                // Only orderid is sent; M02-39 is the funcid that distinguishes this request from
                // the other order-detail builders.
                params.put("orderid", orderid);

            }
        });
    }
    /**
     * 普通登陆
     */
    public static String loginByPsw(String id, String password, String termid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-03");
                params.put("id", id);
                // Unlike changePsw, this password is encrypted with CommomParams.getVisitorKey().
                // id and termid are stored as plain text.
                params.put("password", DesUtil.encrypt(password,CommomParams.getVisitorKey()));
                params.put("termid",termid);
            }
        });
    }

    /**
     * 退出登陆
     */
    public static String loginOut(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M01-10");
            }
        });
    }
    /**
     * 快速登陆
     */
    public static String loginBySmsCode(String phone, String random, String termid){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // No password is sent; phone and the received code go in as plain strings next to
                // termid.
                params.put("funcid", "A09-52");
                params.put("phone", phone);
                params.put("random", random);
                params.put("termid", termid);
            }
        });
    }

    /**
     * 获取登陆背景图
     */
    public static String getLoginBg(){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-51");
            }
        });
    }

    /**
     * 找回密码
     */
    public static String forgetPsw(String phone, String password, String random, String randomtype){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "A09-04");
                params.put("phone", phone);
                // The new password is encrypted with the visitor key, as in loginByPsw. random and
                // randomtype remain plain.
                params.put("password", DesUtil.encrypt(password,CommomParams.getVisitorKey()));
                params.put("random", random);
                params.put("randomtype", randomtype);
            }
        });
    }

    /**
     * 检查就密码
     */
    public static String checkPsw(String password){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M01-09");
                // The password is encrypted with the user key. checkPswM0605 encrypts the same way
                // but uses funcid M06-05 and the key "check" instead of "password".
                params.put("password", DesUtil.encrypt(password,CommomParams.getUserKey()));
            }
        });
    }

    /**
     * 检查旧密码
     */
    public static String checkPswM0605(String password){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M06-05");
                // The encrypted value goes under "check", not "password", so the two
                // password-check bodies differ in both funcid and key name.
                params.put("check", DesUtil.encrypt(password,CommomParams.getUserKey()));
            }
        });
    }

    /**
     * 意见反馈
     */
    public static String postOption(String opntype, String content){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M01-20");
                params.put("opntype", opntype);
                // opntype and content are sent as given; content is free text and is escaped only
                // by the serializer.
                params.put("content", content);
            }
        });
    }
    /**
     * @param usepkg 套餐
     * @param usepoint 1 使用积分  0 不使用
     * @param couponid 优惠券
     * @param usebonus 1 使用奖金 2不使用
     */
    public static String computeMon(String orderid, String usepkg, String usepoint, String couponid, String usebonus){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                // Every key here also appears in putNormalPay, which additionally sends zfsd and
                // fronturl.
                params.put("funcid", "M02-35");
                params.put("orderid", orderid);
                params.put("usepkg",usepkg);
                params.put("usepoint", usepoint);
                params.put("usebonus", usebonus);
                params.put("couponid",couponid);
            }
        });
    }

    /**
     *
     * @param orderid 订单号
     * @param qrcode 条形码
     */
    public static String freeLock(String orderid, String qrcode){
        return commomFunc(new putSelfParam() {
            @Override
            public void putParam(JSONObject params) {
                params.put("funcid", "M02-36");
                params.put("orderid", orderid);
                // The qrcode argument is sent under "qrcode" next to orderid, with no encoding.
                params.put("qrcode",qrcode);
            }
        });
    }
    /**
     * 创建jsonobject 添加公共参数并返回字符串
     * @param putSelfParam 传入请求特定参数集合
     */
    private static String commomFunc(putSelfParam putSelfParam){
        // A new JSONObject is made on each call, so no fields carry over between requests built
        // one after another or on different threads.
        JSONObject paramsJson = new JSONObject();
        // The call-specific fields are written before the common ones. If getCommomParams puts a
        // key that is already present, the JSONObject's put replaces the earlier value.
        putSelfParam.putParam(paramsJson);
        //添加公共参数
        CommomParams.getCommomParams(paramsJson);
        // toString on a fastjson JSONObject gives its JSON text, such as {"funcid":"M01-10",...}.
        // With the default constructor, the keys are not kept in the order they were put.
        return paramsJson.toString();
    }

    /**
     * 接口 体现添加特定参数方法
     */
    private interface putSelfParam{
        /**
         * Called once per request on an empty object that commomFunc goes on to use;
         * implementations add entries and return nothing.
         */
        void putParam(JSONObject params);
    }
    /**
     * 验证码类型
     */
    public static class SmsCodeType{
        /**
         * These constants are ints, while every randomtype parameter in this class is a String, so
         * they must be converted before use: String.valueOf(GET_PSW) is "2". This class never
         * reads them itself.
         */
        public final static int REGISTER = 1;
        public final static int GET_PSW = 2;
        public final static int CHANGE_PHONE = 3;
    }
}
