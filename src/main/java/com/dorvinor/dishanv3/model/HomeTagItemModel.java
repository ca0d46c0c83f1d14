package com.dorvinor.dishanv3.model;

/**
 * A home navigation tag: a name, an icon url and a link code that Nav.route opens (LK_*).
 */
public class HomeTagItemModel {

    //名称
    private String name;
    //图标地址
    private String url;
    //跳转码
    private String link;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
