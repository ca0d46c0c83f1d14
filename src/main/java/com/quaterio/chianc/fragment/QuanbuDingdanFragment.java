/*
 * Shows the user's full order list in a pull-to-refresh list and lets the user act on each order.
 * loadOrders fetches the list, and logLifecycle caches the JSON and refills the orders list.
 * OrderAdapter renders each Order with a nested DishAdapter for its dishes. Row buttons open
 * confirm dialogs whose confirm step calls revokeOrder, deleteOrder or the resale request. A
 * successful revoke flows into updateOrderStatus, which patches the in-memory order and rewrites
 * the cached list JSON. initViews must run before loadOrders or the update methods, since they use
 * stateView, listView and orderAdapter, and onCreateView creates the loadingDialog that the
 * resale, revoke and delete requests show.
 */
package com.quaterio.chianc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quaterio.android.common.view.adapter.BaseListAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.app.ApiUrls;
import com.quaterio.chianc.app.AppCache;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseFg;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.RequestCallback;
import com.quaterio.chianc.base.ResultUtil;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.OrderListResponse;
import com.quaterio.chianc.model.OrderListResponse.Order;
import com.quaterio.chianc.model.OrderListResponse.Order.Dish;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.EmptyView;
import com.quaterio.chianc.view.ExpandedListView;
import com.quaterio.chianc.view.XListView;
import com.quaterio.chianc.view.dialog.AppealDialog;
import com.quaterio.chianc.view.dialog.ConfirmDialog;
import com.quaterio.chianc.view.dialog.DialogFactory;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.quaterio.chianc.view.dialog.RevokeDialog;
import com.quaterio.dorvinor.activity.evaluation.EvaluationActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.quaterio.dorvinor.activity.YouhuijuanActivity;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class QuanbuDingdanFragment extends BaseFg{

	XListView listView;
	EmptyView stateView;
	private OrderAdapter orderAdapter;
	/**
	 * Handed to OrderAdapter at construction; logLifecycle clears and refills this same list in
	 * place and then notifies the adapter.
	 */
	private List<Order> orders = new ArrayList<Order>();
	private RelativeLayout emptyLayout;
	/**
	 * Created in onCreateView; shown before each resale, revoke and delete request and dismissed
	 * in both the success and failure callbacks.
	 */
	public LoadingDialog loadingDialog;
	/**
	 * Dialog references are kept as fields so updateOrderStatus, closeRevokeDialog and
	 * markAppealed can reach the dialog that is open.
	 */
	ConfirmDialog resultDialog;
	AppealDialog appealDialog;
	RevokeDialog revokeDialog;



	/**
	 * Binds one Order to a row: badges, action buttons whose visibility follows the order's string
	 * flags, appeal state, pickup window, status label, meal-type color and the dish sub-list.
	 */
	class OrderAdapter extends BaseListAdapter<Order>{
		/**
		 * dishes and dishList are overwritten on every bind, so they only describe the row
		 * currently being converted.
		 */
		private List<Dish> dishes = new ArrayList<Dish>();
		private ExpandedListView dishList;


		public OrderAdapter(Context context) {
			super(context, R.layout.item_quanbudingdan, orders);
		}

		@Override
		protected void convert(ViewHolder holder, final Order order, int position) {
			int colorId = R.color.order_lunch;
			String type2 = null;
			dishList = (ExpandedListView) holder.getView(R.id.item_quanbudingdan);


			final TextView address = (TextView) holder.getView(R.id.item_quanbudingdan_dizhi);
			address.setText(order.getTermname() + "-" +order.getRemark());
			address.setTag(R.id.all_order_meal_type,order.getMealtype());

			ImageView picRes = (ImageView) holder.getView(R.id.item_quanbudingdan_isresale);
			ImageView picSeckill = (ImageView) holder.getView(R.id.item_quanbudingdan_isseckill);
			// When the order is a resale, picRes is shown and picSeckill is hidden.
			if("1".equals(order.getIsresale())){

				picRes.setVisibility(View.VISIBLE);
				picSeckill.setVisibility(View.GONE);
			}else{
				picRes.setVisibility(View.GONE);
				// The seckill badge is only considered when the order is not a resale, so the
				// resale badge wins when both flags are "1".
				if("1".equals(order.getIsseckill())){
					picSeckill.setVisibility(View.VISIBLE);
				}else{
					picSeckill.setVisibility(View.GONE);
				}
				
			}
			picRes.setTag(order.getIsresale());

			//撤销按钮
			final Button withdraw = (Button) holder.getView(R.id.item_quanbudingdan_btn_revoke);
			if ("1".equals(order.getCanrevoke())){
				withdraw.setVisibility(View.VISIBLE);
			} else {
				withdraw.setVisibility(View.GONE);
			}
			withdraw.setTag(order.getOrderid());
			withdraw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Confirming goes through showDialog, whose right button picks deleteOrder or
					// revokeOrder(orderId, "0") by its own text.
					showDialog("取消", "确定", "撤销后，冠额将退还会员账户",order.getOrderid());
				}
			});

			final Button cancel = (Button) holder.getView(R.id.item_quanbudingdan_btn_cancel_resale);
			cancel.setTag(order.getOrderid());
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes "0", so the confirm step calls revokeOrder with "0" and the
					// cancel-order URL rather than the revoke URL.
					showCancelConfirm((String)v.getTag(), "0");
				}
			});
			// Shown only for status "0" together with isresale "1"; for example, status "1" with
			// isresale "1" hides it.
			if ("0".equals(order.getStatus()) && "1".equals(order.getIsresale())){
				cancel.setVisibility(View.VISIBLE);
			} else {
				cancel.setVisibility(View.GONE);
			}

			final Button resale = (Button) holder.getView(R.id.item_quanbudingdan_btn_resale);
			// The whole Order is the tag, so the click handler reads the id from the order most
			// recently bound to this button.
			resale.setTag(order);
			if ("1".equals(order.getCanresale())){
				resale.setVisibility(View.VISIBLE);
			} else {
				resale.setVisibility(View.GONE);
			}
			resale.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Order resaleOrder = (Order)v.getTag();
					String resaleUrl = ApiUrls.resaleOrderUrl(resaleOrder.getOrderid());
					loadingDialog.showLoading();
					HttpClient.request(resaleUrl, new RequestCallback(getActivity()) {

						@Override
						public void onFailure(Context context, String msg) {
							loadingDialog.dismiss();
							ToastUtil.show(msg);
						}

						@Override
						public void onSuccess(String s) {
							com.alibaba.fastjson.JSONObject o = JSON.parseObject(s, com.alibaba.fastjson.JSONObject.class);
							loadingDialog.dismiss();
							// iRet 1 is treated as success; any other value shows the server's
							// sDesc text.
							int iRet = o.getInteger("iRet");
							if (iRet == 1) {
								// The local Order is changed to match the new state (not
								// resalable, now resale) and the adapter is notified, so the next
								// bind hides this button and shows the resale badge without
								// reloading.
								resale.setVisibility(View.GONE);
								order.setCanresale("0");
								order.setIsresale("1");
								picRes.setVisibility(View.VISIBLE);
								orderAdapter.notifyDataSetChanged();
								ToastUtil.show("转让订单成功");
							} else {
								ToastUtil.show(o.getString("sDesc"));
							}

						}
					});
				}
			});

			final Button complain = (Button) holder.getView(R.id.item_quanbudingdan_btn_complain);
			// Always visible; the switch below sets its text, color and whether it reacts to
			// clicks.
			complain.setVisibility(View.VISIBLE);
			complain.setTag(order.getOrderid());
			complain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stored in the field so markAppealed can dismiss it once the appeal is
					// recorded.
					appealDialog = AppealDialog.newInstance((String)v.getTag());
					appealDialog.show(getFragmentManager(), "complain");
				}
			});
			switch(order.getIsappeal()){
			case 0:
				complain.setText(getResources().getString(R.string.unappeal));
				complain.setTextColor(getResources().getColor(R.color.red));
				complain.setClickable(true);
				break;
			case 1:
				complain.setText(getResources().getString(R.string.appealed));
				complain.setTextColor(getResources().getColor(R.color.gray_9e));
				complain.setClickable(false);
				break;
			// Any other isappeal value leaves the text, color and clickability the view already
			// had.
			default:
				break;
			}

			final Button cancel_order = (Button) holder.getView(R.id.btn_cancel_order);
			cancel_order.setTag(R.id.all_order_id,order.getOrderid());
			cancel_order.setTag(R.id.all_order_is_resale,order.getIsresale());
			cancel_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// An empty resale flag counts as 0. For example, "1" parses to 1, and the
					// delete is refused with a toast before any dialog opens.
					int is_resalel = StringUtils.isEmpty((String)view.getTag(R.id.all_order_is_resale))?0:Integer.parseInt((String)view.getTag(R.id.all_order_is_resale));
					if(is_resalel>0){
						ToastUtil.show("转让的订单暂时不能删除");
						return;
					}

					showDialog("取消","确定","您确定要删除该订单？",(String)view.getTag(R.id.all_order_id));

				}
			});


			// Delete is offered only for status "1".
			if("1".equals(order.getStatus())){
				cancel_order.setVisibility(View.VISIBLE);
			}else{
				cancel_order.setVisibility(View.GONE);
			}
			final  RelativeLayout ry_evaluation=(RelativeLayout) holder.getView(R.id.ry_evaluation);
			Button btn_evaluation = (Button) holder.getView(R.id.btn_evaluation);
			btn_evaluation.setTag(R.id.all_order_id,order.getOrderid());
			btn_evaluation.setTag(R.id.all_order_food,order.getDetail_list());
			btn_evaluation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String order_id = (String)view.getTag(R.id.all_order_id);
					Intent intent =new Intent(getActivity(), EvaluationActivity.class);
					intent.putExtra(EvaluationActivity.EXTRA_ORDER_ID,order_id);
					// The second extra is the Order captured by this bind, not a value read from
					// the view's tags.
					intent.putExtra(EvaluationActivity.EXTRA_ORDER_AB,order);
					startActivity(intent);
				}
			});
			// The evaluation entry appears only for status "4" with scored "1".
			if("4".equals(order.getStatus()) && "1".equals(order.getScored())){
				ry_evaluation.setVisibility(View.VISIBLE);
			}else {
				ry_evaluation.setVisibility(View.GONE);
			}

			LinearLayout linear=(LinearLayout) holder.getView(R.id.linear);
			linear.setVisibility(View.VISIBLE);

			// This id comes from the photopicker library's R class, not the app's.
			TextView tx_total=(TextView) holder.getView(me.iwf.photopicker.R.id.text);
			tx_total.setText("共计:"+order.getPrice()+"元");

			TextView item_quanbudingdan_dingdanhao = (TextView) holder.getView(R.id.item_quanbudingdan_dingdanhao);
			TextView item_quanbudingdan_shijianduan = (TextView) holder.getView(R.id.item_quanbudingdan_shijianduan);
			String beginTime, endTime;


			// The pickup window comes from the cached MealTime for this meal type. If that is
			// missing or either end is empty, the terminal begin and end values from the cached
			// config are used, when a config exists.
			MealTime mealTime = AppCache.getMealTime(order.getMealtype());
			if (null != mealTime){
				beginTime = mealTime.getTakebegin();
				endTime = mealTime.getTakeend();
			} else {
				beginTime = null;
				endTime = null;
			}

            if ((StringUtils.isEmpty(beginTime) || StringUtils.isEmpty(endTime)) && AppCache.getConfig() != null) {
                beginTime = AppCache.getConfig().getValue(ConfigKeys.TERMINAL_BEGIN);
                endTime = AppCache.getConfig().getValue(ConfigKeys.TERMINAL_END);
            }

			item_quanbudingdan_shijianduan.setText(order.getOrderdate()+"  "+beginTime+"-"+endTime);
			item_quanbudingdan_dingdanhao.setText(order.getOrderid());

			ImageView item_quanbudingdan_zhuangtai = (ImageView) holder.getView(R.id.item_quanbudingdan_zhuangtai);
			String type1 = null;
			// status must be a decimal integer string, or parseInt throws. Each code picks a label
			// and a tag on the status icon, and several codes share tags: 1 and 7 tag "1", 2 and 3
			// tag "2", and 4 tags "7". Only 0, 1 and 7 also store the Order on the address view,
			// and unknown codes leave the label null.
			switch(Integer.parseInt(order.getStatus())){
				case 0: address.setTag(R.id.all_order_item, order);type1 = "转让中";item_quanbudingdan_zhuangtai.setTag("0");break;
				case 1: address.setTag(R.id.all_order_item, order);type1 = "未付款";item_quanbudingdan_zhuangtai.setTag("1");break;
				case 7: address.setTag(R.id.all_order_item, order);type1 = "待处理";item_quanbudingdan_zhuangtai.setTag("1");break;
				case 2: type1 = "已付款";item_quanbudingdan_zhuangtai.setTag("2");break;
				case 3: type1 = "已付款";item_quanbudingdan_zhuangtai.setTag("2");break;
				case 4: type1 = "已完成";item_quanbudingdan_zhuangtai.setTag("7");break;
				case 5: type1 = "已过期";item_quanbudingdan_zhuangtai.setTag("6");break;
				case 6: type1 = "已取消";item_quanbudingdan_zhuangtai.setTag("3");break;
				case 8: type1 = "已转让";item_quanbudingdan_zhuangtai.setTag("8");break;
				default: break;
			}

			// Meal types 01 to 04 each pick a label and a background color; for example, "03"
			// gives the afternoon color. An unknown non-empty code keeps the lunch color but
			// leaves the label null, while an empty code shows the lunch label.
			if(!StringUtils.isEmpty(order.getMealtype())) {
				switch (order.getMealtype()) {
					case "01":
						type2 = "早餐";
						colorId = R.color.order_breakfast;
						break;
					case "02":
						type2 = "午餐";
						colorId = R.color.order_lunch;
						break;
					case "03":
						type2 = "下午茶";
						colorId = R.color.order_afternoon;
						break;
					case "04":
						type2 = "晚餐";
						colorId = R.color.order_dinner;
						break;
					default:
						colorId = R.color.order_lunch;
						break;
				}
			}else{
				type2 = "午餐";
			}
			LinearLayout status = (LinearLayout) holder.getView(R.id.ly_status);
			TextView  tv_meal_type=(TextView) holder.getView(R.id.tv_meal_type);
			TextView  tv_order_status=(TextView) holder.getView(R.id.tv_order_status);
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(colorId);
			tv_order_status.setText(type1);
			tv_meal_type.setText(type2+"订单");


			// dishes must be set before the DishAdapter is built, because its constructor passes
			// the current dishes to BaseListAdapter; a new adapter is created on every bind.
			dishes = order.getDetail_list();
			dishAdapter = new DishAdapter(getActivity());
			dishList.setAdapter(dishAdapter);


			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
				}
			});
		}


		/**
		 * Renders one Dish as its picture (with a default placeholder), its name, and its count
		 * followed by a portion suffix.
		 */
		private class DishAdapter extends BaseListAdapter<Dish>{
			public DishAdapter(Context context){
				super(context, R.layout.item_quanbudingdan_item, dishes);
			}
			@Override
			protected void convert(ViewHolder holder, Dish dish,int position) {
				com.quaterio.chianc.utils.ImageLoader3.display((ImageView) holder.getView(R.id.iv_item), dish.getPicture(), R.drawable.default_food);
				TextView dishName = (TextView) holder.getView(R.id.item_qbdc_item_name);
				dishName.setText(dish.getTcname());

				TextView dishCount = (TextView) holder.getView(R.id.item_qbdc_item_fenshu);
				dishCount.setText(dish.getCnt() + "份");
			}

		}
		private DishAdapter dishAdapter;
	}

	/**
	 * Does nothing for an empty order id. is_resale "1" revokes through revokeOrderUrl, and "0"
	 * cancels through cancelOrderUrl using the id stored on the confirm button; any other value
	 * only dismisses the dialog.
	 */
	private void showCancelConfirm(final String orderid, final String is_resale){
		if(!StringUtils.isEmpty(orderid)) {
			final ConfirmDialog dialog = new ConfirmDialog(getActivity());
			dialog.initContentStyle();
			dialog.contentView.setVisibility(View.VISIBLE);
			dialog.contentView.setText("您确定要取消订单？");
			dialog.messageView.setVisibility(View.GONE);
			dialog.rightButton.setText("确定");
			dialog.rightButton.setTag(orderid);
			dialog.leftButton.setText("取消");
			dialog.leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(is_resale)){//已转让订单的撤销操作
						revokeOrder(orderid, is_resale);
					}else if ("0".equals(is_resale)){//转让订单的取消转让操作					
						revokeOrder((String)v.getTag(), is_resale);
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/** 确认对话框，确认按钮以订单号为标签 */
	final void showDialog(String left_btn, String right_btn, String content,final String order_id)
	{
		final ConfirmDialog dialog = new ConfirmDialog(getActivity());
		dialog.initContentStyle();
		dialog.contentView.setVisibility(View.VISIBLE);
		dialog.contentView.setText(content);
		dialog.messageView.setVisibility(View.GONE);
		dialog.rightButton.setText(right_btn);
		dialog.rightButton.setTag(order_id);
		dialog.leftButton.setText(left_btn);
		dialog.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The branch is chosen by the confirm button's current text, not by the caller:
				// the delete label calls deleteOrder, and any other text calls
				// revokeOrder(order_id, "0").
				if ("删除".equals(((Button)view).getText())){
					deleteOrder(order_id);
				}else {
					revokeOrder(order_id,"0");
				}

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 	取消转让活动或撤销订单
	 */
	final void revokeOrder(String orderId, String isResaleOrder){
		// The loading dialog is dismissed by both onSuccess and onFailure.
		loadingDialog.showLoading();
		String revokeUrl;
		// "1" logs event 55 and uses the revoke URL; any other value, null included, logs 43 and
		// uses the cancel URL.
		if (("1").equals(isResaleOrder)){
			MobclickAgent.onEvent(getActivity(), "55");//事件统计
			revokeUrl = ApiUrls.revokeOrderUrl(orderId);
		}else{
			MobclickAgent.onEvent(activity,"43");//事件统计
			revokeUrl = ApiUrls.cancelOrderUrl(orderId);
		}

		HttpClient.request(revokeUrl, new RequestCallback(getActivity()) {
			@Override
			public void onFailure(Context context, String msg) {
				loadingDialog.dismiss();
				ToastUtil.show(msg);
			}

			@Override
			public void onSuccess(String s) {
				com.alibaba.fastjson.JSONObject o = JSON.parseObject(s, com.alibaba.fastjson.JSONObject.class);
				loadingDialog.dismiss();
				int iRet = o.getInteger("iRet");
				if (iRet == 1) {
					// Both URL choices end here, marking the order as revoked through
					// updateOrderStatus with 1, which sets status "6" and rewrites the cached
					// list.
					updateOrderStatus(orderId, 1);
				} else {
					ToastUtil.show(o.getString("sDesc"));
				}
				
			}
		});
	}

    /** 删除订单
     */
    final void deleteOrder(String orderId){
        // Success only shows a toast; orders and the cached list JSON keep the order until the
        // next loadOrders.
        loadingDialog.showLoading();
        String delete = ApiUrls.deleteOrderUrl(orderId);
        HttpClient.request(delete, new RequestCallback(this.getActivity()) {
            @Override
            public void onFailure(Context context, String msg) {
                loadingDialog.dismiss();
                ToastUtil.show(msg);
            }
            @Override
            public void onSuccess(String s) {
                loadingDialog.dismiss();
                com.alibaba.fastjson.JSONObject o = JSON.parseObject(s, com.alibaba.fastjson.JSONObject.class);
                int iRet = o.getInteger("iRet");
                if (iRet == 1) {
                    ToastUtil.show("删除订单成功");
                } else {
                    ToastUtil.show(o.getString("sDesc"));
                }
            }
        });
    }

	/**
	 * Built once and reused, so later calls only reset title visibility and message before
	 * showing. The right button casts the host to MainActivity to close its left menu before
	 * opening YouhuijuanActivity.
	 */
	private void showRefundSuccessDialog(){
		if (null == resultDialog){
			resultDialog = new ConfirmDialog(getActivity());
			resultDialog.leftButton.setText("好的");
			resultDialog.rightButton.setText("去钱包");
			resultDialog.leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resultDialog.dismiss();
				}
			});
			resultDialog.rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resultDialog.dismiss();
					Intent intent = new Intent(getActivity(), YouhuijuanActivity.class);
					((MainActivity) getActivity()).closeLeftMenu();
					startActivity(intent);
				}
			});
		}
		resultDialog.titleView.setVisibility(View.GONE);
		resultDialog.titleView.setGravity(Gravity.CENTER);
		resultDialog.messageView.setText("取消订单成功，订单费用已返还到地膳钱包。");
		resultDialog.show();
	}

	/**
	 * Does nothing once the fragment is detached. Success caches the raw JSON, replaces orders
	 * with the response list, shows the list and passes a non-empty needscore to the MainActivity
	 * host. Failure clears the cached order JSON through setOrderJson and shows the empty layout.
	 */
	public void logLifecycle(String receivedData)
	{
		if(!isDetached()){
			OrderListResponse response = JSON.parseObject(receivedData, OrderListResponse.class);
			if(ResultUtil.isSuccess(response)){
				AppCache.setOrderListJson(receivedData);
				orders.clear();
				emptyLayout.setVisibility(View.GONE);
				orders.addAll(response.getOrder_list());
				listView.setVisibility(View.VISIBLE);
				if(!StringUtils.isEmpty(response.getNeedscore())){
					((MainActivity)getActivity()).setNeedScore(response.getNeedscore());
				}
			}else{
				AppCache.setOrderJson(null);
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			// orderAdapter stays null until initViews has run.
			if(orderAdapter != null){
				orderAdapter.notifyDataSetChanged();
			}
		}
	}

	public void updateOrderStatus(String orderId, int isRevoke)
	{
        // Needs orderAdapter from initViews. Only the first order with a matching id is changed.
        // isRevoke 1 marks it revoked, not revocable, not resalable and status "6"; any other
        // value only refreshes the list.
        List<Order> orderList = orderAdapter.getData();
        for (int i = 0; i < orderList.size(); i++) {
            if (orderId.equals(orderList.get(i).getOrderid())) {
                if (1 == isRevoke){
                    orderAdapter.getData().get(i).setIsrevoke(isRevoke);
                    orderAdapter.getData().get(i).setCanrevoke("0");//不可再次撤销已撤销的订单
					orderAdapter.getData().get(i).setCanresale("0");//不可再次转让
					orderAdapter.getData().get(i).setStatus("6");//更改为已取消状态
                }
				orderAdapter.notifyDataSetChanged();
				// The refund dialog follows only when a revoke dialog was showing and isRevoke is
				// 1.
				if(null!=revokeDialog&&revokeDialog.isVisible()){
					revokeDialog.dismiss();
					revokeDialog = null;

					if (1 == isRevoke){
						showRefundSuccessDialog();
					}

				}
                break;
            }
        }

		// Keeps the cache in step with the patched orders: the cached response is reparsed, its
		// order list is replaced by the adapter data and it is written back. An empty cache stays
		// empty.
		String listJson = AppCache.getOrderListJson();
		if (!StringUtils.isEmpty(listJson)) {
			OrderListResponse response = JSON.parseObject(listJson, OrderListResponse.class);
			response.setOrder_list(orderAdapter.getData());
			listJson = JSON.toJSONString(response);
			AppCache.setOrderListJson(listJson);
		}
	}

	/**
	 * Re-enables the revoke action on a visible revoke dialog; does nothing when none is showing.
	 */
	public void closeRevokeDialog(){
		if(null!=revokeDialog&&revokeDialog.isVisible()){
			revokeDialog.enableRevoke();
		}
	}

	/**
	 * Marks the first order with this id as appealed, which the adapter renders as the gray,
	 * unclickable button, then dismisses the appeal dialog if it is showing.
	 */
	public void markAppealed(String orderId) {
		List<Order> orderList = orderAdapter.getData();
		for (int i = 0; i < orderList.size(); i++) {
			if (orderId.equals(orderList.get(i).getOrderid())) {
				orderAdapter.getData().get(i).setIsappeal(1);
				orderAdapter.notifyDataSetChanged();

				if(null!=appealDialog&&appealDialog.isVisible()){
					appealDialog.dismiss();
					appealDialog = null;
				}

				break;
			}
		}
	}

	/**
	 * Acts only when a user is cached. A null stateView means initViews has not run; it is run
	 * here when the fragment's view exists, and otherwise nothing loads.
	 */
	public void refreshIfLoggedIn()
	{
		if(AppCache.getUser() != null){
			if(stateView == null){
				if(getView() != null){
					initViews(getView());
					loadOrders(false);
				}
			}else{
				loadOrders(false);
			}
		}
	}

	/**
	 * refresh true is the pull-to-refresh path and ends the list's refresh spinner. false shows
	 * the loading state in stateView and sets it back to normal when the request ends, on success
	 * or failure.
	 */
	public void loadOrders(boolean refresh)
	{
		if(!refresh){
			stateView.setStyle(EmptyView.EmptyStyle.EmptyStyle_LOADING);
		}
		HttpClient.request(ApiUrls.orderListUrl(), new RequestCallback(getActivity()) {
			@Override
			public void onFailure(Context context, String msg) {
				if(refresh){
					listView.stopRefresh();
				}else{
					stateView.setStyle(EmptyView.EmptyStyle.EmptyStyle_NORMAL);
				}
				ToastUtil.show(msg);
			}

			@Override
			public void onSuccess(String s) {
				if(refresh){
					listView.stopRefresh();
				}else{
					stateView.setStyle(EmptyView.EmptyStyle.EmptyStyle_NORMAL);
				}
				logLifecycle(s);
				// logLifecycle already caches on success. This second write caches only successful
				// responses too, also when the fragment is detached.
				if (ResultUtil.isSuccess(ResponseVO.parse(s))) {
					AppCache.setOrderListJson(s);
				}
			}

		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the views are bound later in onViewCreated.
		View view = inflater.inflate(R.layout.activity_quanbudingdan, null);
		
		// Created here so it exists before any row action can start a request.
		loadingDialog = DialogFactory.createLoadingDialog(getActivity());
		
		return view;
	}


	@Override
	public void onResume()
	{
		super.onResume();

	}
	
	protected void initViews(final View view)
	{
		listView = (XListView) view.findViewById(R.id.quanbudingdan_listview);

		// Retry reloads with the full loading state rather than the pull-to-refresh path.
		stateView = new EmptyView(view,listView);
		stateView.setOnRetryListener(new EmptyView.OnRetryListener() {

			@Override
			public void onRetry(View v, EmptyView.EmptyStyle style) {
				loadOrders(false);
			}
		});
		stateView.setStyle(EmptyView.EmptyStyle.EmptyStyle_NORMAL);
		listView.setPullRefreshEnable(true);

		
		// The adapter is built over orders, which logLifecycle refills.
		orderAdapter = new OrderAdapter(getActivity());
		listView.setAdapter(orderAdapter);
		emptyLayout = (RelativeLayout)view.findViewById(R.id.relat);
		initListener();


	}
	protected void initListener() {
		listView.setXListViewListener(new XListView.RefreshListener() {

			@Override
			public void onRefresh() {
				loadOrders(true);
			}
			
			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Sets stateView, which refreshIfLoggedIn checks so it does not initialize the views a
		// second time.
		initViews(view);
	}
}
