package com.dorvinor.dishanv3.model;

/**
 * A home shortcut built on the client. color is a colour resource id and url a drawable resource
 * id; link is the code Nav.route opens.
 */
public class HomeLinkModel {

    private String title;
    private String content;
    private String link;
    private int color;
    private int url;

    public HomeLinkModel(String title, String content, String link, int color, int url) {
        this.title = title;
        this.content = content;
        this.link = link;
        this.color = color;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public int getColor() {
        return color;
    }

    public int getUrl() {
        return url;
    }
}
