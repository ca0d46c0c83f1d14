/*
 * Fills the rows of a list of the user's coupons, reusing each inflated row through a ViewHolder
 * kept as the row's tag. getView writes the title, end date, discount figure, numbered rule lines,
 * colour, PLUS tip and logo from each CouponItemModel. It then shows or hides the rule area from
 * the per-position flags in showControl. The rule icon and the arrow flip that flag for the
 * position stored in their tag and call notifyDataSetChanged, so the list binds again with the new
 * state. The use button stores the coupon and its meal type in BaseApplication and then routes by
 * the meal type code.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.CfItemModel;
import com.dorvinor.dishanv3.model.CouponItemModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.utils.GlideUtil;

import java.util.List;

/**
 * Description:我的优惠券列表（新样式）
 */
public class CouponAdapterStyle2 extends BaseListAdapter<CouponItemModel>{

    /**
     * One expand flag per row index, all false at first so every rule area starts collapsed. It is
     * sized once from the list given to the constructor and indexed by getView's position.
     */
    private boolean[] showControl;

    public CouponAdapterStyle2(Context context, List<CouponItemModel> data) {
        super(context, data);
        // data must be non-null here because its size is read.
        showControl = new boolean[data.size()];

    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The model for this row; every field set below comes from it.
        final CouponItemModel couponItem = getItem(position);
        ViewHolder viewHolder = null;
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder from its tag, so each view below must be set on every call or it keeps the
        // previous item's value.
        if(convertView == null) {
            convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_coupon_new_style, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.coupon_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.coupon_use_time);
            viewHolder.eff = (TextView) convertView.findViewById(R.id.coupon_dis);                  //优惠券折数
            viewHolder.add = (TextView) convertView.findViewById(R.id.coupon_use);                  //立即使用
            viewHolder.watchrule = (TextView) convertView.findViewById(R.id.coupon_use_rule);
            viewHolder.route = (TextView) convertView.findViewById(R.id.coupon_rule_route);
            viewHolder.rule = (RelativeLayout) convertView.findViewById(R.id.open_rule_re);
            viewHolder.city = (TextView) convertView.findViewById(R.id.coupon_city);                //门店使用范围
            viewHolder.coupon_rule = (TextView) convertView.findViewById(R.id.coupon_rule);         //优惠券规则
            viewHolder.ml = (TextView) convertView.findViewById(R.id.coupon_ml);                    //餐型
            viewHolder.limit = (TextView) convertView.findViewById(R.id.coupon_limit);              //指定时段使用规则
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.coupon_pic);
            viewHolder.rule_R1 = (RelativeLayout) convertView.findViewById(R.id.item_coupon_rule_R1);  //规则总layout
            viewHolder.topbac_Re = (RelativeLayout) convertView.findViewById(R.id.coupon_top_bac_Re);  //最上边区域layout
            viewHolder.plus_tip = (TextView) convertView.findViewById(R.id.coupon_plus_tip);            //plus码字段
            viewHolder.plus_re = (RelativeLayout) convertView.findViewById(R.id.coupon_plus_tip_re);    //plus提示图层
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The click listeners read the row index back from this tag, so it is set again on each
        // bind because the same view may now stand for a different position.
        viewHolder.watchrule.setTag(position);  //设置规则图标的tag属性为当前位置，方便点击时候判断
        viewHolder.route.setTag(position);  //设置规则图标的tag属性为当前位置，方便点击时候判断

        if (TextUtils.isEmpty(couponItem.getCfname())) {
            viewHolder.title.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            // Names longer than 11 characters are cut; a 15-character name shows its first 11
            // characters followed by "...".
            if (couponItem.getCfname().length() > 11) {
                viewHolder.title.setText(couponItem.getCfname().substring(0, 11) + "...");
            } else {
                viewHolder.title.setText(couponItem.getCfname());
            }
        }

        viewHolder.date.setText("有效期至" + couponItem.getEndtime());

