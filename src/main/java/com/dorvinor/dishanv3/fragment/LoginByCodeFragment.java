/*
 * Logs in with a phone number and an SMS code. Tapping the code button requests a code, and the
 * reply is posted to EventBus. onMessageEvent handles it on the main thread, showing a toast and
 * starting the countdown on success. Login sends the phone, the code and the current term id if
 * one is set. On retcode 0 the user is stored, the phone is saved for next time, the main screen
 * opens and this activity finishes. The password link swaps this fragment for LoginByPswFragment
 * in the same container.
 */
package com.dorvinor.dishanv3.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.webview.WebPathConfig;
import com.dorvinor.dishanv3.view.TimerTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByCodeFragment extends BaseFragment implements View.OnClickListener {

    private EditText mPhoneInput;
    private EditText mCodeInput;
    private ImageButton mLoginBtn;
    private TimerTextView mGetCode;
    private TextView mToProcotol;
    private TextView mToByPassword;

    public LoginByCodeFragment() {
    }

    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_login_by_code);
    }


    @Override
    protected void initView() {
        mPhoneInput = (EditText) findViewById(R.id.phone_input);
        mCodeInput = (EditText) findViewById(R.id.code_input);
        mLoginBtn = (ImageButton) findViewById(R.id.login_btn);
        mGetCode = (TimerTextView) findViewById(R.id.get_code_btn);
        mToProcotol = (TextView) findViewById(R.id.to_protocol);
        mToByPassword = (TextView) findViewById(R.id.to_by_password);
        // Runs after the views are bound, since it writes into the phone field.
        checkSpData();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void initListener() {
        mGetCode.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mToProcotol.setOnClickListener(this);
        mToByPassword.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                login(mPhoneInput.getText().toString(), mCodeInput.getText().toString());
                break;
            case R.id.get_code_btn:
                getSmsCode(mPhoneInput.getText().toString());
                break;
            case R.id.to_protocol:
                WebPathConfig.router2webView(WebPathConfig.path2userProcotol());
                break;
            case R.id.to_by_password:
                // getId() is the container this fragment sits in, so the password fragment takes
                // its place there.
                getFragmentManager().beginTransaction().replace(getId(), new LoginByPswFragment()).commit();
                break;
        }
    }


    private void login(final String phone, String code) {
        // termId stays null when no current term is set, and the request is sent without one.
        String termId = null;
        if (BaseApplication.getmCurrTerm() != null) {
            termId = BaseApplication.getmCurrTerm().getTermid();
        }
        ServiceRequest.doRequest(ApiManager.loginBySmsCode(phone, code, termId),
                UserModel.class,
                new ServiceRequest.RequestCallback<UserModel>() {
                    @Override
                    public void onSuccess(UserModel result) {
                        // Any non-zero retcode counts as failure: its errmsg is shown and nothing
                        // is stored.
                        if (result.getRetcode() == 0) {
                            BaseApplication.setmUser(result);
                            // Saved only after a successful login; checkSpData reads it back to
                            // prefill the field.
                            SPUtils.getInstance().put("phone", phone);
                            Router.route2main();
                            getActivity().finish();
                        } else {
                            ToastUtil.show(result.getErrmsg());

                        }

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }


    private void getSmsCode(String phone) {
        ServiceRequest.doRequest(ApiManager.getSmsCode(phone, "5"),
                ResponseModel.class,
                new ServiceRequest.RequestCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel result) {
                        // The reply is posted rather than handled here, so it reaches the EventBus
                        // subscriber only while the fragment is between onStart and onStop.
                        EventBus.getDefault().post(result);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserModel user) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        // Any ResponseModel posted while the fragment is registered lands here, not only SMS
        // replies. Retcode 0 starts the resend countdown on mGetCode.
        if (responseModel.getRetcode() == 0) {
            ToastUtil.show("验证码已发送至手机");
            mGetCode.beginRun();
        } else {
            ToastUtil.show(responseModel.getErrmsg());

        }
    }

    private void checkSpData() {
        SPUtils spUtils = SPUtils.getInstance();
        String phone = spUtils.getString("phone");
        // SPUtils.getString returns an empty string for a missing key, so the field is filled only
        // after an earlier successful login has saved a phone.
        if (!phone.equals("")) {
            mPhoneInput.setText(phone);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the timer does not keep running after the fragment is destroyed.
        mGetCode.stopRun();
    }
}
