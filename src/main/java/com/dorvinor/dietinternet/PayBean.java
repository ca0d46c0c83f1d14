/*
 * Carries one payment order between the server, the pay screens and the payment channels. It
 * extends ResponseModel so a server reply can be parsed into it, or a screen fills it through the
 * setters before a channel reads it. AliPay.payV2 reads orderid, price, alipay_info, body and
 * ali_url, and WxPayHelper sets body, price, orderid, attach and wx_url. Every field is only
 * stored and returned, with no checks.
 */
package com.dorvinor.dietinternet;

import com.dorvinor.dishanv3.model.ResponseModel;

import java.util.List;

/**
 * Payment order returned by the server (M02-43) or filled in by the screen before a channel is
 * called: the order, its price and the notify urls of each channel.
 */
public class PayBean extends ResponseModel {

    //订单号
    private String orderid;
    //支付金额
    private String price;
    //商品描述
    private String body;
    //附加数据
    private String attach;
    //微信支付回调地址
    private String wx_url;
    //支付宝支付回调地址
    private String ali_url;
    //支付宝订单标题
    private String alipay_info;
    //招行支付回调地址
    private String cmb_url;
    //招行支付类型 1 订单支付 2 充值
    private int cmb_type;
    //银联交易流水号
    private String tn;
    //银联网页支付数据
    private String unionpay;
    //是否plus会员
    private String isplus;
    //支付信息图片
    private String subside_picture;
    //支付明细
    private List<Object> subside_detail;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Price is text in yuan. WxPayHelper derives it from cents with two decimal places, so "1234"
     * becomes "12.34", and AliPay sends it unchanged as total_amount.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getWx_url() {
        return wx_url;
    }

    public void setWx_url(String wx_url) {
        this.wx_url = wx_url;
    }

    /**
     * AliPay sends this as notify_url; a null value is sent as an empty string.
     */
    public String getAli_url() {
        return ali_url;
    }

    public void setAli_url(String ali_url) {
        this.ali_url = ali_url;
    }

    /**
     * AliPay sends this as the order's subject, URL-encoded like every other value.
     */
    public String getAlipay_info() {
        return alipay_info;
    }

    public void setAlipay_info(String alipay_info) {
        this.alipay_info = alipay_info;
    }

    public String getCmb_url() {
        return cmb_url;
    }

    public void setCmb_url(String cmb_url) {
        this.cmb_url = cmb_url;
    }

    /**
     * If never set this is 0, which is neither of the two types named in the field's comment.
     */
    public int getCmb_type() {
        return cmb_type;
    }

    public void setCmb_type(int cmb_type) {
        this.cmb_type = cmb_type;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getUnionpay() {
        return unionpay;
    }

    public void setUnionpay(String unionpay) {
        this.unionpay = unionpay;
    }

    public String getIsplus() {
        return isplus;
    }

    public void setIsplus(String isplus) {
        this.isplus = isplus;
    }

    public String getSubside_picture() {
        return subside_picture;
    }

    public void setSubside_picture(String subside_picture) {
        this.subside_picture = subside_picture;
    }

    /**
     * Elements are untyped Objects, so a reader must check or cast each one before using it.
     */
    public List<Object> getSubside_detail() {
        return subside_detail;
    }

    public void setSubside_detail(List<Object> subside_detail) {
        this.subside_detail = subside_detail;
    }
}
