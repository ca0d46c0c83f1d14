/*
 * Builds the list of payment options shown to the user. Each with call turns a PayT constant into
 * a PayItemModel with icon, title string, a payment code and the given turn, selection and tip,
 * and appends it to one shared list. build then sorts that list by turn, highest first, and
 * returns it. Both return the same list object, so items accumulate over the manager's lifetime
 * and a later build re-sorts everything added so far.
 */
package com.dorvinor.dishanv3.manage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 支付管理类
 */

public class PayManager {
    private List<PayItemModel> payList = new ArrayList<>();

    public List<PayItemModel> with(int type, int turn, boolean isSelected, String tip) {

        // A type outside PayT makes createItem return null, and that null is still appended.
        PayItemModel payItemModel = createItem(type, turn, isSelected, tip);

        payList.add(payItemModel);

        return payList;
    }

    public List<PayItemModel> build(){
        Collections.sort(payList, new Comparator<PayItemModel>() {
            @Override
            public int compare(PayItemModel o1, PayItemModel o2) {
                // Descending order by subtracting o1 from o2, so turns 1, 3, 2 come out as 3, 2,
                // 1; Collections.sort is stable, so equal turns keep their insertion order.
                return o2.getTurn() - o1.getTurn();
            }
        });
        return payList;
    }

    private PayItemModel createItem(int type, int turn, boolean isSelected, String tip) {
        PayItemModel payItemModel = null;
        // A null or empty tip is stored as an empty string, so items made here never carry a null
        // tip.
        if (TextUtils.isEmpty(tip)) {
            tip = "";
        }
        // Each method gets a fixed code for the type field, for example ALI_PAY gets "4";
        // unmatched types leave the item null.
        switch (type) {
            case PayT.WX_PAY:
                payItemModel = new PayItemModel(R.drawable.icon_paytype_wx, R.string.pay_wx_title, "5", isSelected, turn, tip);
                break;
            case PayT.ALI_PAY:
                payItemModel = new PayItemModel(R.drawable.icon_paytype_zfb, R.string.pay_ali_title, "4", isSelected, turn, tip);
                break;
            case PayT.CMB_PAY:
                payItemModel = new PayItemModel(R.drawable.icon_paytype_ywt, R.string.pay_ywt_title, "7", isSelected, turn, tip);
                break;
            case PayT.UNION_PAY:
                payItemModel = new PayItemModel(R.drawable.icon_paytype_ysf, R.string.pay_union_title, "6", isSelected, turn, tip);
                break;
        }
        return payItemModel;
    }

    public interface PayT {
        int WX_PAY = 1;
        int ALI_PAY = 2;
        int CMB_PAY = 3;
        int UNION_PAY = 4;
    }

    public static final class PayItemModel implements Comparable {
        private int iconRes;
        private int title;
        /**
         * Payment code chosen in createItem, distinct from the PayT value it came from.
         */
        private String type;
        private boolean isCheck;

        /**
         * Ordering key for build and compareTo; higher values come first.
         */
        private int turn;

        private String tip;

        public PayItemModel(int iconRes, int title, String type, boolean ischeck, int turn, String tip) {
            this.iconRes = iconRes;
            this.title = title;
            this.type = type;
            this.isCheck = ischeck;
            this.turn = turn;
            this.tip = tip;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public int getTurn() {
            return turn;
        }

        public void setTurn(int turn) {
            this.turn = turn;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getIcon() {
            return iconRes;
        }

        public void setIcon(int icon) {
            this.iconRes = icon;
        }

        public int getTitle() {
            return title;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public boolean getCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            if (o instanceof PayItemModel) {
                // Same order as build's comparator, larger turn first; any object that is not a
                // PayItemModel compares as equal.
                return ((PayItemModel) o).getTurn() - turn;
            }
            return 0;
        }
    }
}
