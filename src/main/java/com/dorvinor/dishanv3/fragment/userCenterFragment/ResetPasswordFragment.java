/*
 * Changes the account password. The old password, new password and its repeat are checked locally,
 * then the old and new values go to the change request. The response is posted on EventBus, and
 * onMessageEvent on the main thread either saves the new password in preferences and goes back, or
 * shows the server's errmsg.
 */
package com.dorvinor.dishanv3.fragment.userCenterFragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.UserInfoActivity;
import com.dorvinor.dishanv3.fragment.BaseFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResetPasswordFragment extends BaseFragment {

    private EditText mOldPsw;
    private EditText mNewPsw;
    private EditText mOnceNewPsw;
    private Button mCommitBtn;

    @Override
    protected View initContentView() {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_reset_password ,
                (ViewGroup)getActivity().findViewById(R.id.activity_user_info) , false);
    }

    @Override
    protected void initView() {
        mOldPsw = (EditText) findViewById(R.id.old_password);
        mNewPsw = (EditText) findViewById(R.id.new_password);
        mOnceNewPsw = (EditText) findViewById(R.id.once_new_password);
        mCommitBtn = (Button) findViewById(R.id.commit_btn);

    }

    @Override
    protected void initListener() {
        mCommitBtn.setOnClickListener(this);
    }

    private void postRequest(String oldPassword , String newPassword){
        showLoadingDialog(R.string.loading_user_psw);
        ServiceRequest.doRequest(ApiManager.changePsw(oldPassword, newPassword), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                hideLoadingDialog();
                // Posted whatever the retcode; onMessageEvent handles both outcomes.
                EventBus.getDefault().post(data);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void requestData() {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel data) {
        if(data.getRetcode() == 0){
            ToastUtil.show("已成功修改密码");
            // Stored under the "password" key, read from the field at response time rather than
            // the value sent.
            SPUtils.getInstance().put("password" , mNewPsw.getText().toString());
            ((UserInfoActivity)getActivity()).getFragmentHelper().back();
        }else{
            ToastUtil.show(data.getErrmsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit_btn:
                String oldPsw = mOldPsw.getText().toString();
                String newPsw = mNewPsw.getText().toString();
                String oncePsw = mOnceNewPsw.getText().toString();
                 // Checks run in order and only the first failure is shown; for example, old "a",
                 // new "b" and repeat "c" pass the emptiness checks but stop at the mismatch.
                 if(oldPsw.equals("")){
                    ToastUtil.show("请输入您的密码");
                } else if(newPsw.equals("")){
                    ToastUtil.show("请输入您的新密码");
                }  else if (oncePsw.equals("")){
                    ToastUtil.show("请再次输入密码");
                 } else if(!newPsw.equals(oncePsw)){
                     ToastUtil.show("两次输入的密码不一致");
                 }else{
                    postRequest(oldPsw , newPsw);
                }
                break;
        }
    }
}
