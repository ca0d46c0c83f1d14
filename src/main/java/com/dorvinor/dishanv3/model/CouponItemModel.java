/*
 * Describes one coupon as shown to the user: ids, name, type, card number, minimum amount,
 * validity times, restaurant and display details, plus a selection flag. Every value but the flag
 * is a String stored as set; nothing is parsed, compared or validated here. Unlike most sibling
 * models it does not implement Serializable, so Java serialization of an instance throws
 * NotSerializableException.
 */
package com.dorvinor.dishanv3.model;

public class CouponItemModel {

    public String getTccodestr() {
        return tccodestr;
    }

    public void setTccodestr(String tccodestr) {
        this.tccodestr = tccodestr;
    }

    /**
     * Declared after its accessors; Java does not require fields to precede the methods that use
     * them.
     */
    private String tccodestr;


    /**
     *介绍 */
    private String remark;
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getRemark() {
        return remark;
    }

    /**
     *状态 */
    private String status;
    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        return status;
    }

    /**
     *使用条件 */
    private String condition;
    public void setCondition(String condition) {
        this.condition = condition;
    }
    public String getCondition() {
        return condition;
    }

    /**
     *图片 */
    private String picture;
    public void setPicture(String picture) {
        this.picture = picture;
    }
    public String getPicture() {
        return picture;
    }


    /**
     *餐别名称 */
    private String mealtname;
    public void setMealtname(String mealtname) {
        this.mealtname = mealtname;
    }
    public String getMealtname() {
        return mealtname;
    }

    /**
     *优惠券类型 */
    private String cptype;
    public void setCptype(String cptype) {
        this.cptype = cptype;
    }
    public String getCptype() {
        return cptype;
    }



    /**
     *支付卡号 */
    private String accountno;
    /**
     * The card number is a plain String, so leading zeros and length are kept exactly as set.
     */
    public void setAccountno(String accountno) {
        this.accountno = accountno;
    }
    public String getAccountno() {
        return accountno;
    }

    /**
     *优惠券编号 */
    private String couponid;
    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }
    public String getCouponid() {
        return couponid;
    }

    /**
     *名称 */
    private String cpname;
    public void setCpname(String cpname) {
        this.cpname = cpname;
    }
    public String getCpname() {
        return cpname;
    }

    /**
     *最低金额 */
    private String lowest;
    /**
     * Kept as text separate from lowesttip; neither value is derived from the other, and each is
     * read back exactly as set.
     */
    public void setLowest(String lowest) {
        this.lowest = lowest;
    }
    public String getLowest() {
        return lowest;
    }

    /**
     *使用城市名称 */
    private String cityname;
    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
    public String getCityname() {
        return cityname;
    }


    /**
     * Held as text rather than a boolean; this class never interprets its value.
     */
    private String isgive;
    public void setIsgive(String isgive) {
        this.isgive = isgive;
    }
    public String getIsgive() {
        return isgive;
    }

    private String coefficient;
    /**
     * coefficient and coeff are two independent fields with separate accessors; setting one leaves
     * the other unchanged.
     */
    public void setCoefficient(String coefficient) {
        this.coefficient=coefficient;
    }
    public String getCoefficient() {
        return coefficient;
    }

    //起效时间
    private String starttime;
    /**
     * Start and end times are unparsed Strings; nothing here checks that starttime comes before
     * endtime.
     */
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
    public String getStarttime() {
        return starttime;
    }

    //结束时间
    private String endtime;
    public void setEndtime(String endtime) {
        this.endtime=endtime;
    }
    public String getEndtime() {
        return endtime;
    }

    //达到多少金额可用
    private String lowesttip;
    public void setLowesttip(String lowesttip) {
        this.lowesttip=lowesttip;
    }
    public String getLowesttip() {
        return lowesttip;
    }

    /**
     * coupon is declared here, but its accessors follow those of why; placement does not affect
     * behaviour.
     */
    private String coupon;
    private String why;
    public void setWhy(String why) {
        this.why = why;
    }
    public String getWhy() {
        return why;
    }



    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
    public String getCoupon() {
        return coupon;
    }

    //领取时间
    private String gettime;
    public void setGettime(String gettime) {
        this.gettime=gettime;
    }
    public String getGettime() {
        return gettime;
    }

    private String coeff;
    public void setCoeff(String coeff) {
        this.coeff=coeff;
    }
    public String getCoeff() {
        return coeff;
    }

    /**
     * cfid, cfname, logo, backgroundcolor, title, feedback and sales share names and the String
     * type with CfItemModel's fields, but no code here copies values between the two classes.
     */
    private String cfid;
    public String getCfid() {
        return cfid;
    }

    public void setCfid(String cfid) {
        this.cfid = cfid;
    }

    private String mealtype;
    public String getMealtype() {
        return mealtype;
    }

    public void setMealtype(String mealtype) {
        this.mealtype = mealtype;
    }

    private String cfname;
    public void setCfname(String cfname) {
        this.cfname = cfname;
    }
    public String getCfname() {
        return cfname;
    }
    private String backgroundcolor;
    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    private String title;
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * pluscoeff is a separate field from coeff and coefficient, with its own accessors.
     */
    private String pluscoeff;
    public String getPluscoeff() {
        return pluscoeff;
    }

    public void setPluscoeff(String pluscoeff) {
        this.pluscoeff = pluscoeff;
    }

    /**
     * pluscoupon is a String here, whereas FoodItemModel keeps a field of the same name as an
     * ArrayList, so values cannot be passed between the two unchanged.
     */
    private String pluscoupon;
    public String getPluscoupon() {
        return pluscoupon;
    }

    public void setPluscoupon(String pluscoupon) {
        this.pluscoupon = pluscoupon;
    }

    private String logo;
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getLogo() {
        return logo;
    }

    private String feedback;
    public String getFeedback() {
        return feedback;
    }
    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    private String sales;
    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    /**
     * A primitive boolean, so it starts false on each new instance and stays false until
     * setCheck(true); it is the only non-String field.
     */
    private boolean check;
    public boolean isCheck() {
        return check;
    }
    public void setCheck(boolean check) {
        this.check = check;
    }

}
