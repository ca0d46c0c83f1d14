package com.quaterio.dorvinor.activity;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.dorvinor.dietinternet.R;

/**
 * The order's detail for Qucanerweima (and Qucanerweima2): its pickup code is drawn as the QR the locker reads. An
 * order no longer to take has no code, which is told instead.
 */
class LoadOrderCallback extends NoopCallback<String> {
	private final BaseActivity activity;
	private final ImageView imageView;

	LoadOrderCallback(Qucanerweima activity) {
		this(activity, activity.imageView);
	}

	LoadOrderCallback(BaseActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.dismiss();
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		String qrcode = JSON.parseObject(data).getString("qrcode");
		if (StringUtils.isEmpty(qrcode)) {
			ToastUtil.show("该订单已不能取餐");
			return;
		}
		DeviceUtil.createQrCode(imageView, qrcode,
				BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_app), 400, 400);
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
