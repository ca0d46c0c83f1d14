/*
 * Holds three bank settings, branch number, merchant number and a secret key, as Strings with
 * plain accessors.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

//开户行
public class CmbModel implements Serializable {
    private static final long serialVersionUID = -5162323879849718221L;
    //cmb_branch_no
    private String cmb_branch_no;
    public String getCmb_branch_no() {
        return cmb_branch_no;
    }
    public void setCmb_branch_no(String cmb_branch_no) {
        this.cmb_branch_no = cmb_branch_no;
    }
    //cmb_merchant_no
    private String cmb_merchant_no;
    public String getCmb_merchant_no() {
        return cmb_merchant_no;
    }
    public void setCmb_merchant_no(String cmb_merchant_no) {
        this.cmb_merchant_no = cmb_merchant_no;
    }
    //cmb_secret_key
    private String cmb_secret_key;
    public String getCmb_secret_key() {
        return cmb_secret_key;
    }
    public void setCmb_secret_key(String cmb_secret_key) {
        this.cmb_secret_key = cmb_secret_key;
    }
}
