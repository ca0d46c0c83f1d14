package com.dorvinor.dishanv3.dataBean;

import com.dorvinor.dishanv3.model.CfListModel;

import java.io.Serializable;
import java.util.List;

/**
 * One order date of the order list, with its dining halls and their dish lines.
 */
public class OrderTcListNewBean implements Serializable {
    private static final long serialVersionUID = 3427361470398165021L;

    //订餐日期
    private String orderdate;
    //菜厅列表
    private List<CfListModel> cf_list;

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public List<CfListModel> getCf_list() {
        return cf_list;
    }

    public void setCf_list(List<CfListModel> cf_list) {
        this.cf_list = cf_list;
    }
}
