/*
 * Shows one order for meal pickup as a single grouped row. The order from the launching Intent is
 * placed alone in a list. Its row shows the terminal and remark, the total price, the order id,
 * the pickup time window and a nested list of dishes with pictures. initUi raises this window's
 * brightness to the maximum. Any status other than the default hides the back button and changes
 * the title. initData sends the order-detail request through LoadOrdersCallback before the adapter
 * is built.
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
import com.quaterio.chianc.utils.ImageLoader3;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.ExpandedListView;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class Qucanerweima2 extends BaseActivity {

	private ListView listView;
	ImageView imageView;
	private Order order;
	
	/**
	 * Read from the zhuangtai extra in initData. Any value other than the default 2 switches to
	 * the alternate header.
	 */
	int status = 2;
	boolean shouldFinish = false;
	
	/**
	 * Backing list for OrderGroupAdapter. initData inserts the single passed order at index 0, so
	 * the list has exactly one row.
	 */
	private List<Order> orders=new ArrayList<Order>();
	
	private OrderGroupAdapter adapter;

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("取餐二维码");
	}

	/**
	 * Returns the system brightness setting, or 0 if it is missing. The window override below does
	 * not change this value.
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
	 * Scales 0..255 onto the 0..1 window brightness, so 255 becomes 1.0f. Only this window is
	 * affected.
	 */
	public static void setScreenBrightness(Activity activity, int value) {

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		float f = value / 255.0f;
		lp.screenBrightness = f;

		activity.getWindow().setAttributes(lp);
	}

	public static void start(Activity activity, Order order, int zhuangtai) {
		Intent intent = new Intent(activity, Qucanerweima2.class);
		intent.putExtra("zhuangtai", zhuangtai);
		intent.putExtra("item", order);
		activity.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initUi() {
		setContentView(R.layout.avtivity_qucanewm2);
		listView = findView(R.id.quanbudingdan_listview);
		imageView = findView(R.id.imageview);
		

		int intNewBr = getScreenBrightness(this);
		System.out.println(intNewBr);
		setScreenBrightness(this, 255);
		System.out.println(getScreenBrightness(this));
	}

	@Override
	protected void initData() {
		order = (Order) this.getIntent().getSerializableExtra("item");
		status = this.getIntent().getIntExtra("zhuangtai", 2);
		if (status != 2) {
			topBarLeft.setVisibility(View.GONE);
			topBarCenter.setText("示例餐厅");
			
		}

		
		// The order is added to orders before the adapter is created, so the list already has its
		// one row when it is attached.
		loadOrder(order);
		orders.add(0, order);
		adapter = new OrderGroupAdapter(Qucanerweima2.this);
		listView.setAdapter(adapter);
	}

	protected void loadOrder(Order order) {
		loadingDialog.show();
		HttpClient.send(ApiRequests.getOrderDetail(order.getOrderid()),
				new LoadOrdersCallback(this));
	}

	private class OrderGroupAdapter extends BaseListAdapter<Order>{

		private DishAdapter detailAdapter;
		private ExpandedListView detailList;
		/**
		 * Shared across binds. It is overwritten with the bound order's dish list just before each
		 * DishAdapter is made.
		 */
		private List<DishItem> details=new ArrayList<DishItem>();
		
		public OrderGroupAdapter(Context context) {
			super(context, R.layout.item_quanbudingdan, orders);
			 
		}

		@Override
		protected void bindItem(ViewHolder holder, Order item, final int pos) {
			// Reads the activity's order field rather than item. Since orders holds only that
			// order, both refer to the same object.
			final Order data=order;
			detailList = holder.getView(R.id.item_quanbudingdan);
			TextView tv1=holder.getView(R.id.item_quanbudingdan_dizhi);
			tv1.setText(data.getTermname()+"-"+data.getRemark());
			LinearLayout ly = holder.getView(R.id.linear);
			ly.setVisibility(View.VISIBLE);

			TextView tv5=holder.getView(me.iwf.photopicker.R.id.text);
			tv5.setText("共计:"+data.getPrice()+"元");

			TextView tv3=holder.getView(R.id.item_quanbudingdan_dingdanhao);
			TextView tv2=holder.getView(R.id.item_quanbudingdan_shijianduan);
			String fromTime=null;
			String toTime=null;
			// The pickup window comes from the session meal time for this meal type. If either end
			// is empty, both ends are taken from the terminal configuration when it exists.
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
			tv2.setText(order.getOrderdate() + "  " + fromTime + "-" + toTime);
			tv3.setText(data.getOrderid());

			ImageView iv1=holder.getView(R.id.item_quanbudingdan_zhuangtai);
			// The per-order status icon is not shown on this screen.
			iv1.setVisibility(View.GONE);
			
			// details must be replaced before DishAdapter is constructed, because its constructor
			// passes the current details list to the base adapter.
			details=data.getDetail_list();
			
			// A new DishAdapter is built on each bind, so the nested list always shows the list
			// just assigned.
			detailAdapter = new DishAdapter(Qucanerweima2.this);
			detailList.setAdapter(detailAdapter);
		}

		private class DishAdapter extends BaseListAdapter<DishItem>{

			public DishAdapter(Context context) {
				super(context, R.layout.item_quanbudingdan_item, details);
				 
			}

			@Override
			protected void bindItem(ViewHolder holder, DishItem item, int pos) {
				ImageView iv=holder.getView(R.id.iv_item);
				// Loads the dish picture into the row, with the default image shown in its place
				// until it loads.
				ImageLoader3.display(Qucanerweima2.this, iv, item.getPicture(), R.drawable.default_image);
				TextView tv1=holder.getView(R.id.item_qbdc_item_name);
				tv1.setText(item.getTcname());
				TextView tv2=holder.getView(R.id.item_qbdc_item_fenshu);
				// Shows the count with a unit suffix; for example, 3 becomes 3 followed by the
				// suffix.
				tv2.setText(item.getCnt()+"份");
			}
			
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
