/*
 * Shows the signed-in user's orders that are still waiting for pickup, with the actions for each
 * one. loadOrders fetches the list over HTTP, and logLifecycle parses it into the shared orders
 * list and builds OrderAdapter on first data; each order row nests a DishAdapter for its dishes.
 * Row buttons open a scan screen, share the order to WeChat through a reused ShareDialog, or start
 * a contact pick. The picked contact comes back in onActivityResult, which opens GivenActivity;
 * actionType and pickupDialog carry the order from the click to that result. While orders is
 * empty, the empty view shows the loading, network-failure or no-order state.
 */
package com.quaterio.chianc.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.base.BaseFg;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.OrderResponse;
import com.quaterio.chianc.model.OrderResponse.Order;
import com.quaterio.chianc.model.OrderResponse.Order.DishItem;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.ImageLoader3;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.EmptyView;
import com.quaterio.chianc.view.EmptyView.EmptyStyle;
import com.quaterio.chianc.view.ExpandedListView;
import com.quaterio.chianc.view.TextImageButton;
import com.quaterio.chianc.view.XListView;
import com.quaterio.chianc.view.dialog.DialogFactory;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.quaterio.chianc.view.dialog.PickupDialog;
import com.quaterio.chianc.view.dialog.ShareDialog;
import com.quaterio.dorvinor.activity.GivenActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.quaterio.dorvinor.activity.Qucanerweima2;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DaiquDingdanFragment extends BaseFg<DingdanFragment.Callback>
		implements View.OnClickListener {
	private Button scanButton;
	private RelativeLayout noOrderLayout;
	/**
	 * Backing list handed to OrderAdapter; logLifecycle clears and refills this same object, so
	 * the adapter keeps seeing current data.
	 */
	private List<Order> orders = new ArrayList<>();
	private OrderAdapter adapter;
	XListView listView;
	ShareDialog shareDialog;
	PickupDialog pickupDialog;
	/**
	 * Set to 1 by the gift button so onActivityResult knows which flow the picked contact belongs
	 * to; no other value is ever assigned.
	 */
	private int actionType;
	/**
	 * Phone number read from the contact picked in onActivityResult.
	 */
	String shareNum;
	EmptyView emptyView;
	public LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_daiqucan, null);
		initViews(view);
		return view;
	}

	/**
	 * Finds the views and sets the listeners. refreshIfLoggedIn also calls this when the
	 * fragment's view exists but this method has not yet run, which it detects by emptyView still
	 * being null.
	 */
	protected void initViews(View v) {
		loadingDialog = DialogFactory.createLoadingDialog(getActivity());
		listView = (XListView) v.findViewById(R.id.activity_daiqucan_shiwu);
		emptyView = new EmptyView(v, listView);
		emptyView.setButtonCallback(new EmptyView.ButtonCallback() {
			@Override
			public void onClick(Button button) {
				loadOrders(false);
			}
		});
		emptyView.setStyle(EmptyStyle.EmptyStyle_RETRY);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// Pull-down and load-more both request the full waiting list; load-more passes true only
		// to keep the empty view out of its loading style.
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				listView.setRefreshTime();
				loadOrders(false);
			}

			@Override
			public void onLoadMore() {
				loadOrders(true);
			}
		});

		scanButton = (Button) v.findViewById(R.id.button4);
		noOrderLayout = (RelativeLayout) v.findViewById(R.id.relat);
		scanButton.setOnClickListener(this);
	}

	/**
	 * silent only skips the loading style; the same request runs either way. Both callbacks return
	 * early once the fragment is detached. The empty view's style changes only while no orders are
	 * held, so a failed refresh keeps the last list on screen.
	 */
	public void loadOrders(final boolean silent) {
		if (!silent) {
			emptyView.setStyle(EmptyStyle.EmptyStyle_LOADING);
		}
		HttpClient
				.get(ApiRequests.getWaitingOrdersUrl(), new NoopCallback<String>() {

					@Override
					public void onFailure(int code, String msg, Throwable t) {
						if (isDetached()) {
							return;
						}
						listView.stopRefresh();
						listView.stopLoadMore();
						if (orders.isEmpty()) {
							emptyView.setStyle(EmptyStyle.EmptyStyle_NONETWORK);
						}
					}

					@Override
					public void success(String data, boolean isNormal) {
						if (isDetached() || getActivity() == null) {
							return;
						}
						// Parsing and list updates happen in logLifecycle; the lines below only
						// end the pull gestures and set the empty state.
						logLifecycle(data);
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime();
						if (orders.isEmpty()) {
							emptyView.setStyle(EmptyStyle.EmptyStyle_EMPTY_DINGDAN);
						}
					}
				});

	}

	/**
	 * Parses the response into OrderResponse. On success the raw JSON is stored in UserSession,
	 * the list is replaced and the adapter is created on first data; a non-empty needscore is
	 * pushed to MainActivity's alarm badge, so the host must be MainActivity. On failure the
	 * stored copy is cleared and the no-order layout is shown, while orders keeps its earlier
	 * contents.
	 */
	public void logLifecycle(String data) {
		if (isDetached() || getActivity() == null) {
			return;
		}
		OrderResponse response = JSON.parseObject(data, OrderResponse.class);
		if (NoopCallback.isSuccess(response)) {
			UserSession.saveWaitingOrders(data);
			noOrderLayout.setVisibility(View.GONE);
			orders.clear();
			orders.addAll(response.getOrder_list());
			if (adapter == null) {
				adapter = new OrderAdapter(getActivity());
				listView.setAdapter(adapter);
			}
			if (!StringUtils.isEmpty(response.getNeedscore())) {
				((MainActivity) getActivity()).updateAlarmBadge(response
						.getNeedscore());
			}
		} else {
			UserSession.saveWaitingOrders(null);
			noOrderLayout.setVisibility(View.VISIBLE);
		}
		// Covers both branches, provided an earlier success has already built the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row adapter over orders. dishes, dishList and qrCodeView are fields rewritten on each
	 * convert call, so they only hold the row bound last.
	 */
	private class OrderAdapter extends CommonAdapter<Order>
			implements View.OnClickListener {
		private LinearLayout linearLayout;
		private DishAdapter dishAdapter;
		private List<DishItem> dishes = new ArrayList<>();
		private ExpandedListView dishList;
		private ImageView qrCodeView;

		public OrderAdapter(Context context) {
			super(context, R.layout.item_quanbudingdan, orders);
		}

		@Override
		protected void convert(ViewHolder holder,
				Order item, int position) {
			dishList = (ExpandedListView) holder
					.getView(R.id.item_quanbudingdan);
			TextView siteNameView = (TextView) holder
					.getView(R.id.item_quanbudingdan_dizhi);
			siteNameView.setText(item.getTermname() + "-" + item.getRemark());
			// The same field is reused for two views: in every row the time row is shown and the
			// other block is hidden.
			linearLayout = (LinearLayout) holder
					.getView(R.id.linear_time);
			linearLayout.setVisibility(View.VISIBLE);
			linearLayout = (LinearLayout) holder
					.getView(R.id.linear);
			linearLayout.setVisibility(View.GONE);
			LinearLayout buttonLayout = (LinearLayout) holder
					.getView(R.id.linear_button);
			// Binds the centre and right buttons; the left gift button is set up just below.
			bindActionButtons(holder, item);
			TextImageButton zengyu = (TextImageButton) buttonLayout
					.findViewById(R.id.item_daiqucan_left);
			zengyu.setTextAndIcon("赠予他人", R.drawable.daiqucan_zengyu);
			zengyu.setCustormPadding(20f);
			zengyu.setTag(item);
			zengyu.getTextView().setTextColor(
					getResources().getColor(R.color.main_orange));
			zengyu.setOnClickListener(this);
			// An order already shared in either direction gets a grey, unclickable gift button.
			if (item.getBeshare().equals("1") || item.getIsshare().equals("1")) {
				zengyu.getTextView().setTextColor(Color.rgb(0x9e, 0x9e, 0x9e));
				zengyu.setClickable(false);
			}
			TextView mealTimeView = (TextView) holder
					.getView(R.id.item_quanbudingdan_shijianduan);
			String takeBegin = null, takeEnd = null;
			MealTime mealTime = UserSession.getMealTime(item
					.getMealtype());
			if (mealTime != null) {
				takeBegin = mealTime.getTakebegin();
				takeEnd = mealTime.getTakeend();
			}

			// 取餐时间为空时使用终端配置
			if ((StringUtils.isEmpty(takeBegin) || StringUtils
					.isEmpty(takeEnd))
					&& UserSession.getTerminalConfig() != null) {
				// When either mealtime value is empty, both ends come from the terminal config, so
				// the begin and end times always come from the same source.
				takeBegin = UserSession.getTerminalConfig().getValue(ConfigKeys.TERMINAL_BEGIN);
				takeEnd = UserSession.getTerminalConfig().getValue(ConfigKeys.TERMINAL_END);
			}
			// For example, begin "11:00" and end "13:00" give the order date, two spaces, then
			// "11:00-13:00".
			mealTimeView.setText(item.getOrderdate() + "  " + takeBegin + "-"
					+ takeEnd);
			TextView orderIdView = (TextView) holder
					.getView(R.id.item_quanbudingdan_dingdanhao);
			orderIdView.setText(item.getOrderid());
			// 设置餐图标
			ImageView ivMealType = (ImageView) holder
					.getView(R.id.ic_meal_type);
			// Lunch is the default and is kept for an empty or unrecognised meal type code.
			int icMealResId = R.drawable.ic_meal_lunch;
			if (!StringUtils.isEmpty(item.getMealtype())) {
				switch (item.getMealtype()) {
				case "01": // 早餐
					icMealResId = R.drawable.ic_meal_breakfast;
					break;
				case "02": // 午餐
					icMealResId = R.drawable.ic_meal_lunch;
					break;
				case "03": // 下午茶
					icMealResId = R.drawable.ic_meal_afternoon;
					break;
				case "04": // 晚餐
					icMealResId = R.drawable.ic_meal_dinner;
					break;
				}
			}
			ivMealType.setImageResource(icMealResId);
			// 设置二维码
			if (!StringUtils.isEmpty(item.getQrcode())) {
				qrCodeView = (ImageView) holder.getView(R.id.iv_qrcode);
				qrCodeView.setVisibility(View.VISIBLE);
				// The centre logo is chosen from the window id, ignoring case: "a" picks the A
				// logo, "b" the B logo, and anything else the app icon.
				int iconResId = R.drawable.ic_app;
				String windowId = item.getWindowid();
				if (!StringUtils.isEmpty(windowId)) {
					if ("a".equals(windowId.toLowerCase())) {
						iconResId = R.drawable.ic_qr_logo_a;
					} else if ("b".equals(windowId.toLowerCase())) {
						iconResId = R.drawable.ic_qr_logo_b;
					}
				}
				Bitmap qrIcon = BitmapFactory.decodeResource(getResources(),
						iconResId);
				// Renders the order's QR string into the view at 400 by 400, with the chosen logo.
				DeviceUtil.createQrCode(qrCodeView, item.getQrcode(), qrIcon,
						400, 400);
			} else {
				// Hidden for orders without a QR string, since a recycled row may have shown one.
				holder.getView(R.id.iv_qrcode).setVisibility(View.GONE);
			}
			// dishes must be assigned before DishAdapter is built, because its constructor reads
			// this field to get the row's dish list.
			dishes = item.getDetail_list();
			dishAdapter = new DishAdapter(getActivity());
			dishList.setAdapter(dishAdapter);
		}

		/**
		 * Both buttons carry the order as their tag so that onClick can tell which row was
		 * pressed.
		 */
		private void bindActionButtons(ViewHolder rootView,
				Order order) {
			TextImageButton b2 = (TextImageButton) rootView
					.getView(R.id.item_daiqucan_center);
			TextImageButton b3 = (TextImageButton) rootView
					.getView(R.id.item_daiqucan_right);
			b3.setCustormPadding(20f);
			b3.setTextAndIcon("请人代取", R.drawable.daiqucan_daiqu);

			b2.setCustormPadding(20f);
			b2.setTextAndIcon("扫描取餐", R.drawable.daiqucan_shaomiao);
			b3.getTextView().setTextColor(
					getResources().getColor(R.color.main_orange));
			b2.getTextView().setTextColor(
					getResources().getColor(R.color.main_orange));
			b2.setOnClickListener(this);
			b3.setOnClickListener(this);
			b2.setTag(order);
			b3.setTag(order);
		}

		/**
		 * Each branch records an analytics event. The right button opens the share dialog for the
		 * tagged order, the centre one opens Qucanerweima2 with it, and the left one opens the
		 * pickup dialog.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_daiqucan_right:
				MobclickAgent.onEvent(activity, "24");
				Order item = (Order) v.getTag();
				// Creates the dialog on first use, so this call must come before show.
				showShareDialog(item);
				shareDialog.show();
				break;
			case R.id.item_daiqucan_center:
				MobclickAgent.onEvent(activity, "19");
				item = (Order) v.getTag();
				if (item != null) {
					Qucanerweima2.start(getActivity(), item, 2);
				}
				break;
			case R.id.item_daiqucan_left:
				// Makes sure pickupDialog exists before setOrder; onActivityResult reads the order
				// stored there.
				showPickupDialog();
				MobclickAgent.onEvent(activity, "16");
				item = (Order) v.getTag();
				pickupDialog.setOrder(item);
				pickupDialog.show();
				actionType = 1;
				break;
			default:
				break;
			}

		}

		/**
		 * Nested list of one order's dishes. Each line shows the picture, the name and the count
		 * followed by 份, so a count of 2 shows "2份".
		 */
		private class DishAdapter extends CommonAdapter<DishItem> {
			public DishAdapter(Context context) {
				super(context, R.layout.item_daiqucan, dishes);
			}

			@Override
			protected void convert(ViewHolder holder, DishItem item,
					int position) {
				ImageView picView = (ImageView) holder
						.getView(R.id.item_daiqucan_image);
				ImageLoader3.display(picView, item.getPicture(),
						R.drawable.default_food);
				TextView foodName = (TextView) holder
						.getView(R.id.item_daiqucan_caiming);
				foodName.setText(item.getTcname());
				TextView foodNum = (TextView) holder
						.getView(R.id.item_daiqucan_fenshu);
				foodNum.setText(item.getCnt() + "份");
			}
		}

	}

	/**
	 * Built once. Confirm closes the dialog and starts the contact picker with request code 111,
	 * which onActivityResult checks.
	 */
	private void showPickupDialog() {
		if (pickupDialog == null) {
			pickupDialog = new PickupDialog(getActivity());
			pickupDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickupDialog.dismiss();
				}
			});
			pickupDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickupDialog.dismiss();
					Intent pickIntent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(pickIntent, 111);
				}
			});
		}
	}

	/**
	 * The dialog is built once, and the share listener is set again on each call so it uses the
	 * order passed last.
	 */
	private void showShareDialog(final Order order) {
		if (shareDialog == null) {
			shareDialog = new ShareDialog(getActivity());
			shareDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});
		}
		shareDialog.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareOrder(order);
				shareDialog.dismiss();
			}
		});
	}

	/**
	 * Sends the order to WeChat through ShareSDK. It sets a title, a message built from the user's
	 * name, the order date, terminal name, remark and order id, and a link that carries the order
	 * id. The listener's callbacks are empty, so the share's outcome is ignored. UserSession must
	 * hold a user, because its name is read.
	 */
	public void shareOrder(final Order order) {
		ShareSDK.initSDK(getActivity());

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("地膳");
		StringBuilder sb = new StringBuilder();

		sb.append("您的好友" + UserSession.getUser().getName() + "赠与您地膳DI午餐，请于"
				+ order.getOrderdate() + "于" + order.getTermname() + "号取餐机"
				+ order.getRemark() + "用膳。"
				+ "点击链接（关注后，转到待取餐页面；未关注，弹关注页）" + order.getOrderid());
		sp.setText(sb.toString());

		sp.setUrl("https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http://www.meal-order.example/DI/wx/waitTake.html?getOrderId="
				+ order.getOrderid()
				+ "&response_type=code&scope=snsapi_userinfo&state=007#wechat_redirect");
		sp.setShareType(4);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onCancel(Platform platform, int action) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {

			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

			}
		});

		wechat.share(sp);
	}

	/**
	 * Handles only request 111 with RESULT_OK. It reads the picked contact's phone number and,
	 * when actionType is 1, opens GivenActivity with that number and the order kept in
	 * pickupDialog.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {
			if (resultCode == getActivity().RESULT_OK) {
				Uri uri = data.getData();
				Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);
				cursor.moveToFirst();
				shareNum = DeviceUtil.getPhoneNumber(getActivity(), cursor);

				// The cursor is closed by hand only below API level 14.
				if (Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}
				switch (actionType) {
				case 1:
					Intent intent = new Intent(getActivity(), GivenActivity.class);
					intent.putExtra("Order_list", pickupDialog.getOrder());
					intent.putExtra("shareNum", shareNum);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The scan button hands control to the host through the delegate's call.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button4:
			delegate.call();
			break;
		}
	}

	/**
	 * Does nothing without a signed-in user. Otherwise it first initialises the views if needed,
	 * which also requires the fragment's view to exist, then loads with the loading style shown.
	 */
	public void refreshIfLoggedIn() {
		if (UserSession.getUser() != null) {
			if (emptyView == null) {
				if ((getView() != null)) {
					initViews(getView());
					loadOrders(false);
				}
			} else {
				loadOrders(false);
			}
		}
	}
}
