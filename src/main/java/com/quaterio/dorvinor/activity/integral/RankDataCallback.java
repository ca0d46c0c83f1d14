package com.quaterio.dorvinor.activity.integral;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.utils.QrCodeUtil;
import com.quaterio.chianc.utils.StringUtils;

/**
 * The rank to share: the user's points, the friends' points, the city and the share of its users
 * the user is ahead of, with the invite's QR code, are shown on the grade card; a picture of the
 * card is what the share dialog then offers to share.
 */
class RankDataCallback extends NoopCallback<String> {
	private static final int QR_SIZE = 240;

	private final IntegralActivity activity;

	RankDataCallback(IntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.dismiss();
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		JSONObject rank = JSON.parseObject(data);
		activity.pointText.setText(rank.getString("points"));
		activity.friendPointText.setText(rank.getString("friendpoint"));
		activity.cityNameText.setText(rank.getString("cityname"));
		activity.percentageText.setText(rank.getString("percentage") + "%");
		if (activity.shareInfo != null && !StringUtils.isEmpty(activity.shareInfo.getUrl())) {
			Bitmap qr = QrCodeUtil.createQrCode(activity.shareInfo.getUrl(), QR_SIZE, QR_SIZE, -1, null);
			if (qr != null) {
				activity.qrImage.setImageBitmap(qr);
			}
		}
		activity.rankLayout.setVisibility(View.VISIBLE);
		if (activity.gradeShowLayout != null) {
			activity.gradeShowLayout.setVisibility(View.VISIBLE);
		}
		activity.showShareDialog(activity.captureView(activity.gradeLayout));
		activity.shareDialog.show();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
