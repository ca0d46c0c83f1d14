package com.quaterio.dorvinor.activity.integral;

import android.widget.TextView;

import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.dorvinor.activity.web.HomeWebActivity;
import com.sunfusheng.marqueeview.MarqueeView;
import com.dorvinor.dietinternet.R;

/**
 * A tap on a notice of the points screen opens the page that explains points, when there is one.
 */
class MarqueeClickListener implements MarqueeView.OnItemClickListener {
	private final IntegralActivity activity;

	MarqueeClickListener(IntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position, TextView textView) {
		if (activity.integralInfo != null && !StringUtils.isEmpty(activity.integralInfo.getPoint_detail())) {
			HomeWebActivity.launch(activity, activity.getResources().getString(R.string.integral_des),
					activity.integralInfo.getPoint_detail());
		}
	}
}
