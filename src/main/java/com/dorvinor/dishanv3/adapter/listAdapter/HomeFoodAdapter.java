/*
 * Binds each FoodItemModel to a card with name, description, tags, picture, prices, sales, logo
 * and an add button, and turns a tap on that button into a cart entry. onCreateViewHolder inflates
 * the card, and HomeTcViewHolder caches its child views. onBindViewHolder reads each field from
 * mList at the given position and sets most views in both the filled and empty cases, since
 * holders are recycled between items. A tap posts a CarFragment.OrderTcDetailCarBean on the
 * default EventBus when BaseApplication has a current term. Otherwise it opens a
 * NoTermDialogFragment whose confirm action routes to term selection.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.carFragment.CarFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NoTermDialogFragment;
import com.dorvinor.dishanv3.model.FoodItemModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页精选套餐
 * */
public class HomeFoodAdapter  extends BaseRecyclerViewAdapter<HomeFoodAdapter.HomeTcViewHolder,FoodItemModel> {

    private ViewGroup viewGroup;
    private Context mContext;

    public HomeFoodAdapter(Context context, List<FoodItemModel> list) {
        super(context, list);
        mContext = context;
    }

    @Override
    public HomeTcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View thisItemsView = LayoutInflater.from(mContext).inflate(R.layout.item_new_home_tc,parent,false);

        viewGroup = parent;


