/*
 * Holds three fields the app keeps for a WeChat user: openid, nickname and headimgurl. Each is
 * only stored and returned, and the field names match the JSON keys, so a parser can fill them by
 * name.
 */
package com.dorvinor.dietinternet.wxapi;

/**
 * WeChat user info (sns/userinfo), kept as JSON after authorisation.
 */
public class WxUserInfoBean {

    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
