/*
 * List adapter that shows coupons: each row fills five text views from one CouponItemModel. Items
 * and context come from the BaseListAdapter superclass through getItem and getmContext. A row is
 * inflated once, its views are cached in a ViewHolder stored as the view tag, and recycled rows
 * are refilled from that holder.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.CouponItemModel;

import java.util.List;

public class CouponAdapter extends BaseListAdapter<CouponItemModel> {

    public CouponAdapter(Context context, List<CouponItemModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched before the recycle check because both branches fill the row from it.
        CouponItemModel couponItem = getItem(position);
        ViewHolder viewHolder;
        // A null convertView means no row can be reused, so a new one is inflated and its five
        // views are looked up once.
        if (null == convertView) {
            convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_coupon, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.couponNum = convertView.findViewById(R.id.coupon_num);
            viewHolder.couponType = convertView.findViewById(R.id.coupon_type);
            viewHolder.couponSum = convertView.findViewById(R.id.coupon_sum);
            viewHolder.couponCity = convertView.findViewById(R.id.coupon_city);
            viewHolder.couponTime = convertView.findViewById(R.id.coupon_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.couponNum.setText(couponItem.getCoeff());
        viewHolder.couponType.setText(couponItem.getMealtname());
        viewHolder.couponSum.setText(couponItem.getLowesttip());
        viewHolder.couponCity.setText(couponItem.getCityname());
        viewHolder.couponTime.setText(couponItem.getRemark());
        return convertView;
    }

    /**
     * Cached in the row's tag so refilling a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView couponNum;
        TextView couponType;
        TextView couponSum;
        TextView couponCity;
        TextView couponTime;
    }
}
