/*
 * Shows one order for meal pickup: it reads the order and a status code from the launching Intent,
 * fills a header with the order's remark and terminal name, the order date and the pickup time
 * window, and lists the order's dishes. While the screen is open, this window's brightness is
 * raised to the maximum. initData fills views that initUi looks up, so the views must be found
 * first. It then requests the order's detail through LoadOrderCallback.
 */
package com.quaterio.dorvinor.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaterio.android.common.view.adapter.BaseListAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.OrderResponse.Order;
import com.quaterio.chianc.model.OrderResponse.Order.DishItem;
import com.quaterio.chianc.utils.StringUtils;
import com.dorvinor.dietinternet.R;

public class Qucanerweima extends BaseActivity {

	private ListView listView;
	ImageView imageView;
	private Order order;
	private TextView remarkText;
	private TextView dateText; // 日期/时段
	private LinearLayout line1;
	private LinearLayout line2;
	/**
	 * Taken from the zhuangtai extra. The default of 2 keeps the normal layout; any other value
	 * switches initData to the alternate header.
	 */
	int status = 2;
	/**
	 * Checked in onStart: when true, the activity closes as soon as it starts again.
	 */
	boolean shouldFinish = false;

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("取餐二维码");
	}

	/**
	 * Reads the system-wide brightness setting and returns 0 when that setting is not found. It
	 * does not see the per-window override made by setScreenBrightness.
	 */
	public static int getScreenBrightness(Activity activity) {
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		return nowBrightnessValue;
	}

	/**
	 * Maps value from the 0..255 range onto the 0..1 window brightness. For example, 255 gives
	 * 1.0f and 128 gives about 0.502f. Only this window is affected.
	 */
	public static void setScreenBrightness(Activity activity, int value) {

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		float f = value / 255.0f;
		lp.screenBrightness = f;

		activity.getWindow().setAttributes(lp);
	}

	public static void start(Activity activity, Order order, int zhuangtai) {
		Intent intent = new Intent(activity, Qucanerweima.class);
		intent.putExtra("zhuangtai", zhuangtai);
		intent.putExtra("item", order);
		activity.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initUi() {
		setContentView(R.layout.avtivity_qucanewm);
		listView = findView(R.id.listView1);
		imageView = findView(R.id.imageview);
		remarkText = findView(R.id.text1);
		dateText = findView(me.iwf.photopicker.R.id.text2);
		line1 = findView(me.iwf.photopicker.R.id.line1);
		line2 = findView(R.id.line2);

		int intNewBr = getScreenBrightness(this);
		System.out.println(intNewBr);
		setScreenBrightness(this, 255);
		System.out.println(getScreenBrightness(this));
	}

	@Override
	protected void initData() {
		// The order is required, because its fields fill the header and ItemAdapter takes its
		// detail list. It is therefore assigned before the adapter is built.
		order = (Order) this.getIntent().getSerializableExtra("item");
		status = this.getIntent().getIntExtra("zhuangtai", 2);
		if (status != 2) {
			topBarLeft.setVisibility(View.GONE);
			topBarCenter.setText("示例餐厅");
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		}

		// 设置标题信息
		remarkText.setText(order.getRemark() + order.getTermname());
		
		String fromTime = null;
		String toTime = null;
		// For the pickup window, prefer the session's meal time for this meal type. If either end
		// is empty, both ends are replaced from the terminal configuration when one exists.
		MealTime mt = UserSession.getMealTime(order.getMealtype());
		if (mt != null) {
			fromTime = mt.getTakebegin();
			toTime = mt.getTakeend();
		}

		if (StringUtils.isEmpty(fromTime) || StringUtils.isEmpty(toTime)) {
			if (UserSession.getTerminalConfig() != null) {
				fromTime = UserSession.getTerminalConfig().getValue(
						ConfigKeys.TERMINAL_BEGIN);
				toTime = UserSession.getTerminalConfig().getValue(
						ConfigKeys.TERMINAL_END);
			}
		}
		dateText.setText(order.getOrderdate()+"  "+fromTime + "-" + toTime);

		// 订单明细列表
		ItemAdapter itemAdapter = new ItemAdapter(this);
		listView.setAdapter(itemAdapter);
		loadOrder(order);

	}

	protected void loadOrder(Order order) {
		loadingDialog.show();

		HttpClient.send(ApiRequests.getOrderDetail(order.getOrderid()),
				new LoadOrderCallback(this));

	}

	private class ItemAdapter extends BaseListAdapter<DishItem> {
		public ItemAdapter(Context context) {
			// Binds to the order's detail list at construction time, so the order field must
			// already be set.
			super(context, R.layout.item_erweima, order.getDetail_list());
		}

		@Override
		protected void bindItem(ViewHolder holder, DishItem item, int pos) {
			TextView tv1 = (TextView) holder.getView(R.id.textview);

			// For example, a dish with count 2 shows its name, some spaces, then X2 and the unit
			// suffix.
			tv1.setText(item.getTcname() + "      X" + item.getCnt() + "份");
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (shouldFinish) {
			finish();
		}
	}
}
