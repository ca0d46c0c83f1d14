/*
 * Describes one renewal package offer: id, name, span, sale and list price, day count, points,
 * picture, texts for the button, info, tip and remark, plus a boolean flag. Every value except the
 * flag is a String held as set; no price or day arithmetic happens here.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

public class RenewPlusModel implements Serializable {
    private static final long serialVersionUID = 7239356553497623612L;
    //套餐名称
    private String pkgname;
    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }
    public String getPkgname() {
        return pkgname;
    }

    private String id;
    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    /**
     * span and daycnt are independent fields; neither is computed from the other.
     */
    private String span;
    public String getSpan() {
        return span;
    }
    public void setSpan(String span) {
        this.span = span;
    }

    private String saleprice;
    //价格
    public String getSaleprice() {
        return saleprice;
    }
    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    /**
     * tableprice and saleprice are separate Strings; nothing derives a discount from them or
     * compares them.
     */
    private String tableprice;
    public String getTableprice() {
        return tableprice;
    }
    public void setTableprice(String tableprice) {
        this.tableprice = tableprice;
    }
    //天数
    private String daycnt;
    public String getDaycnt() {
        return daycnt;
    }
    public void setDaycnt(String daycnt) {
        this.daycnt = daycnt;
    }
    //按钮文字
    private String btnText;
    public String getBtnText() {
        return btnText;
    }
    /**
     * Stores into btnText even though the parameter is spelled btntext; the bean property is named
     * btnText.
     */
    public void setBtnText(String btntext) {
        this.btnText = btntext;
    }
    private String info;
    public String getInfo() {
        return info;
    }
    public void setInfo(String info) {
        this.info=info;
    }

    /**
     * With accessors isFlag() and setFlag(), JavaBeans naming exposes this as a property called
     * flag, not isFlag; being primitive, it starts false.
     */
    private boolean isFlag;
    public boolean isFlag() {
        return isFlag;
    }
    public void setFlag(boolean isflag) {
        this.isFlag=isflag;
    }

    private String remark;
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark=remark;
    }

    private String tip;
    public String getTip() {
        return tip;
    }
    public void setTip(String tip) {
        this.tip = tip;
    }

    //积分
    private String point;
    public String getPoint() {
        return point;
    }
    public void setPoint(String point) {
        this.point = point;
    }

    private String pic;
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
}
