/*
 * Groups the dishes ordered from one restaurant: the restaurant name and logo plus a list of
 * OrderTcDetailModel lines.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;
import java.util.List;

public class CfListModel implements Serializable{
    private static final long serialVersionUID = 4398204107366583177L;

    /**
     *菜厅名称 */
    private String cfname;
    private String logo;
    public String getCfname() {
        return cfname;
    }

    public void setCfname(String cfname) {
        this.cfname = cfname;
    }
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     *菜品细单 */
    private List<OrderTcDetailModel> detail_list;

    public List<OrderTcDetailModel> getDetail_list() {
        return detail_list;
    }

    /**
     * The list reference is stored and returned as is, so changes made through it show in this
     * object; serializing also needs a Serializable list implementation.
     */
    public void setDetail_list(List<OrderTcDetailModel> detail_list) {
        this.detail_list = detail_list;
    }

}
