/*
 * Edits the display name. The field is prefilled with the current name, and confirm sends the
 * encoded name to editUserInfo with type "1". The response is posted on EventBus and handled on
 * the main thread by onMessageEvent, which on retcode 0 updates the application user, tells the
 * host activity through UpdateNameListener, and goes back.
 */
package com.dorvinor.dishanv3.fragment.userCenterFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditNameFragment extends BaseFragment {

    private EditText mNameInput;
    private Button mConfirmBtn;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only delegates to BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View initContentView() {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_name , (ViewGroup) getActivity().findViewById(R.id.activity_user_info),false);
    }

    @Override
    protected void initView() {
        mNameInput = (EditText)findViewById(R.id.user_name);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        // Requires the application user to be set when the view is built.
        mNameInput.setText(BaseApplication.getmUser().getName());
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

    private void editUserInfo(String name){
        showLoadingDialog(R.string.loading_user_name);
        // The name is passed through CommomUtil.encode for the request, while the raw field text
        // is what gets stored locally later.
        ServiceRequest.doRequest(ApiManager.editUserInfo("1" ,  CommomUtil.encode(name)), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                hideLoadingDialog();
                // Posted whatever the retcode; the subscriber decides between success and an error
                // toast.
                EventBus.getDefault().post(data);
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
        if (data.getRetcode() == 0){
            //设置名字成功
            BaseApplication.getmUser().setName(mNameInput.getText().toString());
            // If the host does not implement UpdateNameListener, the cast fails, the stack trace
            // is printed, and the back navigation below still runs.
            try{
                ((UpdateNameListener)getActivity()).updateName(mNameInput.getText().toString());
            } catch(ClassCastException e){
                e.printStackTrace();
            }
            ((UserInfoActivity)getActivity()).getFragmentHelper().back();
        }else{
            ToastUtil.show(data.getErrmsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:
                String name = mNameInput.getText().toString();
                if(name.equals("")){
                    ToastUtil.show("昵称不能为空");
                }else{
                    editUserInfo(name);
                }
                break;
        }
    }

    /**
     * Implemented by the host activity to refresh the name it shows after a successful edit.
     */
    public interface UpdateNameListener{
        void updateName(String name);
    }
}
