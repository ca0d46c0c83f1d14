/*
 * Second step of changing the account: the user enters a new phone, asks for an SMS code, then
 * confirms the code, and each request's reply is handled by its own callback. The fragment is also
 * the Runnable that drives the resend countdown on a Handler, updating the send button once a
 * second while remainingSeconds is above zero. Send clicks are ignored during that time. A dropped
 * session sends the user to the login screen and closes this activity.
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
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dietinternet.R;

/**
 * 设置-修改帐号
 */
public class ChangeFragment02 extends BaseFragment implements Runnable {
    private Button confirmButton;
    private XEdittext phoneEdit;
    private EditText codeEdit;

    Button sendCodeButton;
    Handler handler;
    int totalSeconds = 60;
    /**
     * Seconds left before another code may be requested; zero or below means sending is allowed.
     */
    int remainingSeconds = 0;

    /**
     * 发送验证码
     */
    private void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (!DeviceUtil.isValidPhone(phone)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }

        // The same "3" is passed with the code check in verifyCode.
        HttpClient.execute(
                ApiRequests.sendSmsCode(phoneEdit.getText().toString().trim(), "3"),
                new SendCodeCallback(this)
        );
    }

    /**
     * 验证手机
     */
    private void verifyCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (!DeviceUtil.isValidPhone(phone)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }

        // Re-reads the phone at submit time and passes it to the callback along with the request.
        phone = phoneEdit.getText().toString().trim();
        getBaseActivity().loadingDialog.show();
        HttpClient.execute(
                ApiRequests.verifyPhoneCode(phone, codeEdit.getText().toString().trim(), "3"),
                new VerifyCodeCallback(this, phone));
    }

    @Override
    protected View createView() {
        return inflate(R.layout.fragment_change_02);
    }

    @Override
    protected void initViews() {
        confirmButton = (Button) findView(R.id.change_02_queding);
        sendCodeButton = (Button) findView(R.id.change_02_fasong);
        phoneEdit = (XEdittext) findView(R.id.change_02_shouji);
        codeEdit = (EditText) findView(R.id.change_02_yanzhengma);

        getBaseActivity().setTitleHtml("<font font color='#a7a7a7'>1.安全验证></font>  <font color='#f84846'>2.修改帐号</font>");
        handler = new Handler();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setupFocusListener(phoneEdit);
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    protected void onInitData() {
    }

    /**
     * 焦点更改监听
     *
     * @param editText 控件
     */
    @SuppressWarnings("WeakerAccess")
    public void setupFocusListener(final XEdittext editText) {
        editText.setOnFocusChangeListener(new Change02FocusListener(this, editText));
    }

    @Override
    public void onSessionExpired() {
        // After the base handling, the user is told to log in again, the login screen is opened
        // and this activity is closed.
        super.onSessionExpired();
        ToastUtil.show("请重新登录");
        LoginActivity.launch(getActivity());
        this.getActivity().finish();
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_02_queding:
                verifyCode();
                break;

            case R.id.change_02_fasong:
                // While the countdown runs, send clicks are ignored, so no second code is
                // requested.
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
            getBaseActivity().setTitleHtml("<font font color='#a7a7a7'>1.安全验证></font>  <font color='#f84846'>2.修改帐号</font>");
        }
    }

    @Override
    public void run() {
        // Each tick lowers the count before showing it. From 3, the button reads 2 and the tick is
        // reposted a second later. At 1, the count reaches 0, the button shows its resend text and
        // is enabled again, and no further tick is posted.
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
