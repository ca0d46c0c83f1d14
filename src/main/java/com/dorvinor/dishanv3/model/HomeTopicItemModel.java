package com.dorvinor.dishanv3.model;

/**
 * A picture with a link: url is the image, link is either a web address (contains "http") or a
 * link code for Nav.route.
 */
public class HomeTopicItemModel {

    //图片地址
    private String url;
    //跳转地址
    private String link;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
