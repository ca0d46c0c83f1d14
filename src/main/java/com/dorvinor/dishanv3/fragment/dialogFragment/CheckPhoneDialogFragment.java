/*
 * Walks the current user through the payment-password steps inside one dialog: check the phone by
 * SMS code, set a new password, or enter the existing one. onCreateView picks the first step from
 * the user's ispaypass value and the static flag. Each step's server call turns a success into a
 * ResponseModel with its own retcode (100, 101 or 102) and posts it on the default EventBus.
 * onMessageEvent receives these on the main thread and swaps the step view inside mContainer, so a
 * step only advances through that bus round trip. A correct password posts
 * SettlementActivity.CommonResponse and closes the dialog.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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

/**
 * 在设置支付密码的时候，使用的Dialog
 */
public class CheckPhoneDialogFragment extends BaseDialogFragment {

    private static int status = 3;

    /**
     * Static, so once a code has been verified it survives recreating this dialog: later instances
     * for the same user open straight on the set-password view until the process ends.
     */
    private static Boolean flag = false;

    /**
     * The user whose code set flag.
     */
    private static UserModel flagUser;

    /**
     * Step views are kept so onMessageEvent can remove the current one from mContainer; each stays
     * null until its step has been built in this instance.
     */
    private View checkPhoneView;
    /**
     * Assigned only when the check-phone step is built; events 100 and 101 and onDetach use it.
     */
    private TimerTextView getCodebtn;//获取验证码
    private View passwordSetView;
    private View checkPasswordView;
    /**
     * Root returned from onCreateView; it holds the view for the current step, and the event
     * handler swaps its children.
     */
    private FrameLayout mContainer;

    /**
     * Pixel width set by checkDialogWidth before any step view is built.
     */
    private int mWidth;//根据屏幕宽度计算Dialog宽度

    /**
     * Read once when the instance is created, so a later change of user in the same instance is
     * not seen here.
     */
    UserModel userModel = BaseApplication.getmUser();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A verified code is kept only when flagUser is the very same object as userModel; for any
        // other object flag is reset and the dialog starts again at the phone check.
        if(flagUser != userModel){
            flag = false;
        }
        mContainer = new FrameLayout(getActivity());
        mContainer.setBackgroundColor(getResources().getColor(R.color.color_theme_bg));
        // Must run before the step views are created, since each one is sized with mWidth.
        checkDialogWidth();

        // With no current user nothing is added, and the dialog shows only the empty container.
        if(userModel != null){
            String isPayPass = userModel.getIspaypass();

            if(isPayPass != null){
                // An ispaypass of "1" means a password exists, so only the check-password step is
                // shown. A null or any other value leads to the phone check, or to password setup
                // when a code was already verified for this user.
                if(isPayPass.equals("1")){//已经设置过支付密码
                    checkPasswordView = createCheckPasswordView(mContainer);
                    mContainer.addView(checkPasswordView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {//没有设定过支付密码
                    if(flag){//之前填好过验证码，准备设定密码
                        passwordSetView = createPasswordSetView(mContainer);
                        mContainer.addView(passwordSetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        checkPhoneView = createCheckPhoneView(mContainer);
                        mContainer.addView(checkPhoneView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            } else {//没有设定过支付密码
                if(flag){//之前填好过验证码，准备设定密码
                    passwordSetView = createPasswordSetView(mContainer);
                    mContainer.addView(passwordSetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    checkPhoneView = createCheckPhoneView(mContainer);
                    mContainer.addView(checkPhoneView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

            }
        }


        setEnterDirection(Gravity.BOTTOM);
        return mContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.8d);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() returns null when the fragment is not shown as a dialog; the resulting
        // NullPointerException is logged and the keyboard mode is left unchanged.
        try{
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }



    /**
     * Builds the SMS step. The code button requests a code for the typed number, and filling the
     * code field sends the number and the code to checkCode. A success there comes back as event
     * 101, which replaces this view.
     */
    private View createCheckPhoneView(ViewGroup parent){
        View checkPhoneView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_check_phone, parent, false);
        setWidth(checkPhoneView, mWidth);
        final EditText phone = (EditText) checkPhoneView.findViewById(R.id.phone_input);
        getCodebtn = (TimerTextView) checkPhoneView.findViewById(R.id.get_code_btn);
        PwdEditText pet = (PwdEditText) checkPhoneView.findViewById(R.id.pwd_check_code);

        getCodebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the countdown started by event 100 is running, taps are ignored, so a
                // second code is not requested.
                if(!getCodebtn.isRun()){//不在计数
                    String phoneNum = phone.getText().toString();
                    requestSmsCode(phoneNum);
                }
            }
        });

        pet.setComparePassword(new PwdEditText.onPasswordListener() {
            @Override
            public void onDifference(String oldPsd, String newPsd) {

            }

            @Override
            public void onEqual(String psd) {

            }

            // Called by PwdEditText with the typed code; the phone number is read again at this
            // point, so the number being checked is the one in the field now.
            @Override
            public void inputFinished(String inputPsd) {//回调监听，效果是输完即跳转
                String phoneNum = phone.getText().toString();
                //做最后检验
                checkCode(phoneNum, inputPsd);
            }
        });
        return checkPhoneView;
    }

    /**
     * Builds the setup step. The button accepts an entry of at least 6 characters: for example, 5
     * typed gives a toast and 6 calls changePassword.
     */
    private View createPasswordSetView(ViewGroup parent){

        View setPasswordView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_set_password, parent, false);
        setWidth(setPasswordView, mWidth);
        final PwdEditText pet = (PwdEditText) setPasswordView.findViewById(R.id.pet_pwd);
        Button btn = (Button) setPasswordView.findViewById(R.id.set_passworrd);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = pet.getText().toString();

                if(pet.length() < 6){
                    ToastUtil.show("请输入6位长度的密码");
                    return;
                }
                changePassword(password);
            }
        });

        return setPasswordView;

    }

