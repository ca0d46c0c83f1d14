package com.quaterio.chianc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.constants.RequestType;
import com.quaterio.chianc.base.BaseHomeFg;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.ShouyeModel.HomeItem;
import com.quaterio.chianc.utils.ImageLoader3;
import com.quaterio.chianc.view.EmptyView;
import com.quaterio.chianc.view.XListView;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class ShouyeFragment extends BaseHomeFg {

	XListView listView;
	HomeAdapter adapter;

	EmptyView statusView;

	int screenWidth;

	List<HomeItem> items = new ArrayList<HomeItem>();

	boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_shouye, null);
		initViews(v);
        statusView.setStyle(EmptyView.EmptyStyle.EmptyStyle_NORMAL);
		loadHomeData();
		return v;
	}

	public void loadIfNeeded() {
		if (!loaded) {
			loadHomeData();
		}
	}

	private void applyItemHeights(List<HomeItem> dataArray) {
		if (dataArray != null) {
			for (HomeItem item : dataArray) {
				if (item.width != 0) {
					item.viewHeight = item.height * screenWidth / item.width;
				}
			}
		}
	}

	@Override
	public void initViews() {
	}

	private void initViews(View view) {
		listView = (XListView) view.findViewById(R.id.lv_shouye);
		statusView = new EmptyView(view, listView);
		listView.setXListViewListener(new RefreshListener(this));
		adapter = new HomeAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void loadData() {
	}

	final void loadHomeData() {
		@SuppressWarnings("deprecation")
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenWidth = width;
		if (items.size() == 0) {
			// placeholder item sized for the default image until data arrives
			HomeItem item = new HomeItem();
			item.width = 1080;
			item.height = 1557;
			items.add(item);
			applyItemHeights(items);
		}
		adapter.notifyDataSetChanged();

        HttpClient.execute(ApiRequests.ofType(RequestType.HuoquShouye), new HomeDataCallback(this));
	}

	class HomeAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView imageView;
		}

		private LayoutInflater inflater;

		private DisplayImageOptions imageOptions;

		private HomeAdapter() {
			inflater = activity.getLayoutInflater();
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.transparent)
					.showImageForEmptyUri(R.drawable.shouye_default)
					.showImageOnFail(R.drawable.shouye_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).build();
		}

		public HomeItem getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			return this.getItemAt(pos);
		}

		@Override
		public long getItemId(int pos) {
			return (long) pos;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.shouye_list_item, parent,
						false);
				viewHolder.imageView = (ImageView) view
						.findViewById(R.id.homefg_item_img);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			HomeItem item = items.get(position);
			if (item.viewHeight != 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.imageView
						.getLayoutParams();
				layoutParams.height = item.viewHeight;
				viewHolder.imageView.setLayoutParams(layoutParams);
			}
			if (TextUtils.isEmpty(item.url)) {
				viewHolder.imageView.setImageResource(R.drawable.shouye_default);
			} else {
				ImageLoader3.display(getActivity(), viewHolder.imageView, item.url,
						R.drawable.transparent);
			}
			viewHolder.imageView.setOnClickListener(new ItemClickListener(this, item));
			return view;
		}
	}
}
