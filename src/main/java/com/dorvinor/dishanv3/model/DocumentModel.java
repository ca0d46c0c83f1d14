package com.dorvinor.dishanv3.model;

/**
 * A document picture: its name and image url.
 */
public class DocumentModel {

    //名称
    private String name;
    //图片地址
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
