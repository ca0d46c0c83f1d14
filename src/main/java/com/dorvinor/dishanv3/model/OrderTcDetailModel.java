/*
 * Describes one ordered dish line: restaurant name and logo, dish code, name, picture, price, meal
 * type and quantity. It is the element type of CfListModel's detail list and is serialized along
 * with it.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

//订单
public class OrderTcDetailModel implements Serializable {
    private static final long serialVersionUID = 4089986265034646791L;

    /**
     *菜厅名称 */
    private String cfname;
    private String logo;
    public String getCfname() {
        return cfname;
    }

    public void setCfname(String cfname) {
        this.cfname = cfname;
    }
    /**
     * Reads the picture field declared further down; Java lets methods use a field that is
     * declared after them.
     */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     *图片 */
    private String picture;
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
     *菜品名称 */
    private String tcname;
    public String getTcname() {
        return tcname;
    }
    public void setTcname(String tcname) {
        this.tcname = tcname;
    }

    /**
     *菜品数量 */
    private int cnt;
    /**
     * The quantity is the only int field, so a new line reports 0 until setCnt is called; nothing
     * checks for negative values.
     */
    public int getCnt() {
        return cnt;
    }
    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
    /**
     *餐别 */
    private String mealtype;
    public String getMealtype() {
        return mealtype;
    }
    public void setMealtype(String mealtype) {
        this.mealtype = mealtype;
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
}
