package com.quaterio.android.common.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items, one layout per row. Each row is filled by convert; a
 * subclass overrides convert, or bindItem, which convert calls by default.
 */
public class BaseListAdapter<T> extends BaseAdapter {

	private final Context context;
	private List<T> datas;
	private final int layoutId;

	public BaseListAdapter(Context context, int layoutId, List<T> datas) {
		this.context = context;
		this.layoutId = layoutId;
		this.datas = datas;
	}

	public List<T> getData() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	protected void convert(ViewHolder holder, T item, int position) {
		bindItem(holder, item, position);
	}

	protected void bindItem(ViewHolder holder, T item, int position) {
	}
}
