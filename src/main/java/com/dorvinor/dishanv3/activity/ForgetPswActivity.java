/*
 * Password-reset screen: the phone field is prefilled from the logged-in user, the code button
 * requests an SMS code, and submit sends the phone, code and new password. The SMS response is
 * posted on EventBus, and onMessageEvent starts the countdown only when retcode is 0. The reset
 * result is handled directly in its callback, which closes the screen on success. Both requests
 * pass "2" as their final type argument, and the countdown is stopped in onDestroy.
 */
package com.dorvinor.dishanv3.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.TimerTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/pay/forgetPsw")
public class ForgetPswActivity extends BaseActivity {

    /**
     * Countdown button; while it runs, isRun blocks further SMS requests.
     */
    private TimerTextView mBtn;
    private EditText mPhone, mCode, mPsw;
    private Button mCommitBtn;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_psw);
        mBtn = (TimerTextView) findViewById(R.id.get_code_btn);
        mPhone = (EditText) findViewById(R.id.phone_input);
        mCode = (EditText) findViewById(R.id.code_input);
        mPsw = (EditText) findViewById(R.id.new_psw_input);
        mCommitBtn = (Button) findViewById(R.id.psw_get_btn);
        // Prefills the phone number only when a user with a non-null phone is logged in.
        UserModel userModel = BaseApplication.getmUser();
        if (userModel != null && userModel.getPhone() != null) {
            mPhone.setText(userModel.getPhone());
        }
        ImmersionBar.with(this).statusBarColor(R.color.color_white_bg).navigationBarColor(R.color.color_white_bg).statusBarDarkFont(true).init();
    }

    @Override
    protected void initListener() {
        // Both buttons route to onClick, which dispatches on the view id.
        mBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    protected void requestData() {

    }

    /**
     * The response is broadcast on EventBus for onMessageEvent; a network failure is silently
     * ignored.
     */
    private void getSmsCode(String phone) {
        ServiceRequest.doRequest(ApiManager.getSmsCode(phone, "2"), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                EventBus.getDefault().post(responseModel);
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void postGetPassword(String phone, String code, String newpsw) {
        // ApiManager.forgetPsw takes the new password before the code, the reverse of this
        // method's parameter order.
        ServiceRequest.doRequest(ApiManager.forgetPsw(phone, newpsw, code, "2"), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.getRetcode() == 0) {
                    ToastUtil.show("更改成功，请妥善保管您的密码");
                    finish();
                } else {
                    ToastUtil.show(responseModel.getErrmsg());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * The countdown starts only after the server confirms the SMS was sent, so a failed send
     * leaves the button usable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        if (responseModel.getRetcode() == 0) {
            ToastUtil.show(R.string.toast_sms_end_success);
            mBtn.beginRun();
        }
    }

    @Override
    public void onClick(View v) {
        String phone = mPhone.getText().toString();
        switch (v.getId()) {
            case R.id.get_code_btn:
                if (!mBtn.isRun()) {
                    // Only an empty number is rejected here; any other text is sent to the server
                    // as is.
                    if (phone.equals("")) {
                        ToastUtil.show("请输入正确的手机号码");
                    } else {
                        getSmsCode(phone);
                    }
                }
                break;
            case R.id.psw_get_btn:
                // No local checks are made on the code or the password; validation errors come
                // back as errmsg in a toast.
                String code = mCode.getText().toString();
                String newpsw = mPsw.getText().toString();
                postGetPassword(phone, code, newpsw);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown timer so it does not keep running after the screen is gone.
        mBtn.stopRun();
    }
}
