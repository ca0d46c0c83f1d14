/*
 * Holds the fields of one delivery step as plain strings with paired getters and setters; it
 * implements Serializable, and since no field is transient, every field is written out.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

/**
 * One step of an order's delivery progress.
 */
public class LogisticInfoModel implements Serializable {
    /**
     * Fixed so serialized data stays readable while the fields are unchanged; changing the fields
     * without changing this id can break the reading of data written earlier.
     */
    private static final long serialVersionUID = 4197097328985093583L;

    //状态码
    private String status;
    //状态说明
    private String statusstr;
    //套餐名称
    private String tcname;
    //详情
    private String info;
    //联系电话
    private String phone;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusstr() {
        return statusstr;
    }

    public void setStatusstr(String statusstr) {
        this.statusstr = statusstr;
    }

    public String getTcname() {
        return tcname;
    }

    public void setTcname(String tcname) {
        this.tcname = tcname;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