        return new HomeTcViewHolder(thisItemsView);
    }

    /**
     * position is final so the click listener below can capture it. The listener calls
     * mList.get(position) when tapped, not when bound, and each bind replaces the previous
     * listener.
     */
    @Override
    public void onBindViewHolder(HomeTcViewHolder holder, final int position) {


        super.onBindViewHolder(holder, position);

        holder.tcname.setText(mList.get(position).getTcname());


        // cf is passed as null, so only the label string becomes tag chips.
        createTags(holder.tag,null,mList.get(position).getLabel());



        // Only an exactly empty string hides the line. Any other value, null included, is set as
        // text and shown.
        if(!"".equals(mList.get(position).getInfo())){
            holder.info.setText(mList.get(position).getInfo());
            holder.info.setVisibility(View.VISIBLE);
        }
        else{
            holder.info.setVisibility(View.GONE);

        }


       GlideUtil.load(mContext,mList.get(position).getPicture(),holder.tcimg,null);


        // label4 is shown when the item has one and hidden otherwise.
        if(isnull(mList.get(position).getLabel4())){
            holder.label4.setVisibility(View.VISIBLE);
            holder.label4.setText(mList.get(position).getLabel4());
        }else{
            holder.label4.setVisibility(View.GONE);
        }





        if(isnull(mList.get(position).getTcname())){
            holder.tcname.setText(mList.get(position).getTcname());
        }
        if(isnull(mList.get(position).getPrice())){
            // The span covers index 0 to 1, that is only the currency sign. A price of "12.5"
            // gives "￥12.5", with the sign at 75% of the text size and the digits at full size.
            Spannable span = new SpannableString("￥"+mList.get(position).getPrice());
            span.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 缩小货币符号
            holder.price.setText(span);
        }else{
            holder.price.setText("");
        }
        if(isnull(mList.get(position).getTopprice())){
            holder.original_price.setText("￥"+mList.get(position).getTopprice());
            // OR-ing keeps whatever flags the paint already has and adds strike-through on top.
            holder.original_price.getPaint().setFlags(holder.original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加横线
        }else{
            holder.original_price.setText("");
        }

       GlideUtil.loadiconandcircle(mContext,mList.get(position).getLogo(),holder.food_log,null);

        // Null or empty feedback clears the text so a recycled holder does not show the previous
        // item's value. cfname below follows the same rule.
        if(isnull(mList.get(position).getSalesfeedback())){
            holder.sales.setText(mList.get(position).getSalesfeedback());
        }else{
            holder.sales.setText("");
        }




        if(isnull(mList.get(position).getCf())){
            holder.cfname.setText(mList.get(position).getCf());
        }else{
            holder.cfname.setText("");
        }
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is logged under analytics event id "i8" before the term check, so it is
                // recorded whether or not an entry is posted.
                MobclickAgent.onEvent(mContext, "i8");
                //测试是否没有选择餐柜
                if (BaseApplication.getmCurrTerm() != null) {
                    // Each tap builds a new entry for one unit of this item and posts it on the
                    // default EventBus. What happens to it next is up to subscribers of
                    // OrderTcDetailCarBean.
                    CarFragment.OrderTcDetailCarBean carItem = new CarFragment.OrderTcDetailCarBean();
                    //套餐时间
                    carItem.setOrderdate(mList.get(position).getBuydate());
                    //餐次
                    carItem.setMealtype(mList.get(position).getMealtype());
                    //数量
                    carItem.setCnt(1);
                    //渠道
                    carItem.setChannel("Y");
                    carItem.setPrice(mList.get(position).getPrice());
                    carItem.setTccode(mList.get(position).getTccode());
                    carItem.setTcname(mList.get(position).getTcname());
                    EventBus.getDefault().post(carItem);
                } else {
                    // With no current term, the dialog asks the user to choose the nearest pickup
                    // cabinet first. Its text travels under the "content" bundle key.
                    NoTermDialogFragment cmdf = new NoTermDialogFragment();
                    Bundle bd = new Bundle();
                    bd.putString("content", "请先选择离您最近的取餐柜，再预定餐品");
                    cmdf.setOnClickListener(new NoTermDialogFragment.OnClickListener() {
                        @Override
                        public void onCancelClick(DialogFragment dialogFragment) {
                        }

                        // Confirm dismisses the dialog before calling Router.route2term. This
                        // listener does nothing on cancel.
                        @Override
                        public void onConfirmClick(DialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                            Router.route2term();
                        }
                    });
                    CommomUtil.showDialog(mContext, cmdf, "dialog_select_modal", bd);

                }

            }
        });

        // mutate() gives this button its own drawable state, so recolouring it does not change
        // other views whose backgrounds came from the same resource. The cast needs a
        // GradientDrawable background. The in-stock branch keeps that true for recycled holders by
        // installing a new GradientDrawable.
        GradientDrawable btncolor = (GradientDrawable) holder.addBtn.getBackground().mutate();

        //改变drawable内部颜色



        if(mList.get(position).getRestcnt()==null || "0".equals(mList.get(position).getRestcnt())){
            // Restcnt counts as sold out only when it is null or exactly "0". Values such as "00"
            // or "" take the in-stock branch.
            holder.saleOut.setVisibility(View.VISIBLE);
            // This must run after setOnClickListener above, because setting a listener makes the
            // view clickable again. With it, taps on a sold-out card's button are ignored.
            holder.addBtn.setClickable(false);
            btncolor.setColor(Color.parseColor("#ABABAB"));
            int tint = Color.parseColor("#ABABAB");
            //设置图片
            holder.tcimg.setColorFilter(tint, PorterDuff.Mode.MULTIPLY);//要有效果，要能覆盖原来的颜色
        }else {
            // This branch clears the tcimg colour filter left by a sold-out item.
            holder.saleOut.setVisibility(View.GONE);
            holder.tcimg.clearColorFilter();
            // A fresh drawable is built on every bind. It has a 50-pixel corner radius and a
            // gradient between the two orange-red colours in GradientDrawable's default
            // top-to-bottom orientation.
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setCornerRadius(50);
            myGrad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            myGrad.setColors(new int[]{Color.parseColor("#FD7F41"),
                    Color.parseColor("#FD3C1D")});
            holder.addBtn.setBackgroundDrawable(myGrad);
            // This re-enables taps on a holder last bound to a sold-out item.
            holder.addBtn.setClickable(true);
        }


        // TextUtils.isEmpty treats null and "" alike, so both hide the plus price and its label
        // together.
        if(!TextUtils.isEmpty(mList.get(position).getPlusprice())){
            holder.plus_price.setText(BaseApplication.changeOneSize("￥"+mList.get(position).getPlusprice()));
            holder.plus_price.setVisibility(View.VISIBLE);
            holder.plus_label.setVisibility(View.VISIBLE);
        }else{
            holder.plus_price.setVisibility(View.GONE);
            holder.plus_label.setVisibility(View.GONE);
        }


    }

    /**
     * Returns true only when info holds at least one character; null and "" both give false.
     * "".equals(info) is null-safe, so the order of the two checks does not matter.
     */
    private boolean isnull(String info) {
        return !("".equals(info)||info==null);
    }




    /**
     * Child views are looked up once per inflated card, so binds avoid repeated findViewById
     * calls.
     */
    class HomeTcViewHolder extends RecyclerView.ViewHolder{


        private TextView tcname;
        private ImageView tcimg;
        private TextView sales;
        private TextView saleOut; //显示已售罄
        private TextView bfs;
        private TextView price;
        private TextView original_price;
        private TextView iscoupon;
        private TextView info;
        private FlexboxLayout tag;
        private TextView label4;
        private TextView cfname;
        private ImageView food_log;
        private TextView addBtn;
        private RelativeLayout tc_Re; //图片的布局
        private TextView plus_label;
        private TextView plus_price;



        HomeTcViewHolder(View itemView) {
            super(itemView);
            tcname = itemView.findViewById(R.id.new_tc_name);
            tcimg = itemView.findViewById(R.id.tc_img);
            saleOut = itemView.findViewById(R.id.sale_out);
            bfs = itemView.findViewById(R.id.bf_sss);
            price = itemView.findViewById(R.id.tc_price);
            original_price = itemView.findViewById(R.id.tc_topprice);
            iscoupon = itemView.findViewById(R.id.main_tomorrow_coupon);
            info = itemView.findViewById(R.id.main_tomorrow_info);
            tag = itemView.findViewById(R.id.home_tag_container_new);
            label4 = itemView.findViewById(R.id.tc_label4);
            sales = itemView.findViewById(R.id.tc_sales);
            cfname  = itemView.findViewById(R.id.tc_title_name);
            food_log = itemView.findViewById(R.id.tc_title_icon);
            addBtn = itemView.findViewById(R.id.home_tc_add_btn);
            tc_Re = itemView.findViewById(R.id.tc_img_re);
            plus_label = itemView.findViewById(R.id.home_food_plus_label);
            plus_price = itemView.findViewById(R.id.home_food_plus_price);

        }
    }




    /**
     * Rebuilds the tag container from scratch, removing old chips first because the container
     * belongs to a recycled holder. The optional cf chip comes first, then one chip per piece of
     * tags. One MarginLayoutParams with 10-pixel right and bottom margins is shared by all chips.
     */
    private void createTags(ViewGroup viewGroup,String cf,String tags) {
        viewGroup.removeAllViews();
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 10, 10);
        if(cf!=null){
            viewGroup.addView(createTv(cf),layoutParams);
        }
        if (tags != null &&!tags.equals("")) {
            viewGroup.setVisibility(View.VISIBLE);
            // Inside the brackets, '|' is a literal, so this splits on ASCII comma, '|' or
            // full-width comma: "A,B|C" gives three chips. split drops trailing empty pieces but
            // keeps inner ones, so "A,,B" yields an empty middle chip.
            String[] arr = tags.split("[,|，]");
            for (String s : arr) {
                viewGroup.addView(createTv(s),layoutParams);
            }
        }else{
            // An empty tag string hides the container; a non-empty one shows it again.
            viewGroup.setVisibility(View.GONE);
        }

    }

    private TextView createTv(String s) {
        // Inflating with a null parent ignores the layout's root params, so the chip's params come
        // from addView in createTags. setTextSize(10) is in sp.
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);

        textView.setTextColor(Color.parseColor("#E94746"));
        textView.setBackgroundResource(R.drawable.border_theme_with_radius);
        textView.setText(s);
        textView.setTextSize(10);;
        return textView;

    }

}
