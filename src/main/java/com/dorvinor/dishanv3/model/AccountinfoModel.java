/*
 * Holds an account summary of balance, bonus, coupon count and points as a serializable bean; each
 * value is kept as a String exactly as set, and getters return null until the matching setter
 * runs.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

public class AccountinfoModel implements Serializable {
    private static final long serialVersionUID = -644127210072714647L;
    //余额
    private String balance;
    public void setBalance(String _balance) {
        this.balance = _balance;
    }
    public String getBalance() {
        return balance;
    }
    //奖励
    private String bonus;
    public String getBonus() {
        return bonus;
    }
    public void setBonus(String _bonus) {
        this.bonus = _bonus;
    }
    //优惠券
    private String couponcnt;
    public String getCouponcnt() {
        return couponcnt;
    }
    public void setCouponcnt(String _couponcnt) {
        this.couponcnt = _couponcnt;
    }
    //积分
    private String point;
    public String getPoint() {
        return point;
    }
    public void  setPoint(String _point) {
        this.point = _point;
    }
}
