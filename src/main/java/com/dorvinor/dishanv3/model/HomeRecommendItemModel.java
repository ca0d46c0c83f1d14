package com.dorvinor.dishanv3.model;

/**
 * A new-product board on the home page. id and url are handed to the recommend screen.
 */
public class HomeRecommendItemModel {

    //推荐ID
    private String id;
    //图片
    private String picture;
    //页面地址
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
