/*
 * Binds each SelectionItemModel to a recommendation card with a name, tag chips, sales text, a
 * numeric rating shown as text and as stars, and a picture. onCreateViewHolder inflates the card,
 * and the holder caches the six views that binding uses. onBindViewHolder sets each of those views
 * on every call, so recycled cards carry nothing over. createTags rebuilds the chips from the
 * item's title.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.SelectionItemModel;
import com.dorvinor.dishanv3.utils.GlideUtil;

import java.util.List;

/**
 * 新首页的三食推荐套餐
 * */
public class HomeNewFoodAdapter extends BaseRecyclerViewAdapter<HomeNewFoodAdapter.HomeTcViewHolder,SelectionItemModel> {


    private Context mContext;

    public HomeNewFoodAdapter(Context context, List<SelectionItemModel> list) {
        super(context, list);
        mContext = context;
    }

    @Override
    public HomeTcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View thisItemsView = LayoutInflater.from(mContext).inflate(R.layout.item_home_tc_third,parent,false);


        return new HomeTcViewHolder(thisItemsView);
    }

    @Override
    public void onBindViewHolder(HomeTcViewHolder holder, final int position) {

        super.onBindViewHolder(holder, position);



        // Empty cfname clears the previous text on recycled holders.
        if(!TextUtils.isEmpty(mList.get(position).getCfname())){
            holder.tcname.setText(mList.get(position).getCfname());
        }else{
            holder.tcname.setText("");
        }

        // Visibility must be restored here because this createTags only hides the container and
        // never shows it. Without this, a card once bound to an item with no title would stay
        // hidden after reuse.
        if(mList.get(position).getTitle()!=null&&!"".equals(mList.get(position).getTitle())){
            holder.tag.setVisibility(View.VISIBLE);
        }
        createTags(holder.tag,null,mList.get(position).getTitle());



        if(mList.get(position).getSales()!=null&&!"".equals(mList.get(position).getSales()))
            holder.sales.setText(mList.get(position).getSales());
        else
            holder.sales.setText("");

        if(mList.get(position).getFeedback()!=null&&!"".equals(mList.get(position).getFeedback())){
            holder.point.setText(mList.get(position).getFeedback());
            // Feedback must be numeric text: "4.5" shows "4.5" and 4.5 stars. Non-numeric text
            // makes Float.parseFloat throw NumberFormatException.
            Float f = Float.parseFloat(mList.get(position).getFeedback());
            holder.star.setRating(f);

        }else{
            holder.point.setText("");
            // A missing rating gives zero stars and empty text, so no earlier value survives
            // recycling.
            holder.star.setRating(0);
        }




        GlideUtil.loadall(mContext,mList.get(position).getLogo(),holder.tcimg,null);




    }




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
        private TextView point;
        private RatingBar star;


        /**
         * Only these six views are looked up, and the other fields stay null. onBindViewHolder
         * must not use them unless a findViewById is added here.
         */
        HomeTcViewHolder(View itemView) {
            super(itemView);
            tcname = itemView.findViewById(R.id.home_third_name);
            tcimg = itemView.findViewById(R.id.home_third_pic);
            point = itemView.findViewById(R.id.home_third_point);
            sales = itemView.findViewById(R.id.item_third_sales);
            star = itemView.findViewById(R.id.eva_rate);
            tag = itemView.findViewById(R.id.home_third_tag_container);


        }
    }


    /**
     * Clears old chips, then adds the optional cf chip and one chip per comma-separated piece of
     * tags, each with 10-pixel right and bottom margins. Only the ASCII comma separates here, so
     * "A，B" stays one chip.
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
            String[] arr = tags.split(",");
            for (String s : arr) {
                viewGroup.addView(createTv(s),layoutParams);
            }
        }else{
            viewGroup.setVisibility(View.GONE);
        }

    }

    private TextView createTv(String s) {
        // A null parent means the layout's own root params are dropped and the params from addView
        // apply. No text size is set, so the layout's size is used.
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_home_tag, null);

        textView.setTextColor(Color.BLACK);
        textView.setBackgroundResource(R.drawable.item_home_tag_shape);
        textView.setText(s);
        return textView;

    }

}
