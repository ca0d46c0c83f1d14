/*
 * Describes one restaurant entry for display: id, name, title, logo, background colour, feedback
 * rate, sales and recommendation round, all kept as Strings as set. Nothing is parsed or
 * validated, so numeric-looking values such as the feedback rate reach readers as text, and unset
 * fields read as null.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

public class CfItemModel implements Serializable {
    private static final long serialVersionUID = -8157489742261986116L;

    /**
     *title */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     *菜厅ID */
    private String cfid;

    public String getCfid() {
        return cfid;
    }

    public void setCfid(String cfid) {
        this.cfid = cfid;
    }


    /**
     *菜厅名称 */
    private String cfname;

    public void setCfname(String cfname) {
        this.cfname = cfname;
    }

    public String getCfname() {
        return cfname;
    }


    /**
     *推荐轮次 */
    private String recommendturn;

    public void setRecommendturn(String recommendturn) {
        this.recommendturn = recommendturn;
    }

    public String getRecommendturn() {
        return recommendturn;
    }


    /**
     *图片 */


    public String getLogo() {
        return logo;
    }

    /**
     * The logo field is declared after this setter; Java resolves fields regardless of declaration
     * order, so the accessors work unchanged.
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }private String logo;



    /**
     *颜色 */
    private String backgroundcolor;

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }


    /**
     *好评率 */
    private String feedback;

    /**
     * Stored as text; the class does no percentage arithmetic, so any formatting is left to
     * whoever reads it.
     */
    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }


    /**
     *销量 */
    private String sales;

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }
}
