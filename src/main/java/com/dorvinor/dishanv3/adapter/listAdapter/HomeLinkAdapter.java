/*
 * Fills a list row for each HomeLinkModel with a coloured background, a title, an icon and a
 * content value, reusing rows through a ViewHolder kept in the row's tag.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.HomeLinkModel;
import com.dorvinor.dishanv3.model.HomeTagItemModel;

import java.util.List;

public class HomeLinkAdapter extends BaseListAdapter<HomeLinkModel> {

    /**
     * 25 dp is converted to pixels once, when the class loads. It is used as the square size of
     * drawables set by setDrawableTop.
     */
    private static final int size = SizeUtils.dp2px(25);

    public HomeLinkAdapter(Context c, List<HomeLinkModel> dataList) {
        super(c, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final HomeLinkModel item = getItem(position);
        ViewHolder viewHolder;
        // convertView is null only for a fresh row. Recycled rows bring back their ViewHolder via
        // getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_home_link, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.content =  convertView.findViewById(R.id.content);
            viewHolder.img =  convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // getColor and getUrl hold resource ids here: the colour is resolved from resources and
        // the icon is set with setImageResource.
        int color = getmContext().getResources().getColor(item.getColor());
        // getLink() must be non-null. "LK_WALLET" prefixes the value with "￥" and "LK_COUPON"
        // appends "张", so content "3" becomes "￥3" or "3张". Other links show the content
        // unchanged.
        String pre = item.getLink().equals("LK_WALLET")?"￥":"";
        String s = item.getLink().equals("LK_COUPON")?"张":"";
        convertView.setBackgroundColor(color);
        viewHolder.title.setText(item.getTitle());
        viewHolder.content.setText(pre+item.getContent()+s);
        viewHolder.img.setImageResource(item.getUrl());

        return convertView;
    }


    class ViewHolder {
        TextView content,title;
        ImageView img;
    }


    /**
     * Loads the item's image as a bitmap with Glide and, when it is ready, sets it as the top
     * compound drawable at size by size pixels. setCompoundDrawables needs these explicit bounds
     * to draw the image.
     */
    private void setDrawableTop(final HomeTagItemModel item, final TextView textViews) {
        Glide.with(getmContext())
                .asBitmap()
                .load(item.getUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(getmContext().getResources(), resource);
                        drawable.setBounds(0, 0, size, size);
                        textViews.setCompoundDrawables(null, drawable, null, null);
                    }
                });

    }
}
