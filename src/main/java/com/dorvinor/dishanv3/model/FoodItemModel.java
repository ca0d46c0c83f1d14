/*
 * Describes one dish offer as listed to the user: identity (code, name, restaurant, category),
 * pricing including plus and top prices, remaining stock, seckill and countdown data, sort and
 * promotion labels, and dish composition. Every field except pluscoupon is a String stored exactly
 * as set, so numbers, dates and flags reach readers unparsed, and unset fields read as null. Each
 * method only reads or writes its own field, so no call order is required.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodItemModel implements Serializable {
    private static final long serialVersionUID = -5989189644934184161L;

    /**
     * A raw ArrayList, so elements are untyped and must be cast by readers; serializing the dish
     * requires each element to be Serializable. It differs from CouponItemModel's String
     * pluscoupon of the same name.
     */
    private ArrayList pluscoupon;

    public void setPluscoupon(ArrayList pluscoupon) {
        this.pluscoupon=pluscoupon;
    }
    public ArrayList getPluscoupon() {
        return pluscoupon;
    }

    /**
     *皇家预估 */
    private String plusestimatetext;

    public String getPlusestimatetext() {
        return plusestimatetext;
    }

    public void setPlusestimatetext(String plusestimatetext) {
        this.plusestimatetext = plusestimatetext;
    }

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * plusprice, price and topprice are independent Strings; no method here computes one from
     * another or compares them.
     */
    private String plusprice;

    public String getPlusprice() {
        return plusprice;
    }

    public void setPlusprice(String plusprice) {
        this.plusprice = plusprice;
    }

    /**
     * Held as text, like isrecommend and isprestart; the class never turns these into booleans, so
     * any interpretation of the value happens outside this class.
     */
    private String isplus;

    public String getIsplus() {
        return isplus;
    }

    public void setIsplus(String isplus) {
        this.isplus = isplus;
    }

    /**
     * Kept as a String, so the class does no timing; it stores whatever countdown value was set
     * and returns it unchanged.
     */
    private String countdown;

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    /**
     * donetip and countdowntitle are display texts stored alongside countdown but set separately.
     */
    private String donetip;

    public String getDonetip() {
        return donetip;
    }

    public void setDonetip(String donetip) {
        this.donetip = donetip;
    }
    private String countdowntitle;
    public String getCountdowntitle() {
        return countdowntitle;
    }

    public void setCountdowntitle(String countdowntitle) {
        this.countdowntitle = countdowntitle;
    }

    /**
     * seckillclock, seckillid and seckillper form a group of separate Strings; setting one does
     * not set or clear the others.
     */
    private String seckillclock;
    public String getSeckillclock() {
        return seckillclock;
    }

    public void setSeckillclock(String seckillclock) {
        this.seckillclock = seckillclock;
    }

    private String seckillid;
    public String getSeckillid() {
        return seckillid;
    }

    public void setSeckillid(String seckillid) {
        this.seckillid = seckillid;
    }

    private String seckillper;
    public String getSeckillper() {
        return seckillper;
    }

    public void setSeckillper(String seckillper) {
        this.seckillper = seckillper;
    }

    /**
     * orderdate and buydate are distinct fields with their own accessors; neither is derived from
     * the other.
     */
    private String orderdate;
    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }
    public String getOrderdate() {
        return orderdate;
    }

    private String label4;
    public String getLabel4() {
        return label4;
    }

    public void setLabel4(String label4) {
        this.label4 = label4;
    }

    private String isrecommend;
    public String getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(String isrecommend) {
        this.isrecommend = isrecommend;
    }

    private String salesfeedback;
    public String getSalesfeedback() {
        return salesfeedback;
    }

    public void setSalesfeedback(String salesfeedback) {
        this.salesfeedback = salesfeedback;
    }
    /**
     *餐厅图标 */
    private String logo;
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
    /**
     *排序的时候显示的提示 */
    private String sorttip;
    public String getSorttip() {
        return sorttip;
    }

    public void setSorttip(String sorttip) {
        this.sorttip = sorttip;
    }

    private String sortremark;
    public String getSortremark() {
        return sortremark;
    }

    public void setSortremark(String sortremark) {
        this.sortremark = sortremark;
    }

    /**
     * info and details are separate free-text fields with independent accessors.
     */
    private String info;
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     *时间标记 */
    private String timeflag;
    /**
     * timeflag is a String; nothing here compares it with orderdate or buydate.
     */
    public void setTimeflag(String timeflag) {
        this.timeflag = timeflag;
    }
    public String getTimeflag() {
        return timeflag;
    }
    /**
     * isprestart is declared here, but its accessors come after those of sortlabel; placement has
     * no effect on behaviour.
     */
    private String isprestart;
    /**
     * sortlabel, sorttip, sortremark, sortid and sortname are separate Strings; none is built from
     * the others.
     */
    private String sortlabel;
    public String getSortlabel() {
        return sortlabel;
    }

    public void setSortlabel(String sortlabel) {
        this.sortlabel = sortlabel;
    }

    public void setIsprestart(String isprestart) {
        this.isprestart=isprestart;
    }
    public String getIsprestart() {
        return isprestart;
    }
    /**
     * promotionlabel, discountlabel, label and label4 are four independent label fields.
     */
    private String promotionlabel;
    public String getPromotionlabel() {
        return promotionlabel;
    }

    public void setPromotionlabel(String promotionlabel) {
        this.promotionlabel = promotionlabel;
    }

    private String discountlabel;
    public String getDiscountlabel() {
        return discountlabel;
    }

    public void setDiscountlabel(String discountlabel) {
        this.discountlabel = discountlabel;
    }

    private String ordertype;
    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }
    /**
     *餐属id */
    private String sortid;
    public String getSortid() {
        return sortid;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    /**
     *餐属名称 */
    private String sortname;
    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }

    /**
     * mealtype is kept as text, matching the String mealtype in OrderTcDetailModel and
     * CouponItemModel.
     */
    private String mealtype;
    public String getMealtype() {
        return mealtype;
    }

    public void setMealtype(String mealtype) {
        this.mealtype = mealtype;
    }

    private String tip;
    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * termid is stored and returned unchanged, like the other identifiers cfid, tccode and sortid.
     */
    private String termid;
    public String getTermid() {
        return termid;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    private String cfid;
    public String getCfid() {
        return cfid;
    }

    public void setCfid(String cfid) {
        this.cfid = cfid;
    }

    private String topprice;
    public String getTopprice() {
        return topprice;
    }

    public void setTopprice(String topprice) {
        this.topprice = topprice;
    }

    /**
     *标签 */
    private String label;
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     *主食 */
    private String zhushi;
    /**
     * zhushi, kouwei, peicai and zhucai hold the dish's parts as separate Strings with no
     * combining logic.
     */
    public String getZhushi() {
        return zhushi;
    }

    public void setZhushi(String zhushi) {
        this.zhushi = zhushi;
    }

    /**
     *口味 */
    private String kouwei;
    public String getKouwei() {
        return kouwei;
    }

    public void setKouwei(String kouwei) {
        this.kouwei = kouwei;
    }

    /**
     *图片 */
    private String picture;
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     *价格 */
    private String price;
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     *配菜 */
    private String peicai;
    public String getPeicai() {
        return peicai;
    }

    public void setPeicai(String peicai) {
        this.peicai = peicai;
    }

    /**
     *购买日期 */
    private String buydate;
    public String getBuydate() {
        return buydate;
    }

    public void setBuydate(String buydate) {
        this.buydate = buydate;
    }

    /**
     *菜品名称 */
    private String tcname;
    public String getTcname() {
        return tcname;
    }

    public void setTcname(String tcname) {
        this.tcname = tcname;
    }

    /**
     *详情 */
    private String details;
    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }


    /**
     *主菜 */
    private String zhucai;
    public String getZhucai() {
        return zhucai;
    }

    public void setZhucai(String zhucai) {
        this.zhucai = zhucai;
    }

    /**
     *菜品编号 */
    private String tccode;
    public String getTccode() {
        return tccode;
    }

    public void setTccode(String tccode) {
        this.tccode = tccode;
    }

    /**
     *剩余数量 */
    private String restcnt;
    /**
     * The remaining count is a String, so no arithmetic, decrement or non-negative check happens
     * here.
     */
    public String getRestcnt() {
        return restcnt;
    }

    public void setRestcnt(String restcnt) {
        this.restcnt = restcnt;
    }

    /**
     *cf(shopName)*/
    private String cf;
    /**
     * cf sits alongside cfid; the two are set separately, and nothing keeps them in step.
     */
    public String getCf() {
        return cf;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }
}