        // When either value is empty the text is cleared, so a recycled row shows no figure.
        if (!TextUtils.isEmpty(couponItem.getCoefficient()) && !TextUtils.isEmpty(couponItem.getCoeff())) {
            // For any coefficient other than "1", only the last character of coeff is drawn at
            // half size. With a three-character coeff, two characters stay full size and the third
            // is at 0.5. When the coefficient is "1", the whole string is drawn at 0.6.
            if (!"1".equals(couponItem.getCoefficient())) {
                Spannable spannable = new SpannableString(couponItem.getCoeff());
                // Starting the span at length - 1 needs a non-empty coeff, which the isEmpty check
                // above guarantees.
                spannable.setSpan(new RelativeSizeSpan(0.5f), spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.eff.setText(spannable);
            } else {
                Spannable spannable = new SpannableString(couponItem.getCoeff());
                spannable.setSpan(new RelativeSizeSpan(0.6f), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.eff.setText(spannable);
            }
        } else {
            viewHolder.eff.setText("");
        }

        viewHolder.city.setText("1、" + couponItem.getCityname());

        viewHolder.coupon_rule.setText("2、" +couponItem.getRemark());

        if (!TextUtils.isEmpty(couponItem.getTccodestr())) {
            viewHolder.limit.setText("3、" + couponItem.getTccodestr());
            viewHolder.limit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.limit.setVisibility(View.GONE);
        }

        // cpname is read without a null check, so it must be non-null. Past 12 characters it is
        // cut to 12 followed by "...".
        if (couponItem.getCpname().length() > 12) {
            viewHolder.ml.setText(couponItem.getMealtname() + " · " + couponItem.getCpname().substring(0,12) + "...");
        } else {
            viewHolder.ml.setText(couponItem.getMealtname() + " · " + couponItem.getCpname());
        }

        // Colour is only set when present; otherwise a recycled row's own copies keep the colour
        // its last binding gave them. Color.parseColor throws on a malformed string.
        if(! TextUtils.isEmpty(couponItem.getBackgroundcolor())) {                      //判断不为空
            // mutate() gives this view its own drawable state, so setColor does not recolour other
            // views that share the same background resource. Both backgrounds must be
            // GradientDrawable for the cast to succeed.
            GradientDrawable baccolor = (GradientDrawable) viewHolder.topbac_Re.getBackground().mutate();    //更改可用部分优惠券页面背景图资源
            GradientDrawable btncolor = (GradientDrawable) viewHolder.add.getBackground().mutate();          //更改按钮背景图资源
            baccolor.setColor(Color.parseColor(couponItem.getBackgroundcolor()));
            btncolor.setColor(Color.parseColor(couponItem.getBackgroundcolor()));
        }

        if (! TextUtils.isEmpty(couponItem.getPluscoeff())) {          //判断是否显示plus提示
            viewHolder.plus_re.setVisibility(View.VISIBLE);
            viewHolder.plus_tip.setText("PLUS尊享" + couponItem.getPluscoeff() +"优惠");  //修改提示内容
        } else {
            viewHolder.plus_re.setVisibility(View.GONE);
        }

        // The logo is loaded as a circle on every bind, whatever the expand state.
        GlideUtil.loadiconandcircle(getmContext(),couponItem.getLogo(), viewHolder.logo, null);

        // Expanded rows show both rule containers and the route_bottom arrow; collapsed rows hide
        // them and show route_top.
        if (showControl[position]) {  //按展开状态显示或隐藏规则
            viewHolder.rule.setVisibility(View.VISIBLE);
            viewHolder.rule_R1.setVisibility(View.VISIBLE);
            viewHolder.route.setBackgroundResource(R.drawable.route_bottom);
        } else {
            viewHolder.rule.setVisibility(View.GONE);
            viewHolder.rule_R1.setVisibility(View.GONE);
            viewHolder.route.setBackgroundResource(R.drawable.route_top);
        }

        //规则图标点击事件
        viewHolder.watchrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index comes from the tag set during binding. Flipping the flag and calling
                // notifyDataSetChanged makes getView run again, where the check above applies the
                // new state.
                int tag = (int) view.getTag();
                if (showControl[tag]) {
                    showControl[tag] = false;
                } else {
                    showControl[tag] = true;
                }
                notifyDataSetChanged();
            }
        });

        // The arrow toggles the same flag as the rule icon, so tapping either one expands or
        // collapses the row.
        viewHolder.route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (int) view.getTag();
                if (showControl[tag]) {
                    showControl[tag] = false;
                } else {
                    showControl[tag] = true;
                }
                notifyDataSetChanged();
            }
        });

        // The tap sends the analytics event "my10" and stores the meal type and a from value of
        // "1". It copies seven coupon fields into a new CfItemModel, saves that as the current
        // item, and then routes.
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getmContext(), "my10");//友盟按钮统计
                BaseApplication.setmMealtypeid(couponItem.getMealtype());
                BaseApplication.setFrom("1");
                CfItemModel model = new CfItemModel();
                model.setBackgroundcolor(couponItem.getBackgroundcolor());
                model.setCfid(couponItem.getCfid());
                model.setFeedback(couponItem.getFeedback());
                model.setLogo(couponItem.getLogo());
                model.setTitle(couponItem.getTitle());
                model.setCfname(couponItem.getCfname());
                model.setSales(couponItem.getSales());
                BaseApplication.setmCurrCf(getmContext(),model);
                // Only meal types "02", "01" and "04" lead to a route; any other value still
                // updates BaseApplication but navigates nowhere.
                if ("02".equals(couponItem.getMealtype())) {
                    Nav.route("LK_MEALTYPE_02");
                } else if ("01".equals(couponItem.getMealtype())){
                    Nav.route("LK_MEALTYPE_01");
                } else if ("04".equals(couponItem.getMealtype())) {
                    Nav.route("LK_MEALTYPE_04");
                }
            }
        });
        return convertView;
    }


    /**
     * Holds the child views that getView looks up once per inflated row, so later binds skip
     * findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView date;
        TextView eff;           //优惠券折数
        TextView add;           //立即使用
        TextView watchrule;     //规则图标
        TextView route;         //指示路线
        TextView ml;            //餐型
        TextView city;          //门店使用范围
        TextView coupon_rule;   //优惠券规则
        TextView limit;         //指定时间段使用规则
        RelativeLayout rule;    //规则
        RelativeLayout rule_R1; //规则总layout
        RelativeLayout rule_re;
        RelativeLayout topbac_Re;  //最上边区域layout
        RelativeLayout plus_re;  //plus提示图层
        TextView plus_tip;  //最上边plus提示具体内容
        ImageView logo;
        LinearLayout showArea;
    }

}
