/*
 * Plain holder for one bonus record; all four fields are strings kept exactly as set, with no
 * parsing or checks.
 */
package com.dorvinor.dishanv3.model;

/**
 * One bonus record.
 */
public class BonusItemModel {

    //交易时间
    private String tradedate;
    //交易类型
    private String tradetype;
    //金额
    private String amount;
    //说明
    private String detail;

    public String getTradedate() {
        return tradedate;
    }

    public void setTradedate(String tradedate) {
        this.tradedate = tradedate;
    }

    public String getTradetype() {
        return tradetype;
    }

    public void setTradetype(String tradetype) {
        this.tradetype = tradetype;
    }

    /**
     * The amount is text, so any arithmetic needs the caller to parse it first.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
