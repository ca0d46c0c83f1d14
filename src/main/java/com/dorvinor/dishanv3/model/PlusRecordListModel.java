/*
 * Holds one purchase record of a plan: trade date, plan name, day count, start and end dates and
 * status, on top of the common response fields. As ResponseModel is not Serializable, Java
 * serialization keeps only the fields declared here.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

public class PlusRecordListModel extends ResponseModel implements Serializable{
    private static final long serialVersionUID = 6954203413614668737L;

    /**
     *交易时间 */
    private String tradedate;
    public  void setTradedate(String tradedate) {
        this.tradedate=tradedate;
    }
    public String getTradedate() {
        return tradedate;
    }

    /**
     *套餐名称 */
    private String tradname;
    public void setTradname(String tradname) {
        this.tradname=tradname;
    }
    public  String getTradname() {
        return tradname;
    }

    /**
     *生效天数 */
    private String daycnt;
    /**
     * daycnt is a String kept apart from starttime and endtime; nothing here checks that the day
     * count matches the span between them.
     */
    public  void setDaycnt(String daycnt) {
        this.daycnt=daycnt;
    }
    public String getDaycnt() {
        return daycnt;
    }


    /**
     *开始日期 */
    private String starttime;
    public  void setStarttime(String starttime) {
        this.starttime=starttime;
    }
    public  String getStarttime() {
        return starttime;
    }



    /**
     *结束日期 */
    private String endtime;
    public  void setEndtime(String endtime) {
        this.endtime=endtime;
    }
    public  String getEndtime() {
        return endtime;
    }


    private String status;
    public  void setStatus(String status) {
        this.status=status;
    }
    public String getStatus() {
        return status;
    }

}
