/*
 * Fills a list adapter with entries that have a name, an address and an optional distance. getView
 * reuses convertView through the ViewHolder kept in its tag and formats the distance as metres or
 * kilometres. renderText then sets the name and address and colors the first occurrence of the
 * current keywords through createString. setKeywords can change the keywords later, and the new
 * value applies on the next getView.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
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

public class TermListAdapter extends BaseListAdapter<TermItemModel> {

    /**
     * 适配器类型 用以列表与搜索重用
     */
    private int type = 1;

    //搜索模式 关键字段
    private String keywords;

    public TermListAdapter(Context context, List<TermItemModel> list, int type, @Nullable String keywords) {
        super(context, list);
        this.type = type;
        this.keywords = keywords;
    }

    public void setKeywords(String s) {
        this.keywords = s;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up only when there is no view to reuse;
        // otherwise the ViewHolder stored in the tag is taken back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_term, parent, false);
            viewHolder.termName = (TextView) convertView.findViewById(R.id.term_name);
            viewHolder.termAddr = (TextView) convertView.findViewById(R.id.term_addr);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.term_distance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //默认列表样式
        String distance = getItem(position).getDistance();
        if (distance != null) {
            // The distance string is parsed as a float and truncated, and a value Float.parseFloat
            // cannot read throws out of getView. Example: "856.9" gives 856 and "856m"; "1234.7"
            // gives 1234, then 1.234, then "1.2km" through %.1f with the default locale.
            int d = (int) Float.parseFloat(distance);
            if (1000 > d) {
                distance = d + "m";
            } else {
                float share = d / 1000f;
                distance = String.format("%.1f", share) + "km";
            }
            viewHolder.distance.setText(distance);
            viewHolder.distance.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the view's space in the row. Because rows are recycled, visibility
            // is set on both branches.
            viewHolder.distance.setVisibility(View.GONE);

        }

        //搜索样式  1 设置关键字颜色
        renderText(viewHolder,position);

        return convertView;
    }

    class ViewHolder {
        TextView termName;
        TextView termAddr;
        TextView distance;
    }


    /**
     * 搜索关键字呈现
     * @param viewHolder
     */
    private void renderText(ViewHolder viewHolder,int position) {
        // When keywords is set, both fields must be non-null, since contains is called on them.
        String termname = getItem(position).getBoxname();
        String termaddr = getItem(position).getRemark();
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

    /**
     * Only the first occurrence found by indexOf is colored, from index to index plus the keyword
     * length. renderText calls this only after contains succeeded, so index is never -1.
     */
    private SpannableString createString(String text){
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF3C0D"));
        int index = text.indexOf(keywords);
        int len = keywords.length();
        spannableString.setSpan(span,index,index+len,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

}
