package com.dorvinor.dishanv3.model;

/**
 * A spike (seckill) meal on the home page. Prices and status are shown as sent.
 */
public class HomeSpikeItemModel {

    //套餐名称
    private String tcname;
    //图片
    private String picture;
    //秒杀价
    private String price;
    //原价
    private String oldprice;
    //状态：即将开始、抢购中、已结束
    private String status;

    public String getTcname() {
        return tcname;
    }

    public void setTcname(String tcname) {
        this.tcname = tcname;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
