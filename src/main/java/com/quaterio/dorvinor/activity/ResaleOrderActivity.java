/*
 * Lets a user put selected dishes of an order up for resale at a price they choose. initData takes
 * the order id and meal type from the Intent and requests the resale details. ResaleAdapter
 * renders those details into a custom linear layout. On submit, validateSelection walks the
 * rendered rows, checks each selected row's price and builds a JSON array, which is sent with the
 * order id and resale type. A layout-change listener on the root view watches for large height
 * changes to tell when the keyboard hides, and shows the header again.
 */
package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.ResaleOrder;
import com.quaterio.chianc.model.ResaleOrder.Detail;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.view.CustomLinearLayout;
import com.quaterio.chianc.view.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单转让
 */
public class ResaleOrderActivity extends BaseActivity implements
		View.OnLayoutChangeListener {
	private Button submitButton, cancelButton;
	TextView takeTimeText;
	private View rootView;
	CustomLinearLayout listLayout;
	List<Detail> details = new ArrayList<Detail>();
	ResaleAdapter adapter;
	ResaleOrder order;
	TextView originalText, titleView;
	private String orderId = "";

	/**
	 * 该值在获取传递来的数据时解析
	 */
	String mealType = "02";

	private List<String> selectedIds = new ArrayList<String>();

	private int screenHeight = 0;
	/**
	 * Set in initUi to a third of the screen height. A root-view height change larger than this
	 * counts as the keyboard opening or closing.
	 */
	private int keyboardThreshold = 0;
	LinearLayout headLayout;
	String tag, status;
	String resaleType;
	/**
	 * Rebuilt by validateSelection on each submit attempt and sent as the details payload.
	 */
	String detailJson = "";
	double price;

	@Override
	protected void initData() {
		// The adapter is attached before loading starts, so it reports no rows while order is
		// still null.
		adapter = new ResaleAdapter(this);
		listLayout.setCustomAdapter(adapter);
		orderId = this.getIntent().getStringExtra("orderid");
		mealType = this.getIntent().getStringExtra("mealtype");
		loadDetails();

	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		topBarRight.setOnClickListener(this);
	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("订单转让");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_resale_order);
		listLayout = (CustomLinearLayout) findViewById(R.id.cly_resale_list);
		originalText = (TextView) findViewById(R.id.original);
		takeTimeText = (TextView) findViewById(R.id.tv_take_time);
		submitButton = (Button) findViewById(R.id.submit);
		cancelButton = (Button) findViewById(R.id.cancel);
		titleView = (TextView) findViewById(R.id.textView1);
		headLayout = (LinearLayout) findViewById(R.id.head_contentLayout);
		rootView = findViewById(R.id.resaleorder_root);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高度
		// Integer division: a 1920-pixel screen gives a threshold of 640.
		keyboardThreshold = screenHeight / 3;// 阀值设置为屏幕高度的1/3
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first. Submit then validates and sends, cancel closes the
		// screen, and the right top-bar button only logs an analytics event.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:
			MobclickAgent.onEvent(this, "53");
			submitResale();
			break;
		case R.id.cancel:
			MobclickAgent.onEvent(this, "55");
			finish();
			break;
		case R.id.top_bar_right:
			MobclickAgent.onEvent(this, "55");
			break;

		default:
			break;
		}
	}

	/**
	 * 转让List中的数据
	 * 
	 */
	class ResaleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ResaleAdapter(Context context) {
			this.context = context;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			// The row count follows the order's detail list and is 0 while order is null.
			return order != null ? order.getDetail_list().size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DetailViewHolder holder = null;
			// A new row is inflated and its views are cached in a holder stored as the row's tag.
			// Recycled rows reuse that holder instead of searching again.
			if (convertView == null) {
				holder = new DetailViewHolder();
				convertView = inflater
						.inflate(R.layout.item_resale_detail, null);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.item_iv_resale_select);
				holder.foodImage = (RoundedImageView) convertView
						.findViewById(R.id.item_iv_food_pic);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.item_tv_tcname);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.item_tv_price);
				holder.priceInput = (EditText) convertView
						.findViewById(R.id.item_et_saleprice);
				holder.selectedText = (TextView) convertView
						.findViewById(R.id.item_resale_isselect);
				convertView.setTag(holder);
			} else {
				holder = (DetailViewHolder) convertView.getTag();
			}
			// Every bind resets the row to unselected: marker 0, price 0.00 and a disabled input.
			// It also attaches fresh click and focus listeners tied to this adapter.
			convertView.setOnClickListener(new DetailClickListener(this));
			holder.selectedText.setText("0");
			holder.nameText.setText(details.get(position).getTcname() + " "
					+ details.get(position).getPrice());
			holder.priceText.setText(details.get(position).getPrice() + "");
			holder.priceInput.setText("0.00");
			// The input's tag carries the original price and the icon's tag carries the detail id.
			// validateSelection reads both back when building the payload.
			holder.priceInput.setTag(details.get(position).getPrice());
			holder.priceInput.setEnabled(false);
			holder.priceInput.setOnFocusChangeListener(new PriceFocusListener(
					this));
			holder.selectIcon.setTag(details.get(position).getDetailid());

			return convertView;
		}

	}

	/**
	 * Caches one row's views so getView looks them up only once per inflated row.
	 */
	class DetailViewHolder {
		private ImageView selectIcon; // 是否已选套餐
		private RoundedImageView foodImage;// 套餐图片
		private EditText priceInput; // 转让价格
		private TextView selectedText; // 是否已选文本，值为1或者0
		private TextView nameText; // 套餐名字，套餐原价
		private TextView priceText; // 原价
	}

	/**
	 * 获取转让订单
	 * 
	 */
	private void loadDetails() {
		// Shows the loading dialog and requests the resale details for orderId.
		// LoadDetailsCallback handles the reply.
		loadingDialog.showLoading();
		HttpClient.send(ApiRequests.getResaleDetail(orderId),
				new LoadDetailsCallback(this));
	}

	private void submitResale() {
		// Validation also builds detailJson, so it must succeed before the request is created.
		if (!validateSelection()) {
			return;
		}

		loadingDialog.showLoading();
		HttpClient.send(ApiRequests.resaleOrder(orderId, resaleType, detailJson), new SubmitResaleCallback(this));
	}

	/**
	 * 校验已选套餐的转让价格，并拼出提交用的JSON
	 */
	private boolean validateSelection() {
		// Cleared so that a repeated submit attempt does not append to the previous payload.
		detailJson = "";
		// Each child of the list layout is a row whose second child holds the selection marker,
		// the price input and the select icon.
		for (int i = 0; i < listLayout.getChildCount(); i++) {
			LinearLayout linearLayout = (LinearLayout) listLayout
					.getChildAt(i);
			LinearLayout childAt = (LinearLayout) linearLayout.getChildAt(1);
			ImageView selected = (ImageView) childAt
					.findViewById(R.id.item_iv_resale_select);
			TextView et = (TextView) childAt
					.findViewById(R.id.item_resale_isselect);
			EditText priceEt = (EditText) childAt
					.findViewById(R.id.item_et_saleprice);
			// Only rows whose marker text is 1 are checked. The checks run in order, and the first
			// failure shows a toast and stops the submit.
			if ("1".equals(et.getText())) {
				String price = priceEt.getText().toString();
				String orignPrice = "" + priceEt.getTag();
				if (price == null || "".equals(price.trim())) {
					ToastUtil.show("请给准备转让的套餐定价");
					return false;
				}
				// A badly formatted price is reset to the original price before the toast appears.
				if (!DeviceUtil.isValidPrice(price)) {
					priceEt.setText(orignPrice);
					ToastUtil.show("价格格式有误，请重新出价");
					return false;
				}
				double dprice = Double.parseDouble(price);
				double dorign = Double.parseDouble(orignPrice);
				if (dprice <= 0.0) {
					ToastUtil.show("请给准备转让的套餐定价");
					return false;
				}
				// The cap is 1.5 times the original price. For an original of 20, a price of 30
				// passes, while 30.01 is rejected and reset to 20.
				if (dprice > dorign * 1.5) {
					priceEt.setText(orignPrice);
					ToastUtil.show("转让价格不能超过套餐原价的1.5倍");
					return false;
				}
				if (!("".equals(detailJson))) {
					detailJson += ",";
				}
				// The price is written from the parsed double, so an input of 12 is sent as 12.0.
				// Two rows end up as
				// [{"detailid":"a","price":"12.0"},{"detailid":"b","price":"8.5"}] once wrapped.
				detailJson += "{\"detailid\":\"" + selected.getTag().toString()
						+ "\",\"price\":\"" + dprice + "\"}";
			}
		}
		// An empty payload means no row was selected.
		if ("".equals(detailJson)) {
			ToastUtil.show("请选择要转让的套餐");
			return false;
		}
		detailJson = "[" + detailJson + "]";
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Both bottoms must be nonzero, which skips the first layout pass. A shrink larger than
		// the threshold means the keyboard is showing and is ignored. A growth larger than it
		// means the keyboard is hiding and brings the header back; with a threshold of 640, bottom
		// moving from 1000 to 1800 shows it.
		if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) {
			// 键盘显示时，不做处理
		} else if (oldBottom != 0 && bottom != 0
				&& bottom - oldBottom > keyboardThreshold) {
			// 键盘隐藏时（显示头部）
			headLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From here on, the root view reports its layout changes to this activity's
		// onLayoutChange.
		rootView.addOnLayoutChangeListener(this);
	}

}
