/*
 * Shows entries with a name, an address and a distance in a RecyclerView, using the same item
 * layout as the list adapter. onBindViewHolder formats the distance only when type is 1: as metres
 * below 1000 and as kilometres with one decimal otherwise. renderText then sets the name and
 * address and, when keywords were given, colors their first occurrence with the theme text color
 * through createString. For any other type the distance view is left as inflated.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.TermItemModel;

import java.util.List;

/**
 * RecyclerView version of the term adapter. The constructor stores its type and keywords, which
 * select the list or search presentation.
 */
public class TermListAdapter2 extends BaseRecyclerViewAdapter<TermListAdapter2.ViewHolder,TermItemModel>{

    /**
     * 适配器类型 用以列表与搜索重用
     */
    private int type = 1;

    //搜索模式 关键字段
    private String keywords;

    /**
     * The list is a raw List whose items are read back as TermItemModel through getItem. There is
     * no keyword setter here, so a null keywords turns highlighting off for the adapter's
     * lifetime.
     */
    public TermListAdapter2(Context context, List list,int type,@Nullable String keywords) {
        super(context, list);
        this.type = type;
        this.keywords = keywords;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_term,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        //默认列表样式
        if (type == 1) {
            String distance = getItem(position).getDistance();
            if (distance != null) {
                // Example: "999.99" truncates to 999 and shows "999m"; "2500" gives 2500 / 1000f =
                // 2.5 and "2.5km". A non-numeric distance makes parseFloat throw.
                int d = (int) Float.parseFloat(distance);
                if (1000 > d) {
                    distance = d + "m";
                } else {
                    float share = d / 1000f;
                    distance = String.format("%.1f", share) + "km";
                }
                holder.distance.setText(distance);
            } else {
                // Clearing the text keeps a recycled holder from showing the previous item's
                // distance.
                holder.distance.setText("");
            }
            // The distance view is always shown; its text is cleared when the distance is null.
            holder.distance.setVisibility(View.VISIBLE);
        }

        //搜索样式  1 设置关键字颜色
        renderText(holder,position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView termName;
        TextView termAddr;
        TextView distance;
        public ViewHolder(View itemView) {
            super(itemView);
            termName = (TextView) itemView.findViewById(R.id.term_name);
            termAddr = (TextView) itemView.findViewById(R.id.term_addr);
            distance = (TextView) itemView.findViewById(R.id.term_distance);
        }
    }



    /**
     * 搜索关键字呈现
     * @param viewHolder
     */
    private void renderText(ViewHolder viewHolder,int position) {
        // With keywords set, both strings must be non-null for contains to be called on them.
        String termname = getItem(position).getBoxname();
        String termaddr = getItem(position).getRemark();
        // Keywords are set by the constructor; without them this takes the plain-text path.
        if(keywords != null) {
            if(termname.contains(keywords)) {
                viewHolder.termName.setText(createString(termname));
            } else{
                viewHolder.termName.setText(termname);
            }
            if(termaddr.contains(keywords)) {
                viewHolder.termAddr.setText(createString(termaddr));
            } else{
                viewHolder.termAddr.setText(termaddr);
            }
        } else {
            viewHolder.termName.setText(termname);
            viewHolder.termAddr.setText(termaddr);
        }


    }

    private SpannableString createString(String text){
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_theme_text));
        // renderText calls this only after contains returned true, so indexOf finds a match; later
        // occurrences stay uncolored.
        int index = text.indexOf(keywords);
        int len = keywords.length();
        // The span covers the keyword from index to index+len.
        spannableString.setSpan(span,index,index + len,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
