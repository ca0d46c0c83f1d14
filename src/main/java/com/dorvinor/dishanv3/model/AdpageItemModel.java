package com.dorvinor.dishanv3.model;

import java.io.Serializable;

/**
 * Plus page banner: the image url and the link code it opens.
 */
public class AdpageItemModel implements Serializable {
    private static final long serialVersionUID = 5830219377412650913L;

    //图片地址
    private String url;
    //跳转链接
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
