/*
 * Carries a reply about a locker order: current and previous box names, price and order id on top
 * of the common response fields. Because the ResponseModel parent is not Serializable, Java
 * serialization writes only the fields declared here, and the inherited retcode, errmsg and msg
 * come back at their defaults.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

public class CarLockOrderModel extends ResponseModel implements Serializable{
    /**
     *当前格口 */
    private String currentboxname;
    public String getCurrentboxname() {
        return currentboxname;
    }
    public void setCurrentboxname(String currentboxname) {
        this.currentboxname = currentboxname;
    }

    /**
     *上次格口 */
    private String lastboxname;
    public String getLastboxname() {
        return lastboxname;
    }
    public void setLastboxname(String lastboxname) {
        this.lastboxname = lastboxname;
    }

    /**
     *价格 */
    private String price;
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }


    /**
     *操作码 */
    private String funcid;
    /**
     * Overrides the parent accessors with this class's own funcid field, so a value set here is
     * not stored in ResponseModel's private funcid and is serialized along with this class.
     */
    @Override
    public String getFuncid() {
        return funcid;
    }
    @Override
    public void setFuncid(String funcid) {
        this.funcid = funcid;
    }

    private static final long serialVersionUID = 5315038554224469546L;

    /**orderid*/
    private String orderid;
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
