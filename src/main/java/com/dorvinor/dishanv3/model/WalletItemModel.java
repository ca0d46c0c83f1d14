package com.dorvinor.dishanv3.model;

/**
 * A wallet recharge package. flag is the selection state in the package list and is not sent by
 * the server.
 */
public class WalletItemModel {

    //套餐id
    private String id;
    //售价
    private String saleprice;
    //说明
    private String remark;
    //招行支付提示
    private String cmbtitle;
    //是否选中
    private boolean flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCmbtitle() {
        return cmbtitle;
    }

    public void setCmbtitle(String cmbtitle) {
        this.cmbtitle = cmbtitle;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
