/*
 * Shows the user's orders in a list that is fetched from the server each time the screen starts.
 * onStart calls loadOrders, which parses the JSON reply into OrderResponse, refills the shared
 * orders list in place, switches emptyLayout and notifies OrderAdapter. OrderAdapter binds each
 * order row and gives it a nested DetailAdapter over that order's detail items. convert also tags
 * the status icon and address text, and the item click listener reads those tags to choose which
 * screen to open. listView and emptyLayout are looked up in initUi and used by the other methods.
 */
package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quaterio.android.common.view.adapter.BaseListAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.app.ApiUrls;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpHelper;
import com.quaterio.chianc.base.ResultCallback;
import com.quaterio.chianc.model.OrderResponse;
import com.quaterio.chianc.view.ExpandedListView;
import com.dorvinor.dietinternet.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:订单界面
 */
public class QuanbudingdanActivity extends BaseActivity {

	private ListView listView;
	/**
	 * OrderAdapter is built over this same list object, so loadOrders must clear and refill it
	 * rather than assign a new list, or the adapter would keep showing the old rows.
	 */
	private List<OrderResponse.Order> orders = new ArrayList<>();
	private OrderAdapter orderAdapter;

	private RelativeLayout emptyLayout;

	/**
	 * orders is cleared before the result is checked, so a rejected response leaves the list empty
	 * rather than showing the previous orders.
	 */
	private void loadOrders() {
		HttpHelper.request(ApiUrls.getOrderListUrl(), new ResultCallback() {
			@Deprecated
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				OrderResponse orderResponse = JSON.parseObject(response, OrderResponse.class);
				orders.clear();
				if (isSuccess(orderResponse)) {
					emptyLayout.setVisibility(View.GONE);
					orders.addAll(orderResponse.getOrder_list());
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				// Runs after both branches, so rows cleared by a failed load also disappear from
				// the screen.
				orderAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("全部订单");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_quanbudingdan);
		listView = (ListView) findViewById(R.id.quanbudingdan_listview);
		emptyLayout = (RelativeLayout) findView(R.id.relat);
	}

	@Override
	protected void initData() {
		orderAdapter = new OrderAdapter(this);
		listView.setAdapter(orderAdapter);
	}

	@Override
	protected void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView imageView = (ImageView)view.findViewById(R.id.item_quanbudingdan_zhuangtai);
				TextView textView = (TextView) view.findViewById(R.id.item_quanbudingdan_dizhi);
				// Only tags "1" and "2" open a screen; items tagged "3", "6" or "7" do nothing on
				// click.
				if(imageView.getTag().toString().equals("1")){
					Intent intent =new Intent(QuanbudingdanActivity.this, ConfirmOrderActivity.class);
					intent.putExtra("jiekou", true);
					// The address text carries the Order as its tag only for statuses 1 and 7,
					// which are exactly the statuses that set tag "1".
					intent.putExtra("order_list", (Serializable) textView.getTag());
					startActivity(intent);
				}else if(imageView.getTag().toString().equals("2")){
					startActivity(new Intent(QuanbudingdanActivity.this,DaiqucanActivity.class ));
				}
			}
		});
	}
	/**
	 * Loading here rather than once in initData refreshes the list whenever the screen becomes
	 * visible again, for example after returning from ConfirmOrderActivity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadOrders();
	}

	private class OrderAdapter extends BaseListAdapter<OrderResponse.Order> {

		private DetailAdapter detailAdapter;
		private List<OrderResponse.Order.Detail> details = new ArrayList<>();
		private ExpandedListView detailList;
		public OrderAdapter(Context context) {
			super(context, R.layout.item_quanbudingdan, QuanbudingdanActivity.this.orders);

		}

		@Override
		protected void convert(ViewHolder holder, OrderResponse.Order order, int position) {

			detailList = (ExpandedListView)holder.getView(R.id.item_quanbudingdan);
			TextView textView = (TextView)holder.getView(R.id.item_quanbudingdan_dizhi);
			textView.setText(order.getTermname()+"取餐机-"+order.getRemark());
			LinearLayout linearLayout = (LinearLayout)holder.getView(R.id.linear);
			linearLayout.setVisibility(View.VISIBLE);
			TextView textView2 = (TextView)holder.getView(R.id.text);
			textView2.setText("共计:"+order.getPrice() +"元");
			TextView textView3 = (TextView)holder.getView(R.id.item_quanbudingdan_dingdanhao);
			textView3.setText(order.getOrderid());
			ImageView imageView = (ImageView)holder.getView(R.id.line1);
			imageView.setVisibility(View.GONE);
			imageView = (ImageView)holder.getView(R.id.line2);
			imageView.setVisibility(View.GONE);
			imageView = (ImageView)holder.getView(R.id.item_quanbudingdan_zhuangtai);
			// the tag on the status icon decides what a click on the item opens
			switch (Integer.parseInt(order.getStatus())) {
				// Integer.parseInt throws NumberFormatException if the status is not numeric.
				// Several statuses share an icon: 2 and 3 both use quanbudingdan_002 with tag "2".
				// Status 4 maps to quanbudingdan_07 with tag "7", which the click listener
				// ignores.
				case 1:
					imageView.setImageResource(R.drawable.quanbudingdan_001);
					// Statuses 1 and 7 put the order on the address text; a click on tag "1" passes
					// that tag on as the "order_list" extra.
					textView.setTag(order);
					imageView.setTag("1");
					break;
				case 2:
					imageView.setImageResource(R.drawable.quanbudingdan_002);
					imageView.setTag("2");
					break;
				case 3:
					imageView.setImageResource(R.drawable.quanbudingdan_002);
					imageView.setTag("2");
					break;
				case 4:
					imageView.setImageResource(R.drawable.quanbudingdan_07);
					imageView.setTag("7");
					break;
				case 5:
					imageView.setImageResource(R.drawable.quanbudingdan_06);
					imageView.setTag("6");
					break;
				case 6:
					imageView.setImageResource(R.drawable.quanbudingdan_003);
					imageView.setTag("3");
					break;
				case 7:
					imageView.setImageResource(R.drawable.quanbudingdan_001);
					textView.setTag(order);
					imageView.setTag("1");
					break;
			}
			// details must be replaced before the DetailAdapter is created, because that adapter's
			// constructor hands OrderAdapter.this.details to its base class. The new adapter
			// therefore lists the current order's items.
			details = order.getDetail_list();
			detailAdapter = new DetailAdapter(QuanbudingdanActivity.this);
			detailList.setAdapter(detailAdapter);
		}

		private class DetailAdapter extends BaseListAdapter<OrderResponse.Order.Detail> {

			public DetailAdapter(Context context) {
				super(context, R.layout.item_quanbudingdan_item, OrderAdapter.this.details);
			}

			@Override
			protected void convert(ViewHolder holder, OrderResponse.Order.Detail detail, int position) {
				TextView textView = (TextView)holder.getView(R.id.item_qbdc_item_name);
				textView.setText(detail.getTcname());
				textView = (TextView)holder.getView(R.id.item_qbdc_item_fenshu);
				// The count is followed by the unit 份, so a count of 2 shows as "2份".
				textView.setText(detail.getCnt()+"份");
			}
		}
	}

}
