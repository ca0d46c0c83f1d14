package com.quaterio.chianc.fragment;

import android.os.Handler;
import android.widget.Button;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to a code request of ChangeFragment02 or RegistFragment: once the code is sent,
 * the send button waits out the form's countdown (the form's run ticks each second).
 */
class SendCodeCallback extends NoopCallback<String> {
	private ChangeFragment02 changeFragment;
	private RegistFragment registFragment;

	SendCodeCallback(ChangeFragment02 fragment) {
		this.changeFragment = fragment;
	}

	SendCodeCallback(RegistFragment fragment) {
		this.registFragment = fragment;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		ToastUtil.show("验证码已发送");
		if (changeFragment != null && changeFragment.isAdded()) {
			changeFragment.remainingSeconds = changeFragment.totalSeconds;
			startCountdown(changeFragment.sendCodeButton, changeFragment.handler, changeFragment);
		} else if (registFragment != null && registFragment.isAdded()) {
			registFragment.remainingSeconds = registFragment.countdownSeconds;
			startCountdown(registFragment.codeButton, registFragment.handler, registFragment);
		}
	}

	private void startCountdown(Button button, Handler handler, Runnable tick) {
		button.setEnabled(false);
		handler.post(tick);
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
