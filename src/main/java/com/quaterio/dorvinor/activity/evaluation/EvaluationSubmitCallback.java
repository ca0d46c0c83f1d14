package com.quaterio.dorvinor.activity.evaluation;

import android.content.Intent;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to the rating: once the server has it, the rating is done and the scratch card it
 * earned opens in place of this screen; otherwise the server's message is shown and the user may
 * send it again.
 */
class EvaluationSubmitCallback extends NoopCallback<String> {
	private final EvaluationActivity activity;

	EvaluationSubmitCallback(EvaluationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.dismiss();
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		activity.submitted = true;
		ToastUtil.show("评价成功");
		Intent intent = new Intent(activity, EvalScratchActivity.class);
		intent.putExtra("orderid", activity.getIntent().getStringExtra("orderid"));
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
