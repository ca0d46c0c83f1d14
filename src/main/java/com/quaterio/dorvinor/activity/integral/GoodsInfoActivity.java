/*
 * Shows one points-mall item and exchanges it. initUi binds the views that initData then fills
 * from the goodItem extra, and initData also builds the confirm dialog whose confirm button calls
 * exchange. A tap on the exchange button either opens the phone credit page for a result or asks
 * for confirmation; both paths end in showExchanged, which sets the result, hides the button and
 * shows the tip.
 */
package com.quaterio.dorvinor.activity.integral;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.CouponItem;
import com.quaterio.chianc.model.CouponVO;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.dorvinor.dietinternet.R;

import java.io.Serializable;

/**
 * The page of a thing of the points mall's goods tab (the "goodItem" extra): name, price in
 * points and what it is. Exchanging phone credit ("3") goes on to the phone credit page (request
 * 22); goods in kind are exchanged here once the user confirms, and the points left are kept.
 * Once points were spent the page answers 23, as the phone credit page does, for the mall.
 */
public class GoodsInfoActivity extends BaseActivity {
	/**
	 * Compared with equals on this constant, so a null goodtype takes the goods-in-kind path.
	 */
	private static final String GOODTYPE_CALLS = "3";
	private static final int REQUEST_CALLS = 22;
	/**
	 * Code looked for from the phone credit page and also set by showExchanged, so the mall sees
	 * one code whichever way points were spent.
	 */
	private static final int RESULT_CALLS_DONE = 23;

	private CouponItem goodItem;
	private TextView nameText;
	private TextView pointText;
	private TextView detailText;
	private TextView tipText;
	private Button exchangeButton;
	private CityConfirmDialog confirmDialog;

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_goods_info);
		nameText = (TextView) findViewById(R.id.tv_good_name);
		pointText = (TextView) findViewById(R.id.tv_point);
		detailText = (TextView) findViewById(R.id.tv_detail);
		tipText = (TextView) findViewById(R.id.tv_tip);
		exchangeButton = (Button) findViewById(R.id.btn_exchange);
	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText(getResources().getString(R.string.goods_info));
	}

	@Override
	protected void initData() {
		goodItem = getIntent().getParcelableExtra("goodItem");
		// Without the item nothing can be shown or exchanged, so the page closes, and return keeps
		// the later lines off a null item.
		if (goodItem == null) {
			ToastUtil.show("兑换出现错误，请稍后再试");
			finish();
			return;
		}
		nameText.setText(goodItem.getName());
		pointText.setText(goodItem.getPointvalue());
		detailText.setText(goodItem.getDetail());
		confirmDialog = new CityConfirmDialog(this);
		confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		// Confirm closes the question first and only then starts the request.
		confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				exchange();
			}
		});
	}

	@Override
	protected void initListener() {
		exchangeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_exchange) {
			// Example: goodtype "3" opens the phone credit form with the item as the Serializable
			// extra "call_model"; any other value asks for confirmation here.
			if (GOODTYPE_CALLS.equals(goodItem.getGoodtype())) {
				Intent intent = new Intent(this, ExchangeCallsActivity.class);
				intent.putExtra("call_model", (Serializable) goodItem);
				startActivityForResult(intent, REQUEST_CALLS);
			} else {
				confirmDialog.setMessage("确认" + goodItem.getPoint() + "积分兑换" + goodItem.getName() + "？");
				confirmDialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other pair, such as a cancelled form, leaves the page unchanged.
		if (requestCode == REQUEST_CALLS && resultCode == RESULT_CALLS_DONE) {
			showExchanged();
		}
	}

	private void exchange() {
		loadingDialog.show();
		HttpClient.send(ApiRequests.exchange(goodItem.getId(), goodItem.getGoodtype(), null, null, null, null, null, null),
				new NoopCallback<String>() {
					@Override
					public void success(String data, boolean isNormal) {
						loadingDialog.dismiss();
						if (!isNormal) {
							ToastUtil.show(ResponseVO.parse(data).getMsg());
							return;
						}
						// The answer is read as CouponVO only for its points, which become the
						// session's remaining points.
						UserSession.setIntegral(JSON.parseObject(data, CouponVO.class).getPoints());
						ToastUtil.show("兑换成功");
						showExchanged();
					}

					@Override
					public void onFailure(int code, String msg, Throwable t) {
						loadingDialog.dismiss();
						ToastUtil.show("网络连接失败，请稍后再试");
					}
				});
	}

	private void showExchanged() {
		// Setting the result now means the mall learns of the exchange even if the user later
		// leaves with back; hiding the button keeps this page from exchanging the item again.
		setResult(RESULT_CALLS_DONE);
		exchangeButton.setVisibility(View.GONE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setText("兑换成功，可在兑换记录中查看");
	}
}
