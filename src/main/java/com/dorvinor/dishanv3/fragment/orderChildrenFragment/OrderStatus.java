/*
 * Builds a fixed list of order-status tabs, each pairing a title with its position in STATUS_TYPE
 * as a string index. The Type constants give names to the first seven positions.
 */
package com.dorvinor.dishanv3.fragment.orderChildrenFragment;

import java.util.LinkedList;
import java.util.List;

public class OrderStatus {
    static class Type {
        public static final int T_CONTINUE = 0;
        public static final int T_WAIT_TAKE = 1;
        public static final int T_TAKING = 2;
        public static final int T_DONE = 3;
        public static final int T_TIME_OUT = 4;
        public static final int T_CANCEL = 5;
        public static final int T_ZNM = 6;
    }


    private static final String[] STATUS_TYPE = new String[]{"待支付", "待取", "正在取餐", "完成", "超时", "取消", "争议", "已转让"};
    private static final List<StatusBean> list = new LinkedList<>();

    static class StatusBean {
        final String title;
        final String index;

        StatusBean(String title, String index) {
            this.title = title;
            this.index = index;
        }
    }

    private OrderStatus() {
        throw new UnsupportedOperationException("no instance this");
    }

    /**
     * Fills the shared static list on the first call and returns that same instance on every later
     * call. For example, the entry at position 2 gets index "2".
     */
    static List<StatusBean> getOrderStatus() {
        if (list.size() > 0) {
            return list;
        }

        for (int i = 0; i < STATUS_TYPE.length; i++) {
            list.add(new StatusBean(STATUS_TYPE[i], i+""));
        }
        return list;
    }


}