    /**
     * Builds the entry step for an existing password. The link opens ForgetPswActivity, and the
     * button sends a non-empty entry to checkPassword.
     */
    private View createCheckPasswordView(ViewGroup parent){

        View checkPasswordView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_check_password, parent, false);
        setWidth(checkPasswordView, mWidth);

        final DelEditText edt = (DelEditText) checkPasswordView.findViewById(R.id.check_password);
        TextView tv = (TextView) checkPasswordView.findViewById(R.id.get_psw_tv);
        Button btn = (Button) checkPasswordView.findViewById(R.id.pay_btn);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), ForgetPswActivity.class));
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String psw = edt.getText().toString();

                if(TextUtils.isEmpty(psw)){
                    ToastUtil.show("请输入支付密码");
                    return;
                }
                checkPassword(psw);
            }
        });

        return checkPasswordView;

    }


    /**
     * 这里使View的宽度固定为屏幕宽度的80%
     */
    private void checkDialogWidth(){
        int width = WindowUtil.getWindowWidth(getActivity());
        // Example: a window 1080 pixels wide gives 864.0 and mWidth 864; a fractional product,
        // such as 863.2 from 1079, is cut down to 863.
        double d = width * 0.8;
        mWidth = (int) d;

    }

    /**
     * 设置对应Layout的宽度
     * @param viewGroup
     * @param w
     */
    private void setWidth(View viewGroup, int w){
        // Replaces any params on the view with a fixed width w and a wrap-content height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(lp);

    }

    /**
     * 请求EditText获取焦点
     * @param container
     * @param resId
     */
    private void requestFocus(View container, int resId){
        EditText editText = (EditText) container.findViewById(resId);
        editText.requestFocus();
    }


    /**
     * 向服务器请求短信验证码
     * @param phone
     */
    private void requestSmsCode(String phone){
        // A server success (retcode 0) is rewritten to 100 and posted, so the countdown starts in
        // onMessageEvent on the main thread; any other code shows the server's message.
        ServiceRequest.doRequest(ApiManager.getSmsCode(phone, "2"), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if(responseModel.getRetcode() == 0){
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
     * 检查验证码是否正确
     * @param phone
     * @param code
     */
    private void checkCode(String phone, String code){
        // The loading dialog is hidden on both success and failure, before the result is handled.
        showLoadingDialog(R.string.loading_check_code);
        ServiceRequest.doRequest(ApiManager.checkSmsCode(phone, code, "2"), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                // Retcode 0 becomes 101, which marks the code as verified and moves the dialog to
                // the setup step.
                if(responseModel.getRetcode() == 0){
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
     * 验证支付密码是否正确
     * @param password
     */
    private void checkPassword(String password){
        showLoadingDialog(R.string.loading_check_password);
        // On success the settlement screen is notified with function id "E00-00" and the dialog
        // closes. On failure the server message is shown and a 103 event is posted; onMessageEvent
        // does nothing with 103, so the entry view stays for another try.
        ServiceRequest.doRequest(ApiManager.checkPswM0605(password), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                if(responseModel.getRetcode() == 0){

                    SettlementActivity.CommonResponse cp = new SettlementActivity.CommonResponse();
                    cp.setFuncid("E00-00");
                    EventBus.getDefault().post(cp);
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
     * 更改支付密码
     */
    private void changePassword(String npassword){
        showLoadingDialog(R.string.loading_set_password);
        String tokenValue = "000000"; //固定值，仅为首次赋值

        ServiceRequest.doRequest(ApiManager.changePsw(tokenValue, npassword), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                // On success the new state is stored on the shared user, so the next time this
                // dialog opens, onCreateView goes straight to the check-password step.
                if(responseModel.getRetcode() == 0){

                    userModel.setIspaypass("1");//更改支付密码状态
                    BaseApplication.setmUser(userModel);//刷新当前用户信息，否则会导致点击立即支付的状态仍然是未设置过密码导致的意外
                    // 102 makes onMessageEvent swap the setup view for the password entry view.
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

    /**
     * Handles the rewritten retcodes posted by this class. Because they differ from the server's
     * 0, one switch can tell which step succeeded; codes outside these cases are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel){
        switch (responseModel.getRetcode()){
            case 100://验证码发送成功
                ToastUtil.show("验证码已发送至手机");
                getCodebtn.beginRun();
                break;

            case 101://验证码验证成功
                // Both fields are static, so a dialog created again for the same user object skips
                // the SMS step, as onCreateView shows.
                flag = true;
                flagUser = userModel;
                // The swap is skipped when the check-phone view was never built in this instance.
                if(checkPhoneView != null && mContainer != null){
                    // Stops the countdown before its view leaves the container.
                    getCodebtn.stopRun();
                    mContainer.removeView(checkPhoneView);
                    passwordSetView = createPasswordSetView(mContainer);
                    mContainer.addView(passwordSetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                break;
            case 102://密码设置成功
                // Only the setup view is removed here; the new entry view is added without being
                // stored in checkPasswordView.
                if(passwordSetView != null && mContainer != null){
                    mContainer.removeView(passwordSetView);
                    mContainer.addView(createCheckPasswordView(mContainer), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                break;
            case 103://密码验证错误

                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(getCodebtn != null){
            getCodebtn.stopRun();
        }
    }
}
