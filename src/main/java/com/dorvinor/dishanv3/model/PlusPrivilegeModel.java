package com.dorvinor.dishanv3.model;

/**
 * A Plus membership privilege: title and description.
 */
public class PlusPrivilegeModel {

    //标题
    private String title;
    //内容
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
