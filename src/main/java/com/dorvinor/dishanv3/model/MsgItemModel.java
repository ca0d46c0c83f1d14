/*
 * Plain holder of one message's title, text and time, all kept as strings; msgtime is stored as
 * text with no date parsing.
 */
package com.dorvinor.dishanv3.model;

/**
 * One user message.
 */
public class MsgItemModel {

    //标题
    private String title;
    //内容
    private String message;
    //时间
    private String msgtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(String msgtime) {
        this.msgtime = msgtime;
    }
}
