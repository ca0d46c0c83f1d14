/*
 * Lets the user switch the account's phone number in two steps. A tap on the code button sends the
 * typed number to the SMS-code request, whose response is posted on EventBus and handled on the
 * main thread by onMessageEvent, which starts the button's countdown on success. A tap on commit
 * sends the number and code to the change request, which on success writes the new number into
 * preferences and the application user, then pops two back-stack entries. The phone field is read
 * again on every click, so the number committed is whatever is typed at commit time.
 */
package com.dorvinor.dishanv3.fragment.userCenterFragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.BaseFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.SharepreferenceUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.TimerTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*

    更改手机号码
 */

public class ChangePhoneFragment extends BaseFragment {

    private EditText mPhoneInput;
    private EditText mCodeInput;
    /**
     * Countdown button: isRun() gates new code requests, beginRun() starts the countdown after a
     * successful send, and stopRun() ends it in onDestroy.
     */
    private TimerTextView mGetCodeBtn;
    private Button mCommitBtn;

    @Override
    protected View initContentView() {
        // attachToRoot is false, so the activity_user_info container only supplies layout params
        // and the view is returned unattached for BaseFragment to place.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_change_phone ,
                (ViewGroup)getActivity().findViewById(R.id.activity_user_info) , false);
    }

    @Override
    protected void initView() {
        mPhoneInput = (EditText) findViewById(R.id.phone_input);
        mCodeInput = (EditText) findViewById(R.id.code_input);
        mGetCodeBtn = (TimerTextView)findViewById(R.id.code_get_btn);
        mCommitBtn = (Button) findViewById(R.id.commit_btn);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg) //状态栏颜色，不写默认透明色
                .navigationBarColor(R.color.color_white_bg) ////导航栏颜色，不写默认黑色
                .statusBarDarkFont(true)   //状态栏深色字体
                .init();
    }

    @Override
    protected void initListener() {
        mGetCodeBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    protected void requestData() {

    }

    /**
     * Overload of the empty requestData(); phone is final because the success callback reads it
     * after the request returns.
     */
    private void requestData(final String phone , String code){
        showLoadingDialog(R.string.loading_user_phone);
        //跟换手机号码
        ServiceRequest.doRequest(ApiManager.changeUserPhone(phone,code ,"3"), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                hideLoadingDialog();
                // Retcode 0 means success; any other value shows the server's errmsg and leaves
                // the screen open.
                if(data.getRetcode() == 0){
                    SPUtils.getInstance().put("phone" , phone);
                    // The user is rebuilt from the stored JSON with only the phone replaced, then
                    // set as the application user, so in-memory data matches the change.
                    UserModel model = JSON.parseObject(SharepreferenceUtil.getUser() , UserModel.class);
                    model.setPhone(phone);
                    BaseApplication.setmUser(model);
                    ToastUtil.show(R.string.toast_change_phone_success);
                    // Called twice to drop two back-stack entries, leaving both this screen and
                    // the one beneath it.
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                }else{
                    ToastUtil.show(data.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    private void getSmsCode(String phone){
        //获取sms验证码
        ServiceRequest.doRequest(ApiManager.getSmsCode(phone,"3"), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                // The result is forwarded to onMessageEvent on the bus rather than handled here;
                // onFail does nothing, so a network failure shows no message and starts no
                // countdown.
                EventBus.getDefault().post(data);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel data) {
        //获取sms验证码
        if (data.getRetcode() == 0) {
            //成功
            ToastUtil.show(R.string.toast_sms_end_success);
            // The countdown starts only after the server accepts the send, so a rejected request
            // leaves the button usable.
            mGetCodeBtn.beginRun();
        } else {
            ToastUtil.show(data.getErrmsg());
        }
    }

    @Override
    public void onClick(View v) {
        String phone = mPhoneInput.getText().toString();
        switch (v.getId()){
            case R.id.code_get_btn:
                // While the countdown runs, taps on the code button are ignored.
                if(!mGetCodeBtn.isRun()){
                    if(phone.equals("")){
                        ToastUtil.show("请输入您要更改的电话号码");
                    }else{
                        getSmsCode(phone);
                    }
                }
                break;

            case R.id.commit_btn:
                String code = mCodeInput.getText().toString();
                if(code.equals("")){
                    ToastUtil.show("请输入获取的验证码");
                }else{
                    requestData(phone,code);
                }
                break;
        }
    }

    /**
     * 停止验证码倒计时
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the fragment goes away.
        mGetCodeBtn.stopRun();
    }
}
