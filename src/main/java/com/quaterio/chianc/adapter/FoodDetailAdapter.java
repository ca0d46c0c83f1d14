/*
 * Lists a dish's detail entries as picture rows or text rows, chosen by whether the entry has a
 * picture. frist starts true and makes getCount 0, so nothing shows until setFrist(false). addAll
 * and clear change the caller's list without notifying, so their effect shows on the next setFrist
 * or other refresh.
 */
package com.quaterio.chianc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterio.chianc.model.FoodDetail;
import com.quaterio.chianc.utils.ImageLoader2;
import com.quaterio.chianc.utils.StringUtils;
import com.dorvinor.dietinternet.R;

import java.util.List;

/**
 * The rows of a dish's details under its page: a picture, or a text. Until the details are asked
 * for (setFrist(false)) the list shows no row.
 */
public class FoodDetailAdapter extends BaseAdapter {
	private final Context context;
	private final List<FoodDetail> details;
	/**
	 * While true the list reports no rows, whatever details holds.
	 */
	private boolean frist = true;

	public FoodDetailAdapter(Context context, List<FoodDetail> details) {
		this.context = context;
		this.details = details;
	}

	public void setFrist(boolean frist) {
		this.frist = frist;
		notifyDataSetChanged();
	}

	public void addAll(List<FoodDetail> list) {
		// Works on the list passed to the constructor, so the caller's list changes too.
		details.addAll(list);
	}

	public void clear() {
		details.clear();
	}

	@Override
	public int getCount() {
		return frist ? 0 : details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the ListView recycle picture rows and text rows separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 is a picture row, 1 a text row; an entry whose picture is empty by StringUtils.isEmpty
		// becomes text.
		return StringUtils.isEmpty(details.get(position).getPicture()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FoodDetail detail = details.get(position);
		if (getItemViewType(position) == 0) {
			// A recycled view is reused only when it is already an ImageView; otherwise a new one
			// is made.
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader2.display(image, detail.getPicture(), R.drawable.default_food);
			return image;
		}
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 12 dp in pixels: density 2.0 gives 24.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(detail.getContent());
		return text;
	}
}
