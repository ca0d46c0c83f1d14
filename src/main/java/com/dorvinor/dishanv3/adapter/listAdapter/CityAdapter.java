/*
 * List adapter showing one city name per row from the supplied CityItemModel list. Because super
 * gets no list, getCount and getItem are overridden to read mCityList directly. getView reuses
 * rows through a ViewHolder in the view tag and styles each row by the fixed mType.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.CityItemModel;

import java.util.List;

public class CityAdapter extends ArrayAdapter {

    private Context mContext;
    private List<CityItemModel> mCityList;
    private int mType;

    public CityAdapter(Context context, int resource, List<CityItemModel> cityList, int type) {
        super(context, resource);
        mContext = context;
        mCityList = cityList;
        mType = type;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.cityItem = convertView.findViewById(R.id.city_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.cityItem.setText(mCityList.get(position).getCityname());
        switch (mType) {
            case 1:
                viewHolder.cityItem.setBackgroundColor(mContext.getResources().getColor(R.color.color_theme_bg));
                viewHolder.cityItem.setTextColor(mContext.getResources().getColor(R.color.color_white_text));
                break;
            case 3:
                viewHolder.cityItem.setTextColor(mContext.getResources().getColor(R.color.color_default_text));
                break;
        }

        return convertView;
    }

    class ViewHolder {

        TextView cityItem;
    }

    @Override
    public int getCount() {
        // Throws if the list passed to the constructor was null.
        return mCityList.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return mCityList.get(position);
    }
}
