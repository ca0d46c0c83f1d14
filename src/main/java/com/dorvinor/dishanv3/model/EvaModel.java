/*
 * Holds one review: rating level, text, time, score, reviewer name and avatar, dish name and
 * pictures, extending the common response fields. Because ResponseModel is not Serializable, only
 * the fields declared here survive Java serialization; the inherited ones come back at their
 * defaults.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaModel extends ResponseModel implements Serializable {
    private static final long serialVersionUID = -8214391362941368145L;

    //点评等级
    private String judge;
    public String getJudge() {
        return judge;
    }
    public void setJudge(String judge) {
        this.judge = judge;
    }

    //点评内容
    private String answer;
    public String getAnswer() {
        return answer;
    }
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    //点评时间
    private String judgetime;
    public String getJudgetime() {
        return judgetime;
    }
    public void setJudgetime(String judgetime) {
        this.judgetime = judgetime;
    }

    //评分
    private String scorestr;
    public String getScorestr() {
        return scorestr;
    }
    public void setScorestr(String scorestr) {
        this.scorestr = scorestr;
    }

    //用户名称
    private String username;
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    //点评图片
    private ArrayList pics;
    /**
     * pics is a raw ArrayList, so elements are unchecked Objects that readers must cast;
     * serializing the review also requires every element to be Serializable.
     */
    public void setPics(ArrayList pics) {
        this.pics=pics;
    }
    public ArrayList getPics() {
        return pics;
    }

    //菜品名称
    private String tcname;
    public void setTcname(String tcname) {
        this.tcname=tcname;
    }
    public String getTcname() {
        return tcname;
    }

    /**
     * isplus is a String, not a boolean, and is returned exactly as set.
     */
    private String isplus;
    public String getIsplus() {
        return isplus;
    }
    public void setIsplus(String isplus) {
        this.isplus = isplus;
    }

    //用户头像
    private String headpicture;
    public String getHeadpicture() {
        return headpicture;
    }
    public void setHeadpicture(String headpicture) {
        this.headpicture = headpicture;
    }
}
