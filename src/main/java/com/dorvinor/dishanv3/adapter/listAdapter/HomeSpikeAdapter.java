/*
 * Shows a list of priced items, each with a current price, a struck-through original price, a
 * status label, a name and a picture loaded through GlideUtil. getItemViewType gives even
 * positions type 1 and odd positions type 2. onCreateViewHolder reorders the children of type-2
 * rows once, when they are inflated, so rows alternate their layout. onBindViewHolder fills the
 * views that ViewHolder looked up and colors the status through setStatus.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.HomeSpikeItemModel;
import com.dorvinor.dishanv3.utils.GlideUtil;

import java.util.List;

public class HomeSpikeAdapter extends BaseRecyclerViewAdapter<HomeSpikeAdapter.ViewHolder,HomeSpikeItemModel>{

    /**
     * The three status labels; setStatus compares the status against the same text as mStatus[1].
     */
    private String[] mStatus = {"即将开始","抢购中","已结束"};

    public HomeSpikeAdapter(Context context, List<HomeSpikeItemModel> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_spike,parent,false);
        // Only type-2 views are reordered, and only once, at creation. RecyclerView recycles views
        // within a view type, so a type-1 row never receives a reordered view.
        if(viewType == 2) {
            setLayout((ViewGroup) view);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        HomeSpikeItemModel itemModel = mList.get(position);

        // Each price is a string-resource prefix followed by the raw model value, with no number
        // formatting applied here.
        String price = mContext.getResources().getString(R.string.spike_price) + itemModel.getPrice();
        String oldPrice = mContext.getResources().getString(R.string.spike_origin_price) + itemModel.getOldprice();

        holder.tcPrice.setText(price);
        holder.tcOriginPrice.setText(oldPrice);
        // Strike-through is added to the existing paint flags, so the other flags on this paint
        // are kept.
        holder.tcOriginPrice.getPaint().setFlags(holder.tcOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tcStatus.setText(mList.get(position).getStatus());
        holder.tcName.setText(mList.get(position).getTcname());

        // The status text set above is colored here from the same model value.
        setStatus(holder.tcStatus,mList.get(position).getStatus());

        GlideUtil.load(mContext,mList.get(position).getPicture(),holder.tcImage,null);

    }


    @Override
    public int getItemViewType(int position) {
        // Example: position 4 gives 4 % 2 = 0, so type 1; position 3 gives 1, so type 2, the
        // reordered layout.
        return position % 2 == 0 ? 1 : 2;
    }



    /**
     * Picks the theme text color only when status matches the same text as mStatus[1]. Any other
     * value, including null, gets the default text color, and calling equals on the literal keeps
     * null from throwing.
     */
    private void setStatus(TextView tv, String status) {
        if ("抢购中".equals(status)) {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_theme_text));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_default_text));
        }
    }




    // swaps the image container and the text block for odd rows
    private void setLayout(ViewGroup viewGroup){

        // Both children are removed and added back at the end, text block first, so the image
        // container ends up last in the group whatever their earlier order.
        View view = viewGroup.findViewById(R.id.s_container);
        View view2 = viewGroup.findViewById(R.id.text_content);
        viewGroup.removeView(view);
        viewGroup.removeView(view2);
        viewGroup.addView(view2);
        viewGroup.addView(view);
    }


    /**
     * Looks up the five item views once per inflated view, so binding does not search the
     * hierarchy again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView tcImage;
        private TextView tcPrice;
        private TextView tcOriginPrice;
        private TextView tcStatus;
        private TextView tcName;

        public ViewHolder(View itemView) {
            super(itemView);
            tcImage = (ImageView) itemView.findViewById(R.id.spike_img);
            tcPrice = (TextView) itemView.findViewById(R.id.spike_price);
            tcOriginPrice = (TextView) itemView.findViewById(R.id.spike_origin);
            tcStatus = (TextView) itemView.findViewById(R.id.spike_status);
            tcName = (TextView) itemView.findViewById(R.id.tc_name);
        }
    }
}
