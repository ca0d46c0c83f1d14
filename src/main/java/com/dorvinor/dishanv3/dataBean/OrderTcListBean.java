/*
 * Serializable bean that pairs one order date string with the detail entries booked for that date,
 * and orders such beans by date. compareTo parses both orderdate values as yyyy-MM-dd and compares
 * the resulting dates, so sorting a list of these beans puts them in calendar order.
 */
package com.dorvinor.dishanv3.dataBean;

import android.support.annotation.NonNull;

import com.dorvinor.dishanv3.model.OrderTcDetailModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderTcListBean implements Serializable, Comparable {
    /**
     * orderdate : 2017-08-01
     * detail_list : [{"tccode":"101","tcname":"特价套餐","price":15,"cnt":1,"mealtype":"00"},{"tccode":"104","tcname":"普通套餐","price":10,"cnt":1,"mealtype":"00"}]
     */
    private static final long serialVersionUID = 1681820933079784270L;
    private String orderdate;
    private List<? extends OrderTcDetailModel> detail_list;

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public List<? extends OrderTcDetailModel> getDetail_list() {
        return detail_list;
    }

    public void setDetail_list(List<? extends OrderTcDetailModel> detail_list) {
        this.detail_list = detail_list;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        int flag = 0;
        if (o instanceof OrderTcListBean) {
            SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date bt = format.parse(orderdate);
                Date et = format.parse(((OrderTcListBean) o).orderdate);
                // A bean dated one day earlier than the other gives -1, the reverse gives 1, and
                // the same day gives 0.
                if (bt.before(et))
                {
                    return -1;
                } else if(bt.after(et))
                {
                    return  1;
                }else
                {
                    return 0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Anything that is not an OrderTcListBean, or a date string that fails to parse, falls
        // through to 0, so it sorts as equal instead of throwing.
        return 0;
    }
}
