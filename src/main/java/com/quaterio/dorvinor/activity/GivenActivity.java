/*
 * Gifts an existing order to another phone number along with a remark. initData reads the
 * serialized order and a preset phone number from the launching intent. It then fills the time
 * window, address, order id, price and dish list. The number can be typed or taken from the system
 * contact picker, and submit sends the order id, the flag "1", the number and the remark to the
 * server.
 */
package com.quaterio.dorvinor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.ImageLoaderUtil;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.OrderResponse;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 转赠界面
 */

public class GivenActivity extends BaseActivity {
	/**
	 * 提交
	 */
	private Button submitButton;
	/**
	 * 备注输入框
	 */
	private EditText remarkInput;
	/**
	 * 电话输入框
	 */
	private EditText phoneInput;
	/**
	 * 订单时间
	 */
	private TextView orderTimeText;
	/**
	 * 地址
	 */
	private TextView addressText;
	/**
	 * 价格
	 */
	private TextView priceText;
	/**
	 * 联系人按钮
	 */
	private ImageView pickContactButton;
	//菜列表
	private ListView dishList;
	//菜列表适配器
	private DishAdapter dishAdapter;
	//订单编号
	private TextView orderIdText;
	//总价
	private float totalPrice = 0;
	/**
	 * Replaced by the order's detail list in initData before the adapter is built.
	 */
	private List<OrderResponse.Order.DishItem> dishes = new ArrayList<>();
private OrderResponse.Order order;
	private String phoneNumber;
	TextView hintText;

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_given);
		submitButton = findView(R.id.button1);
		remarkInput = findView(R.id.editText);
		phoneInput = findView(R.id.num_text);
		orderTimeText= findView(R.id.item_quanbudingdan_shijianduan);
		addressText= findView(R.id.item_quanbudingdan_dizhi);
		priceText= findView(R.id.text);
		pickContactButton = findView(R.id.imageview);
		dishList = findView(R.id.item_quanbudingdan);
		hintText = findView(R.id.text01);
		orderIdText = findView(R.id.item_quanbudingdan_dingdanhao);

		// Default gift message, which the user can edit before submitting.
		remarkInput.setText("工作忙也不要忘了吃饭，送您的餐记得去取哦。");
	}

	@Override
	protected void initData() {

		Intent i = getIntent();
		order = (OrderResponse.Order)i.getSerializableExtra("Order_list");
		phoneNumber = i.getStringExtra("shareNum");
		phoneInput.setText(phoneNumber);
		String beginTime = null, endTime = null;
		// The pickup window comes from the meal time for this order's meal type.
		MealTime mt = UserSession.getMealTime(order.getMealtype());
		if (mt != null) {
			beginTime = mt.getTakebegin();
			endTime = mt.getTakeend();
		}
		// If either end of the window is missing and settings exist, both ends are replaced by the
		// terminal begin and end settings.
		if ((StringUtils.isEmpty(beginTime) || StringUtils.isEmpty(endTime)) && UserSession.getSettings() != null) {
			beginTime = UserSession.getSettings().getValue(ConfigKeys.TERMINAL_BEGIN);
			endTime = UserSession.getSettings().getValue(ConfigKeys.TERMINAL_END);
		}
		orderTimeText.setText(order.getOrderdate() + "  " + beginTime + "-" + endTime);
		// Remark and terminal name are joined with no separator.
		addressText.setText(order.getRemark() + order.getTermname());
		orderIdText.setText(order.getOrderid());

		priceText.setText("共计:"+ order.getPrice()+"元");
		// The order matters: DishAdapter reads dishes in its constructor, so the list must be set
		// before the adapter is created.
		dishes = order.getDetail_list();
		dishAdapter = new DishAdapter(this);
		dishList.setAdapter(dishAdapter);
	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(this);
		pickContactButton.setOnClickListener(this);
		remarkInput.addTextChangedListener(new InputTextWatcher(this));
	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("留言");
	}



	@Override
	protected void onActivityResult(int i, int j, Intent intent) {
		super.onActivityResult(i, j, intent);
		// 111 equals the 0x6f request code used by pickContact.
		if(i==111&&j== Activity.RESULT_OK)
		{
			Uri result = intent.getData();
			// managedQuery ties the cursor to the activity; the explicit close below runs only
			// below API 14.
			Cursor cursor = managedQuery(result, null, null, null, null);
			cursor.moveToFirst();
			phoneNumber = DeviceUtil.getPhoneNumber(this, cursor);
			if(Build.VERSION.SDK_INT<14)
			{
				cursor.close();
			}
			phoneInput.setText(phoneNumber);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.imageview:
				pickContact();
				break;
			case R.id.button1:
				phoneNumber = phoneInput.getText().toString();
				// The number must be exactly 11 characters; a 10-character entry only shows a
				// toast and sends nothing.
				if (phoneNumber.length() != 11) {
					ToastUtil.show("请输入正确手机号");
					break;
				}
				loadingDialog.show();
				// The second argument is always the literal "1", and the current remark text is
				// sent as typed.
				HttpClient.request(ApiRequests.submitGiven(order.getOrderid(), "1", phoneNumber, remarkInput.getText().toString()), new SubmitCallback(this));
			break;
			default:
				break;
		}
	}
	/**
	 * 开启系统联系人界面
	 */
	public void pickContact() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 0x6f);
	}

	/**
	 * 都餐适配器
	 */
	private class DishAdapter extends CommonAdapter<OrderResponse.Order.DishItem> {
		/**
		 * Binds to the outer dishes list as it is when the adapter is constructed.
		 */
		public DishAdapter(Context context) {
			super(context, R.layout.item_daiqucan, dishes);
		}

		@Override
		protected void convert(ViewHolder holder, OrderResponse.Order.DishItem dish, int i) {
			ImageView iv = holder.getView(R.id.item_daiqucan_image);
			ImageLoaderUtil.display(dish.getPicture(), iv);
			TextView tv = holder.getView(R.id.item_daiqucan_caiming);
			tv.setText(dish.getTcname());
			tv = holder.getView(R.id.item_daiqucan_fenshu);
			// The count gets a "份" suffix, so a count of 2 shows as "2份".
			tv.setText(dish.getCnt() + "份");
		}
	}
}
