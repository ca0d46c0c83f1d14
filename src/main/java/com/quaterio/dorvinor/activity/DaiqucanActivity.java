/*
 * Lists the user's orders waiting for pickup and gives each one three actions: open a pickup QR
 * screen, share it through WeChat, or pick a phone contact to hand it to. loadOrders fills the
 * shared `orders` list, which OrderAdapter is built on. Each order row nests a DishAdapter over
 * the `dishes` field, which is set just before that adapter is built. The gift and proxy dialogs
 * are each created on first use. Both launch the contact picker with request code 111, and
 * pendingAction records which dialog did so; only value 1 goes on to GivenActivity.
 */
package com.quaterio.dorvinor.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.ImageLoader;
import com.quaterio.chianc.base.JResponseHandler;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.OrderResponse;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.ExpandedListView;
import com.quaterio.chianc.view.TextImageButton;
import com.quaterio.chianc.view.dialog.PickupDialog;
import com.quaterio.chianc.view.dialog.ShareDialog;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DaiqucanActivity extends BaseActivity {

	ListView foodList;
	OrderAdapter orderAdapter;
	private Button mainButton;

	/**
	 * Passed to OrderAdapter's constructor; loadOrders clears and refills this same instance
	 * rather than replacing it, then notifies the adapter.
	 */
	List<OrderResponse.Order> orders = new ArrayList<OrderResponse.Order>();
	/**
	 * Once initData sets this, each onResume requests the order list again, so coming back from
	 * the QR, gift or contact screens shows current orders.
	 */
	private boolean needsReload = false;
	RelativeLayout rootLayout;
	/**
	 * 1 is set by the gift dialog path and 0 by the proxy dialog; onActivityResult reads it to
	 * decide what a picked contact is for.
	 */
	private int pendingAction; // 之前的操作类型
	 /**
	  * Read from the "zhuangtai" extra and true when the extra is absent; false makes the top-bar
	  * back open MainActivity01 instead of closing this screen.
	  */
	 private boolean finishOnBack = true; 

	/**
	 * Reads the system brightness setting; if the setting is missing, the swallowed exception
	 * leaves the result at 0.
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
	 * Maps a 0–255 level onto the window's 0.0–1.0 scale, for example 255 → 1.0f and 128 → about
	 * 0.502f; only this window changes, not the system setting that getScreenBrightness reads.
	 */
	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}

	@Override
	protected void initData() {
		loadOrders();
		finishOnBack=getIntent().getBooleanExtra("zhuangtai", true);
		needsReload = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needsReload) {
			loadOrders();
		}
	}

	@Override
	protected void initListener() {
		mainButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button4:
			startActivity(new Intent(this, MainActivity01.class));
			break;

		default:
			break;
		}

	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		if (topBarCenter != null)
			topBarCenter.setText("待取餐");

	}
    @Override
    public void topBarLeftClick(){
        // With finishOnBack false, this screen stays on the stack under the new MainActivity01.
        if (finishOnBack==true) {
            DaiqucanActivity.this.finish();
        }else{
            startActivity(new Intent(this,MainActivity01.class));
        }
    }
	@Override
	protected void initUi() {
		setContentView(R.layout.activity_daiqucan);
		foodList = (ListView) findViewById(R.id.activity_daiqucan_shiwu);
		mainButton = (Button) findViewById(R.id.button4);
		rootLayout = (RelativeLayout) findView(R.id.relat);
		System.out.println(getScreenBrightness(this));
		// Forces this window to full brightness while it is shown; the second print still reports
		// the unchanged system value.
		setScreenBrightness(this, 255);
		System.out.println(getScreenBrightness(this));
	}

	/**
	 * Builds the gift dialog once. Its listeners call giftDialog.getOrder() at click time, so they
	 * act on whichever order the row click last stored.
	 */
	private void initGiftDialog() {
		if (giftDialog == null) {
			giftDialog = new PickupDialog(this);
			giftDialog.wechatButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					giftDialog.dismiss();
					shareOrder(giftDialog.getOrder());

				}
			});
			giftDialog.contactButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Value 1 makes onActivityResult forward the picked number to GivenActivity.
					pendingAction = 1;// 标记操作
					Intent i = new Intent(Intent.ACTION_PICK, Contacts.Phones.CONTENT_URI);

					startActivityForResult(i, 111);

				}
			});
		}
	}



	private String shareNum;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

						// 111: 选择联系人返回
						if (requestCode == 111 && resultCode == RESULT_OK) {
							// A RESULT_OK reply from the picker is expected to carry the chosen
							// contact's Uri; the cursor's first row supplies the phone number.
							Uri uri = data.getData();
							Cursor cursor = managedQuery(uri, null, null, null, null);
							// 必须加上，根据查询的Uri获取Cursor的第一条数据
							cursor.moveToFirst();
							shareNum = DeviceUtil.getPhoneNumber(this, cursor);
							if (Build.VERSION.SDK_INT < 14) {
								cursor.close();
								// 14 以下版本手动关闭游标
							}
							// Only case 1 acts. A pick started from the proxy dialog, which sets
							// 0, just stores shareNum.
							switch (pendingAction) {

							case 1:
								Intent gift_activity1 = new Intent(this, GivenActivity.class);

                               // giftDialog already exists here, because pendingAction only
                               // becomes 1 after initGiftDialog has run.
                               gift_activity1.putExtra("Order_list", giftDialog.getOrder());       
								gift_activity1.putExtra("shareNum", shareNum);
								startActivity(gift_activity1);
								break;
							default:
								break;
							}
							
						}

	}

	/**
	 * Also serves as the click listener for the three buttons in every row; each button's tag
	 * holds its row's order, so one listener serves all rows.
	 */
	class OrderAdapter extends CommonAdapter<OrderResponse.Order> implements OnClickListener {

		public OrderAdapter(Context context) {
			super(context, R.layout.item_quanbudingdan, orders);

		}

		/**
		 * These fields are overwritten on every bindView, so they only ever hold the most recently
		 * bound row's views.
		 */
		private LinearLayout timeRow;
		private ExpandedListView dishListView;
		private DishAdapter dishAdapter;

		@Override
		protected void bindView(ViewHolder holder, OrderResponse.Order item, int position) {
			dishListView = (ExpandedListView) holder.getView(R.id.item_quanbudingdan);
			TextView tx_dizhi1 = (TextView) holder.getView(R.id.item_quanbudingdan_dizhi);
			tx_dizhi1.setText(item.getTermname() + "取餐机" + "-" + item.getRemark());

			// The time row is shown and the view with id linear is hidden; each bind sets both
			// explicitly.
			timeRow = (LinearLayout) holder.getView(R.id.linear_time);
			timeRow.setVisibility(View.VISIBLE);

			timeRow = (LinearLayout) holder.getView(R.id.linear);
			timeRow.setVisibility(View.GONE);
			LinearLayout layout = (LinearLayout) holder.getView(R.id.linear_button);
			layout.setVisibility(View.VISIBLE);

			bindActionButtons(holder, item);
			TextImageButton btnGiveOther = (TextImageButton) layout.findViewById(R.id.item_daiqucan_left);
			btnGiveOther.setTextAndIcon("赠予他人", R.drawable.daiqucan_zengyu);
			btnGiveOther.setTag(item);
			btnGiveOther.getTextView().setTextColor(Color.rgb(247, 178, 137));
			btnGiveOther.setOnClickListener(this);
			// This check must come after setOnClickListener, because that call makes the view
			// clickable again. On a recycled row without either flag, the color and listener set
			// above restore the button.
			if (item.getBeshare().equals("1")||item.getIsshare().equals("1")) {
				btnGiveOther.getTextView().setTextColor(Color.rgb(158, 158, 158));
				btnGiveOther.setClickable( false);
			}
			TextView tx_shijianduan = (TextView) holder.getView(R.id.item_quanbudingdan_shijianduan);
			String beginTime = null, endTime = null;

			// Takes the pickup window from the order's meal type. If either end is empty, both
			// ends are taken from the terminal config instead, when a config exists.
			MealTime mealTime = UserSession.getMealTime(item.getMealtype());
			if (null != mealTime) {
				beginTime = mealTime.getTakebegin();
				endTime = mealTime.getTakeend();
			}
			if (StringUtils.isEmpty(beginTime) || StringUtils.isEmpty(endTime)) {
				if(UserSession.getConfig() != null){
					beginTime = UserSession.getConfig().getValue(ConfigKeys.TERMINAL_BEGIN);
					endTime = UserSession.getConfig().getValue(ConfigKeys.TERMINAL_END);
				}
			}
			tx_shijianduan.setText(item.getOrderdate() + "  " + beginTime + "-" + endTime);

			TextView tx_dingdanhao = (TextView) holder.getView(R.id.item_quanbudingdan_dingdanhao);
			tx_dingdanhao.setText(item.getOrderid());
			// The zengsong icon is shown only when both flags are "1"; a single "1" falls to
			// delete_gray.
			if (item.getIsshare().equals("1") && item.getBeshare().equals("1")) {
				ImageView img_zhuangtai = (ImageView) holder.getView(R.id.item_quanbudingdan_zhuangtai);
				img_zhuangtai.setBackgroundResource(R.drawable.daiqucan_zengsong);
			} else {
				ImageView img_zhuangtai = (ImageView) holder.getView(R.id.item_quanbudingdan_zhuangtai);
				img_zhuangtai.setBackgroundResource(R.drawable.delete_gray);
			}

			// Must precede the DishAdapter construction, whose constructor passes the current
			// `dishes` list to its base class.
			dishes = item.getDetail_list();
			dishAdapter = new DishAdapter(DaiqucanActivity.this);
			dishListView.setAdapter(dishAdapter);
		}


		private void bindActionButtons(ViewHolder holder, OrderResponse.Order order) {
			TextImageButton btnQrCode = (TextImageButton) holder.getView(R.id.item_daiqucan_center);
			TextImageButton btnHome = (TextImageButton) holder.getView(R.id.item_daiqucan_right);

			btnHome.setTextAndIcon("请人代取", R.drawable.daiqucan_daiqu);
			btnQrCode.setTextAndIcon("扫描取餐", R.drawable.daiqucan_shaomiao);
			
			btnHome.getTextView().setTextColor(Color.rgb(247, 178, 137));
			btnQrCode.getTextView().setTextColor(Color.rgb(247, 178, 137));

			btnQrCode.setOnClickListener(this);
			btnHome.setOnClickListener(this);

			btnQrCode.setTag(order);
			btnHome.setTag(order);
		}

		private List<OrderResponse.Order.DishItem> dishes = new ArrayList<OrderResponse.Order.DishItem>();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_daiqucan_left://赠予他人
				initGiftDialog();
				OrderResponse.Order gift_order=(OrderResponse.Order) v.getTag();
				giftDialog.setOrder(gift_order);
				giftDialog.show();
				// Set again here so the value is 1 even if the proxy dialog's contact button last
				// changed it.
				pendingAction=1;
				break;
			case R.id.item_daiqucan_right:
				OrderResponse.Order item=(OrderResponse.Order) v.getTag();
				// The dialog is created on the first call only; each call records this order for
				// its WeChat listener.
				initProxyDialog(item);
			    proxyDialog.show();

				break;
			// Opens the QR screen in mode 2 with this row's order; a button without a tag does
			// nothing.
			case R.id.item_daiqucan_center:

				OrderResponse.Order  item1 = (OrderResponse.Order) v.getTag();
				
				if (item1 != null) {
					Intent qucanerweima_activity = new Intent(DaiqucanActivity.this,Qucanerweima.class);
					qucanerweima_activity.putExtra("zhuangtai", 2);
					qucanerweima_activity.putExtra("item", item1);
					startActivity(qucanerweima_activity);
				}
				break;
			}
		}

		private class DishAdapter extends CommonAdapter<OrderResponse.Order.DishItem> {
			public DishAdapter(Context context) {
				super(context, R.layout.item_daiqucan, dishes);
			}

			@Override
			protected void bindView(ViewHolder holder, OrderResponse.Order.DishItem it, int position) {
				ImageView imgFood = (ImageView) holder.getView(R.id.item_daiqucan_image);
				ImageLoader.display(it.getPicture(), imgFood);

				TextView tx_caiming = (TextView) holder.getView(R.id.item_daiqucan_caiming);
				tx_caiming.setText(it.getTcname());

				TextView tx_fenshu = (TextView) holder.getView(R.id.item_daiqucan_fenshu);
				// For example, a count of 2 shows as "2份".
				tx_fenshu.setText(it.getCnt() + "份");
			}
		}

	}

	PickupDialog giftDialog;

	ShareDialog proxyDialog;

	private OrderResponse.Order proxyOrder;

	/**
	 * proxyOrder is updated before the null check, so the listener created on the first call
	 * shares the latest order.
	 */
	private void initProxyDialog(final OrderResponse.Order  item) {
		proxyOrder = item;
		if (proxyDialog == null) {
			proxyDialog = new ShareDialog(this);
         //微信分享
			proxyDialog.wechatButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					proxyDialog.dismiss();
					shareOrder(proxyOrder);
				}
			});

			proxyDialog.contactButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// onActivityResult has no case for 0, so a contact picked from here does not
					// start GivenActivity.
					pendingAction = 0;// 标记操作
									  //跳转联系人界面
					Intent i = new Intent(Intent.ACTION_PICK, Contacts.Phones.CONTENT_URI);

					startActivityForResult(i, 111);

				}
			});
		}
	};

	/**
	 * 分享一个订单
	 */
	public void shareOrder(final OrderResponse.Order item) {
		// Kept final so the anonymous listener below can show its toasts on this activity.
		final Activity activity = this;

		ShareSDK.initSDK(activity);
		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setTitle("禾味");
		// The message text is built from the current user's name and the order's date, terminal
		// name, remark and id.
		sp.setText("您的好友" + UserSession.getUser().getName() + "赠与您禾味午餐，请于" + item.getOrderdate() + "于" + item.getTermname()
				+ "号取餐机" + item.getRemark() + "用膳。点击链接（关注后，转到待取餐页面；未关注，弹关注页）" + item.getOrderid());
		sp.setUrl("https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http://meals.example/app/wx/waitTake.html?getOrderId="+item.getOrderid()+"&response_type=code&scope=snsapi_userinfo&state=007#wechat_redirect");
		// 4: 网页分享
		sp.setShareType(4);

		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		weixin.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				// A cancel shows the failure toast; onError above shows nothing.
				Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			}
		});

		weixin.share(sp); 
	}

	/**
	 * On success the list is emptied before the new data is added, so a response with a null list
	 * leaves it empty. The first success creates and attaches the adapter; later successes only
	 * notify it.
	 */
	private void loadOrders() {
		HttpClient.send(ApiRequests.pendingOrders(), new JResponseHandler<OrderResponse>() {
			@Override
			public void onSuccessObject(int code, OrderResponse result) {
				orders.clear();
				List<OrderResponse.Order> orderlist = result.getList_data();
				if (null != orderlist)
					orders.addAll(orderlist);

				if (null == orderAdapter) {
					orderAdapter = new OrderAdapter(DaiqucanActivity.this);
					foodList.setAdapter(orderAdapter);
				} else
					orderAdapter.notifyDataSetChanged();
			}
		});
	}

}
