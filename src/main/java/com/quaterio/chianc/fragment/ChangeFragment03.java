/*
 * Resets the password by phone: the user enters the phone, requests an SMS code with purpose "2",
 * then submits the code with a new password of 6 to 16 characters. Both buttons log an analytics
 * event before acting. Each request's reply goes to its own callback, and the reset callback also
 * receives the phone and new password. The fragment is its own countdown Runnable on a Handler,
 * and a positive remainingSeconds blocks further code requests until it reaches zero.
 */
package com.quaterio.chianc.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseFragment;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.view.XEdittext;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

/*
 * 设置-修改密码
 */
public class ChangeFragment03 extends BaseFragment implements Runnable {
    Button confirmButton;
    private XEdittext phoneEdit;
    private EditText codeEdit;
    private EditText newPasswordEdit;

    Button sendCodeButton;
    Handler handler;
    int totalSeconds = 60;
    int remainingSeconds = 0;

    /**
     * 发送验证码
     */
    private void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        // The request is rejected when either check fails.
        if (!DeviceUtil.isValidPhone(phone) || phoneEdit.getText().toString().length() != 11) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }

        // The untrimmed text is sent here, while the reset request later sends the trimmed phone;
        // because of the length check above, an 11-digit number with a leading space has length 12
        // and is rejected before this point.
        HttpClient.execute(ApiRequests.sendSmsCode(phoneEdit.getText().toString(), "2"), new ResetSendCodeCallback(this));
    }

    /**
     * 重设密码
     */
    private void submitReset() {
        String phone = phoneEdit.getText().toString().trim();
        if (!DeviceUtil.isValidPhone(phone)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }

        // The length check runs on the trimmed text, the same value that is sent, against the
        // 6 to 16 limit.
        if (newPasswordEdit.getText().toString().trim().length() < 6 || newPasswordEdit.getText().toString().trim().length() > 16) {
            ToastUtil.show("请输入6-16位密码");
            return;
        }

        // The phone is re-read trimmed and passed both to the request and to the callback.
        phone = phoneEdit.getText().toString().trim();
        // The password is trimmed before it is sent, as in the length check above.
        String newPassword = newPasswordEdit.getText().toString().trim();
        String verifyCode = codeEdit.getText().toString().trim();

        // The host activity's loading dialog is shown while the reset request is pending.
        getBaseActivity().loadingDialog.show();
        HttpClient.execute(
                ApiRequests.resetPassword(phone, newPassword, verifyCode),
                new ResetPasswordCallback(this, phone, newPassword));
    }

    @Override
    protected View createView() {
        return inflate(R.layout.fragment_change_03);
    }

    @Override
    protected void initViews() {
        confirmButton = (Button) findView(R.id.change_03_queding);
        sendCodeButton = (Button) findView(R.id.change_03_fasong);
        phoneEdit = (XEdittext) findView(R.id.change_03_shouji);
        codeEdit = (EditText) findView(R.id.change_03_yanzhengma);
        newPasswordEdit = (EditText) findView(R.id.change_03_xinmima);

        // Called directly so the title is set on first display, when the hidden-state callback
        // does not fire.
        onHiddenChanged(false);
        getBaseActivity().setBackButtonVisible(true);
        handler = new Handler();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        setupFocusListener(phoneEdit);
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    protected void onInitData() {
    }

    /**
     * 更改焦点监听
     *
     * @param editText 控件
     */
    @SuppressWarnings("WeakerAccess")
    public void setupFocusListener(final XEdittext editText) {
        editText.setOnFocusChangeListener(new Change03FocusListener(this, editText));
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_03_queding:

                // Each button logs its own analytics event id before its action, even when
                // validation or the countdown then blocks that action.
                MobclickAgent.onEvent(this.getActivity(), "36");
                submitReset();
                break;
            case R.id.change_03_fasong:
                MobclickAgent.onEvent(this.getActivity(), "35");
                if (remainingSeconds < 1) {
                    sendCode();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any pending countdown is removed and reset, so a recreated view can send a code again.
        handler.removeCallbacks(this);
        remainingSeconds = 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getBaseActivity().setTitleHtml("<font color='#f84846'> </font> <font> </font>");
        }
    }

    @Override
    public void run() {
        // Same countdown as the account-change step: the count drops before it is shown, and the
        // tick is reposted each second until it falls below 1. The button is then re-enabled with
        // its resend text.
        remainingSeconds--;
        sendCodeButton.setText(String.format("%s秒后重发", remainingSeconds));
        if (remainingSeconds < 1) {
            handler.removeCallbacks(this);
            sendCodeButton.setText(String.format("点击重发", ""));
            sendCodeButton.setEnabled(true);
        } else {
            handler.postDelayed(this, 1000L);
        }
    }
}
