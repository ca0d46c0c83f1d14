/*
 * Shows the user's masked phone as read-only text and asks for the current password. The verify
 * button sends the password to the server while the host activity's loading dialog is shown, and
 * PasswordVerifyCallback handles the reply. The title marks this as the first of two steps, and
 * each start or resume refills the phone and empties the password field.
 */
package com.quaterio.chianc.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.base.BaseFragment;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.utils.DeviceUtil;
import com.dorvinor.dietinternet.R;

/*
 * 设置-修改帐号
 */
public class ChangeFragment01 extends BaseFragment {
    private Button verifyButton;

    private EditText phoneEdit;
    private EditText passwordEdit;

    /**
     * 通过验证旧密码进入下一步
     */
    private void submitPassword() {
        String password = passwordEdit.getText().toString();
        // Only an empty password is stopped here; any non-empty text goes to the server, which
        // decides whether it matches.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("密码至少6位");
            return;
        }

        getBaseActivity().loadingDialog.show();
        HttpClient.execute(ApiRequests.verifyPassword(password), new PasswordVerifyCallback(this));
    }

    @Override
    protected View createView() {
        return inflate(R.layout.fragment_change_01);
    }

    @Override
    protected void initViews() {
        verifyButton = (Button) findView(R.id.fragment_change_yanzheng);
        phoneEdit = (EditText) findView(R.id.fragment_change_haoma);
        passwordEdit = (EditText) findView(R.id.fragment_change_mima);

        // Removing the key listener keeps the phone field from taking typed input while it still
        // shows the masked number.
        phoneEdit.setKeyListener(null);

        // Called directly because the hidden-state callback does not run for the first display, so
        // the step title is set here.
        onHiddenChanged(false);
        phoneEdit.setText(DeviceUtil.maskPhone(UserSession.getCurrentUser().getPhone()));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        verifyButton.setOnClickListener(this);
    }

    @Override
    protected void onInitData() {
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_change_yanzheng:
                submitPassword();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getBaseActivity().setTitleHtml("<font color='#f84846'>1.验证手机号</font> <font font color='#a7a7a7'>> 2.修改帐号</font>");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilling here, and again in onStart, shows the session's current phone and clears any
        // password left from before.
        phoneEdit.setText(DeviceUtil.maskPhone(UserSession.getCurrentUser().getPhone()));
        passwordEdit.setText("");
    }

    @Override
    public void onStart() {
        super.onStart();
        phoneEdit.setText(DeviceUtil.maskPhone(UserSession.getCurrentUser().getPhone()));
        passwordEdit.setText("");
    }
}
