/*
 * Shows each HomeTagItemModel as a navigation cell, with its name as text and its Glide-loaded
 * image as a drawable above the text. Rows are reused through a ViewHolder stored in the row's
 * tag.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.HomeTagItemModel;

import java.util.List;

public class HomeNavAdapter extends BaseListAdapter<HomeTagItemModel> {

    /**
     * 25 dp in pixels, computed once, used as the width and height of each loaded icon.
     */
    private static final int size = SizeUtils.dp2px(25);

    public HomeNavAdapter(Context c, List<HomeTagItemModel> dataList) {
        super(c, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_home_nav, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tagName = convertView.findViewById(R.id.home_nav_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tagName.setText( getItem(position).getName());
        setDrawableTop(getItem(position), viewHolder.tagName);
        return convertView;
    }


    class ViewHolder {
        TextView tagName;
    }


    private void setDrawableTop(final HomeTagItemModel item, final TextView textViews) {

        // Tagging the TextView with the item lets the callback detect reuse. If the row has since
        // been bound to a different item, the reference check fails and the late bitmap is dropped
        // instead of showing the wrong icon.
        textViews.setTag(item);
        Glide.with(getmContext())
                .asBitmap()
                .load(item.getUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (textViews.getTag() != item) {
                            return;
                        }
                        BitmapDrawable drawable = new BitmapDrawable(getmContext().getResources(), resource);
                        // setCompoundDrawables draws nothing without bounds, so the square bounds
                        // are set first.
                        drawable.setBounds(0, 0, size, size);
                        textViews.setCompoundDrawables(null, drawable, null, null);
                    }
                });
    }
}
