/*
 * Shows each HomeTopicItemModel as a single image, loading the model's url with GlideUtil into a
 * RatioImageView card.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.HomeTopicItemModel;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.view.RatioImageView;

import java.util.List;

public class HomePicAdapter extends BaseRecyclerViewAdapter<HomePicAdapter.ViewHolder, HomeTopicItemModel> {
    public HomePicAdapter(Context context, List<HomeTopicItemModel> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The cast requires the root view of item_ratio_16_9 to be a RatioImageView. mContext
        // comes from the base adapter.
        RatioImageView iv = (RatioImageView) LayoutInflater.from(mContext).inflate(R.layout.item_ratio_16_9,parent,false);

        return new ViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        GlideUtil.load(mContext,mList.get(position).getUrl(),holder.iv,null);
    }

    /**
     * The item view is itself the ImageView, so the holder only keeps it cast and needs no child
     * lookup.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv;
        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView;
        }
    }
}
