/*
 * Asks for the account password before a phone change. The current number is shown masked by
 * CommomUtil.PhoneReplaceStar, the typed password goes to the check request, and on retcode 0 a
 * ChangePhoneFragment is pushed into the activity_user_info container through UserInfoActivity's
 * fragment helper. The host activity must be a UserInfoActivity and the application user must
 * already be set, since both are cast or read without checks.
 */
package com.dorvinor.dishanv3.fragment.userCenterFragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.UserInfoActivity;
import com.dorvinor.dishanv3.fragment.BaseFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckPhoneFragment extends BaseFragment {

    private EditText mPassword;
    private Button mConfirmBtn;

    @Override
    protected View initContentView() {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_check_phone ,
                (ViewGroup)getActivity().findViewById(R.id.activity_user_info) , false);
    }

    @Override
    protected void initView() {
        mConfirmBtn = (Button) findViewById(R.id.check_phone_btn);
        mPassword = (EditText) findViewById(R.id.password_input);

        TextView phone = (TextView) findViewById(R.id.phone_num);

        // getmUser() must return a user here, or reading its phone fails.
        phone.setText(CommomUtil.PhoneReplaceStar(BaseApplication.getmUser().getPhone()));

        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)     //状态栏颜色，不写默认透明色
                .navigationBarColor(R.color.color_white_bg) ////导航栏颜色，不写默认黑色
                .statusBarDarkFont(true)                    //状态栏深色字体
                .init();

    }
    @Override
    protected void initListener() {
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void requestData() {

    }

    private void postCheckPhone(String password) {
        showLoadingDialog(R.string.loading_user_check_phone);
        // The result is handled directly in this callback, not through EventBus.
        ServiceRequest.doRequest(ApiManager.checkPsw(password), ResponseModel.class , new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                hideLoadingDialog();
                // On success the change screen is pushed with tag "change_phone_fragment";
                // otherwise the server's errmsg is shown.
                if (data.getRetcode() == 0){
                    ((UserInfoActivity)getActivity()).getFragmentHelper().push(R.id.activity_user_info , new ChangePhoneFragment() ,
                        "change_phone_fragment" , -1);
                } else {
                    ToastUtil.show(data.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_phone_btn:
               String password = mPassword.getText().toString();
                // An empty password is rejected locally and no request is sent.
                if(password.equals("")){
                    ToastUtil.show("请输入校验密码");
                }else{
                    postCheckPhone(password);
                }
                break;
        }
    }
}
