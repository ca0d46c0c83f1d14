/*
 * Walks the current user through steps inside one dialog to check or create a payment password.
 * onCreateView picks the first step from the user's ispaypass value and the static flag/flagUser
 * pair: payment password entry, password setup, or phone entry. Phone entry leads to an SMS code
 * step. Server successes are rewritten to local codes 100, 101 and 102 and posted on EventBus, and
 * onMessageEvent answers each one by swapping the container's child for the next step. A correct
 * payment password posts a CommonResponse and dismisses the dialog.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.ForgetPswActivity;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.utils.WindowUtil;
import com.dorvinor.dishanv3.view.DelEditText;
import com.dorvinor.dishanv3.view.PwdEditText;
import com.dorvinor.dishanv3.view.TimerTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewCheckPhoneDialogFragment extends BaseDialogFragment {

    /**
     * Step views are assigned when their step is built. onMessageEvent checks them for null before
     * swapping, so an event for a step that was never built changes nothing on screen.
     */
    private View checkPhoneView;

    private View checkPasswordView;

    private View checkSmsCodeView;

    private View passwordSetView;

    /**
     * Read when the fragment instance is created. changePassword updates it and stores it back in
     * BaseApplication.
     */
    UserModel userModel = BaseApplication.getmUser();

    /**
     * 80% of the window width, set by checkDialogWidth before any step view is built.
     */
    private int mWidth;

    private static int status = 3;

    /**
     * Holds one step view at a time; each transition removes the old view before adding the next.
     */
    private FrameLayout mContainer;

    /**
     * Countdown button of the SMS step. It is assigned only in createSmsCodeView, so it stays null
     * until that step has been shown.
     */
    private TimerTextView getCodebtn;

    /**
     * Static: once an SMS code passes, later dialogs in the same process for the same user skip
     * straight to password setup.
     */
    private static Boolean flag = false;

    /**
     * The user whose code set flag.
     */
    private static UserModel flagUser;

    /**
     * The phone number accepted in the first step, reused to send, resend and check the code.
     */
    private String checkphone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is a reference comparison. If BaseApplication now returns a different UserModel
        // instance than the one that passed the SMS check, the earlier verification is dropped.
        if (flagUser != userModel) {
            flag = false;
        }
        mContainer = new FrameLayout(getActivity());
        checkDialogWidth();
        // A null user leaves the container empty. Otherwise ispaypass "1" leads to password entry;
        // if not, a set flag leads to password setup and an unset flag to phone entry.
        if (userModel != null) {
            String ispaypass = userModel.getIspaypass();
            if ("1".equals(ispaypass)) {//是否开通支付密码
                checkPasswordView = checkPasswordView(mContainer);
                mContainer.addView(checkPasswordView, -1, -2);
            } else {
                if (flag) {
                    passwordSetView = createPasswordSetView(mContainer);
                    mContainer.addView(passwordSetView, -1, -2);
                } else {
                    checkPhoneView = createCheckPhoneView(mContainer);
                    mContainer.addView(checkPhoneView, -1, -2);
                }
            }
        }
        return mContainer;
    }

    /**
     * 检查对话框长度
     */
    private void checkDialogWidth() {
        int width = WindowUtil.getWindowWidth(getActivity());
        // For example, a 1080 px window gives mWidth = 864.
        mWidth = (int) (width * 0.8);//屏幕宽度的80%
    }

    /**
     * 设置宽度
     *
     * @param view
     * @param w
     */
    private void setWidth(View view, int w) {
        // Gives the view width w and a height that wraps its content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
    }

    /**
     * 创建检查手机视图
     *
     * @param parent
     * @return
     */
    private View createCheckPhoneView(ViewGroup parent) {
        checkPhoneView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_check_phone_new, parent, false);
        setWidth(checkPhoneView, mWidth);
        final DelEditText phonedle = (DelEditText) checkPhoneView.findViewById(R.id.phone_input);
        Button confirm = (Button) checkPhoneView.findViewById(R.id.check_phone_btn);
        TextView user_name = (TextView) checkPhoneView.findViewById(R.id.user_name);
        // The greeting uses the user's name and falls back to the phone number when the name is
        // empty.
        if (!TextUtils.isEmpty(userModel.getName())) {
            user_name.setText("您好，" + userModel.getName());
        } else {
            user_name.setText("您好，" + userModel.getPhone());
        }
        if (!TextUtils.isEmpty(userModel.getPhone()))
            phonedle.setText(userModel.getPhone());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phonedle.getText().toString();
                // Only the length is checked, so any 11-character input moves on to the SMS step.
                if (phone.length() != 11) {
                    ToastUtil.show("请输入正确的手机号码");
                } else {
                    openSmsCode(phone);
                }
            }
        });

        return checkPhoneView;
    }

    /**
     * 创见验证码视图
     * @param parent
     * @return
     */

    private View createSmsCodeView(ViewGroup parent) {
        checkSmsCodeView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_confirm_phone, parent, false);
        setWidth(checkSmsCodeView, mWidth);
        // Back-key and outside-tap dismissal are turned off from this step on; only the back area
        // closes the dialog.
        setCancelable(false);
        PwdEditText smscode = (PwdEditText) checkSmsCodeView.findViewById(R.id.sms_check_code);
        RelativeLayout back = (RelativeLayout) checkSmsCodeView.findViewById(R.id.dialog_back);
        TextView codetip = (TextView) checkSmsCodeView.findViewById(R.id.confirm_phone_tip);
        getCodebtn = (TimerTextView) checkSmsCodeView.findViewById(R.id.get_code_btn);
        String tip = "验证码已发送至"+checkphone;
        SpannableString ss = new SpannableString(tip);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#EF5463"));
        // Colors characters 7 to 18, which are the 7-character prefix's successor: the
        // 11-character number accepted in the phone step.
        ss.setSpan(foregroundColorSpan, 7, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        codetip.setText(ss);
        //  自动获取验证码
        requestSmsCode(checkphone);
        // A resend is ignored while the countdown runs. The countdown starts only after the server
        // confirms a send (event 100).
        getCodebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (!getCodebtn.isRun())
                   requestSmsCode(checkphone);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only inputFinished acts: once the code boxes are full, the entered code is sent for
        // checking.
        smscode.setComparePassword(new PwdEditText.onPasswordListener() {
            @Override
            public void onDifference(String oldPsd, String newPsd) {

            }

            @Override
            public void onEqual(String psd) {

            }

            @Override
            public void inputFinished(String inputPsd) {
                checkCode(checkphone, inputPsd);
            }
        });

        return checkSmsCodeView;
    }

    /**
     * 创建密码设置视图
     * @param parent
     * @return
     */
    private View createPasswordSetView(ViewGroup parent) {
        passwordSetView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_set_password_new, parent, false);
        setWidth(passwordSetView, mWidth);
        // Cancelling by back key or outside tap is turned off here as well; the back area is the
        // only way out.
        setCancelable(false);
        final DelEditText pet = (DelEditText) passwordSetView.findViewById(R.id.phone_input);
        RelativeLayout back = (RelativeLayout) passwordSetView.findViewById(R.id.dialog_setpsw_back);
        Button btn = (Button) passwordSetView.findViewById(R.id.set_psw_confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = pet.getText().toString();
                // Fewer than 6 characters is rejected with a toast; 6 or more is passed to
                // changePassword.
                if (pet.length() < 6) {
                    ToastUtil.show("请输入6位长度的密码");
                } else {
                    changePassword(password);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return passwordSetView;
    }

    /**
     * 检查支付密码
     * @param parent
     */
    private View checkPasswordView(ViewGroup parent) {
        View checkPasswordView =  LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_check_password, parent, false);
        setWidth(checkPasswordView, mWidth);
        final DelEditText edt = (DelEditText) checkPasswordView.findViewById(R.id.check_password);
        TextView tv = (TextView) checkPasswordView.findViewById(R.id.get_psw_tv);
        Button btn = (Button) checkPasswordView.findViewById(R.id.pay_btn);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ForgetPswActivity while this dialog stays open.
                getActivity().startActivity(new Intent(getActivity(), ForgetPswActivity.class));
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw = edt.getText().toString();
                // An empty entry is stopped locally; any other text goes to the server check.
                if (TextUtils.isEmpty(psw)) {
                    ToastUtil.show("请输入支付密码");
                } else {
                    checkPassword(psw);
                }
            }
        });
        return checkPasswordView;
    }

    /**
     * 切换到验证码视图
     */
    private void openSmsCode(String phone) {
        // The phone must be stored before the SMS view is built, because createSmsCodeView reads
        // checkphone for its tip and immediately requests a code.
        checkphone = phone;
        mContainer.removeView(checkPhoneView);
        checkSmsCodeView = createSmsCodeView(mContainer);
        mContainer.addView(checkSmsCodeView, -1, -2);
    }

    /**
     * 请求短信验证码
     */

    private void requestSmsCode(String phone) {
        // On success the code is rewritten to 100 and posted, so onMessageEvent shows a toast and
        // starts the countdown. Server errors show the server's message. onFail does nothing, so
        // the countdown never starts and a resend stays possible.
        ServiceRequest.doRequest(ApiManager.getSmsCode(phone,"2"), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.getRetcode() == 0) {
                    responseModel.setRetcode(100);
                    EventBus.getDefault().post(responseModel);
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
     * 检查验证码
     */

    private void checkCode(String phone,String code) {
        // The loading dialog is hidden on both the success and failure paths. A server success
        // becomes event 101.
        showLoadingDialog(R.string.loading_check_code);
        ServiceRequest.doRequest(ApiManager.checkSmsCode(phone, code, "2"), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                if (responseModel.getRetcode() == 0) {
                    responseModel.setRetcode(101);
                    EventBus.getDefault().post(responseModel);
                } else {
                    ToastUtil.show(responseModel.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 检查密码
     */
    private void checkPassword(String password) {
        showLoadingDialog(R.string.loading_check_password);
        // On success a CommonResponse with funcid "E00-00" is posted and the dialog closes. On a
        // wrong password the server message is shown and code 103 is posted; the switch in
        // onMessageEvent has no case for 103.
        ServiceRequest.doRequest(ApiManager.checkPswM0605(password), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                if (responseModel.getRetcode() == 0) {
                    SettlementActivity.CommonResponse commonResponse = new SettlementActivity.CommonResponse();
                    commonResponse.setFuncid("E00-00");
                    EventBus.getDefault().post(commonResponse);
                    dismiss();
                } else {
                    Console.log(getClass().getName(), "支付密码错误，重新请求,聚焦");
                    ToastUtil.show(responseModel.getErrmsg());
                    responseModel.setRetcode(103);
                    EventBus.getDefault().post(responseModel);
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     *
     * 更改密码
     * @param npassword
     */

    private void changePassword(String npassword) {
        showLoadingDialog(R.string.loading_set_password);
        // On success the user is marked as having a payment password and stored back in
        // BaseApplication, so later dialogs open at password entry. Event 102 then moves this
        // dialog on.
        ServiceRequest.doRequest(ApiManager.changePsw("000000", npassword), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                if (responseModel.getRetcode() == 0) {
                    userModel.setIspaypass("1");
                    BaseApplication.setmUser(userModel);
                    responseModel.setRetcode(102);
                    EventBus.getDefault().post(responseModel);
                } else {
                    ToastUtil.show(responseModel.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        // Local codes: 100 means the code was sent, 101 means the code was accepted, and 102 means
        // the password was set.
        switch (responseModel.getRetcode()) {
            case 100://获取验证码返回
                ToastUtil.show("验证码已发送至手机");
                // getCodebtn is non-null here whenever the code request came from
                // createSmsCodeView, which assigns it before calling requestSmsCode.
                getCodebtn.beginRun();
                break;
            case 101://验证验证码返回
                flag = true;
                flagUser = userModel;
                // flag is set even when the view is gone, so the next dialog for this user goes to
                // password setup.
                if (checkSmsCodeView != null && mContainer != null) {
                    // Stops the countdown, then replaces the SMS step with password setup.
                    getCodebtn.stopRun();
                    mContainer.removeView(checkSmsCodeView);
                    passwordSetView = createPasswordSetView(mContainer);
                    mContainer.addView(passwordSetView, -1, -2);
                }
                break;
            case 102://设置密码成功
                // After setup the user goes straight to entering the new payment password.
                if (passwordSetView != null && mContainer != null) {
                    mContainer.removeView(passwordSetView);
                    checkPasswordView = checkPasswordView(mContainer);
                    mContainer.addView(checkPasswordView, -1, -2);
                }
                break;

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown when the fragment leaves its Activity. The button is null if the SMS
        // step was never shown.
        if (getCodebtn != null)
            getCodebtn.stopRun();
    }

}
