/*
 * Shows each HomeRecommendItemModel as one image, inflating the same RatioImageView layout as
 * HomePicAdapter and loading the model's picture with GlideUtil.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.HomeRecommendItemModel;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.view.RatioImageView;

import java.util.List;

public class HomeRecommendAdapter extends BaseRecyclerViewAdapter<HomeRecommendAdapter.ViewHolder, HomeRecommendItemModel> {
    public HomeRecommendAdapter(Context context, List<HomeRecommendItemModel> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The root of item_ratio_16_9 must be a RatioImageView, or this cast throws
        // ClassCastException.
        RatioImageView iv = (RatioImageView) LayoutInflater.from(mContext).inflate(R.layout.item_ratio_16_9,parent,false);

        return new ViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        GlideUtil.load(mContext,mList.get(position).getPicture(),holder.iv,null);
    }


    /**
     * The whole item view is the image, so holding it cast to ImageView is all this holder does.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv;
        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView;
        }
    }
}
