/*
 * Binds coupons for the checkout coupon chooser into RecyclerView rows, each ViewHolder looking up
 * its child views once in its constructor. onBindViewHolder reads the CouponItemModel at the
 * position from mList. From its status it chooses the text colour, which sections are visible and
 * whether the reason the coupon cannot be used is appended to the description. It also formats the
 * discount figure, shortens long names, loads the logo, colours the header and shows the PLUS tip.
 * The radio button only shows the model's check flag; nothing in this adapter changes that flag.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.CouponItemModel;
import com.dorvinor.dishanv3.utils.GlideUtil;

import java.util.List;

/**
 * Description:结算 选择优惠券的适配器
 */
public class CouponSelAdapter extends BaseRecyclerViewAdapter<CouponSelAdapter.ViewHolder, CouponItemModel> {

    //优惠券类型
    interface CouponType {

        /**
         * Integer codes for coupon kinds, as the constant names and their comments label them.
         */
        int TYPE_DZ = 2;             //大赞券
        int TYPE_SUB = 1;            //立减券
        int TYPE_GF = 3;             //减分折扣券

    }

    public CouponSelAdapter(Context context, List<CouponItemModel> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_settlement_choose_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        String status = mList.get(position).getStatus();

        try {
            Integer.parseInt(mList.get(position).getCptype());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The description starts as cpname; for status "0" a newline and the reason in 【】 are
        // added. The reason is why, or the cannot-use string resource when why is empty. For
        // example, cpname "A" with why "B" gives "A", a newline, then "【B】".
        StringBuilder str = new StringBuilder();
        str.append(mList.get(position).getCpname());

        holder.rule.setText(mList.get(position).getWhy());

        holder.usetime.setText("有效期至 " + mList.get(position).getEndtime());

        // A null status counts as usable and takes the else branch.
        if (status != null && status.equals("0")) {
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_default_text));
            holder.RuleRe.setVisibility(View.VISIBLE);
            str.append("\n");
            str.append("【");
            if(TextUtils.isEmpty(mList.get(position).getWhy())){
                str.append(mContext.getResources().getString(R.string.toast_coupon_cannot_use));
            }else{
                str.append(mList.get(position).getWhy());
            }
            str.append("】");

        } else {
            holder.DateRe.setVisibility(View.VISIBLE);
            holder.RuleRe.setVisibility(View.GONE);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_black_text));
        }

        // The first row always shows the bare cpname, even when its status is "0".
        if (position != 0) {  //当位置不是第一个时显示计算后的文字
            holder.tv.setText(str);
        } else {
            holder.tv.setText(mList.get(position).getCpname());
        }

        // A coefficient other than "1" shrinks only the last character of coeff to 0.43; "1" draws
        // the whole string at 0.5. An empty coefficient or coeff clears the text.
        if (!TextUtils.isEmpty(mList.get(position).getCoefficient()) && !TextUtils.isEmpty(mList.get(position).getCoeff())) {
            if (!"1".equals(mList.get(position).getCoefficient())) {
                Spannable  spannable = new SpannableString(mList.get(position).getCoeff());
                spannable.setSpan(new RelativeSizeSpan(0.43f), spannable.length()-1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.cptype.setText(spannable);
            } else {
                Spannable  spannable = new SpannableString(mList.get(position).getCoeff());
                spannable.setSpan(new RelativeSizeSpan(0.5f), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.cptype.setText(spannable);
            }
        } else {
            holder.cptype.setText("");
        }
        // cfname must be non-null; beyond 8 characters it shows the first 8 followed by "...".
        if(mList.get(position).getCfname().length() > 8){
            holder.cfname.setText(mList.get(position).getCfname().substring(0,8) + "...");
        }else {
            holder.cfname.setText(mList.get(position).getCfname());
        }

        // With no meal type name the line is cleared; otherwise cpname is added after " · " and
        // cut to 12 characters followed by "...".
        if(!TextUtils.isEmpty(mList.get(position).getMealtname())){
            if(mList.get(position).getCpname().length() > 12){
                holder.mealtype.setText(mList.get(position).getMealtname() + " · " + mList.get(position).getCpname().substring(0,12)+"...");
            }else {
                holder.mealtype.setText(mList.get(position).getMealtname() + " · " + mList.get(position).getCpname());
            }
        } else {
            holder.mealtype.setText("");
        }
        // An empty logo skips the load and leaves the image view as it was.
        if(!TextUtils.isEmpty(mList.get(position).getLogo())){
            GlideUtil.loadiconandcircle(mContext,mList.get(position).getLogo(),holder.logo,null);
        }

        // Unusable coupons are forced to grey "#ABABAB" with the default coupon icon; usable ones
        // take their own colour. Every row takes its stored check flag; colour and icon are not
        // set when the colour is empty.
        holder.check.setChecked(mList.get(position).isCheck());
        if(! TextUtils.isEmpty(mList.get(position).getBackgroundcolor())){
            // mutate() keeps this colour change on this row's background instead of every view
            // sharing the drawable; the background must be a GradientDrawable.
            GradientDrawable baccolor = (GradientDrawable) holder.bac.getBackground().mutate();
            if ("0".equals(mList.get(position).getStatus())) {
                baccolor.setColor(Color.parseColor("#ABABAB"));
                holder.check.setBackgroundResource(R.drawable.icon_settlement_default_coupon);
            } else {
                holder.check.setChecked(mList.get(position).isCheck());
                holder.check.setBackgroundResource(R.drawable.di_radio_new_button);
                baccolor.setColor(Color.parseColor(mList.get(position).getBackgroundcolor()));
            }
        }

        // The PLUS tip shows only when pluscoeff has text, and the pluscoeff text is placed inside
        // the tip's fixed wording.
        if(! TextUtils.isEmpty(mList.get(position).getPluscoeff())){
            holder.PlusRe.setVisibility(View.VISIBLE);
            holder.plustip.setText("PLUS尊享" + mList.get(position).getPluscoeff() + "优惠");
        } else {
            holder.PlusRe.setVisibility(View.GONE);
        }
    }


    private void createCNum(StringBuilder str, int type) {

    }

    /**
     * 要设置的控件
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are found once per holder in the constructor and reused on every bind of that
         * holder.
         */
        private TextView tv, cfname, cptype, usetime, rule, mealtype, plustip;
        private RadioButton check;
        private ImageView logo;
        private RelativeLayout bac, DateRe, RuleRe, PlusRe;
        private LinearLayout allbac;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.coupon_test);
            cfname = (TextView) itemView.findViewById(R.id.coupon_name);
            cptype = (TextView) itemView.findViewById(R.id.coupon_dis);
            check = (RadioButton) itemView.findViewById(R.id.is_checked);
            logo = (ImageView) itemView.findViewById(R.id.coupon_pic);
            bac = (RelativeLayout) itemView.findViewById(R.id.coupon_top_bac_Re);
            allbac = (LinearLayout) itemView.findViewById(R.id.showArea);
            usetime = (TextView) itemView.findViewById(R.id.coupon_use_time);
            rule = (TextView) itemView.findViewById(R.id.coupon_use_rule);
            mealtype = (TextView) itemView.findViewById(R.id.coupon_ml);
            plustip = (TextView) itemView.findViewById(R.id.coupon_plus_discount);
            DateRe = (RelativeLayout) itemView.findViewById(R.id.coupon_time_R1);
            RuleRe = (RelativeLayout) itemView.findViewById(R.id.coupon_rule_R2);
            PlusRe = (RelativeLayout) itemView.findViewById(R.id.plus_coupon_re);

        }
    }

}
