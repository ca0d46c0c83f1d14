package com.dorvinor.dishanv3.model;

/**
 * Menu page banner picture.
 */
public class FoodBannerModel {

    //图片地址
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
