package com.dorvinor.dishanv3.model;

import java.io.Serializable;

/**
 * A price line of the dish price dialog: the price and the coupon text beside it.
 */
public class FoodPriceModel implements Serializable {
    private static final long serialVersionUID = 3483512020729421077L;

    //价格
    private String price;
    //优惠说明
    private String coupon;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
