package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for ListView adapters over a list the caller owns; the list is kept by reference, so
 * changes to it show after notifyDataSetChanged. Subclasses draw the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mList;

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getmContext() {
        return mContext;
    }
}
