/*
 * Changes the password given the old one. The three fields are checked in order, and the first
 * failure shows a toast. The change request is then sent with the loading dialog shown, and
 * ChangePasswordCallback, which also receives the new password, handles the reply.
 */
package com.quaterio.chianc.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseFragment;
import com.quaterio.chianc.base.HttpClient;
import com.dorvinor.dietinternet.R;

/*
 * 更改密码
 */
public class ChangemimaFragment extends BaseFragment {
    Button nextButton;

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    /**
     * 提交更改
     */
    private void submitChange() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.show("请输入旧密码");
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show("请输入新密码");
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.show("请输入确认密码");
            return;
        }

        // The match check comes before the length check, so "abc" typed twice passes here and is
        // stopped by the 6-character minimum below; no text is trimmed, so spaces count toward
        // both checks.
        if (!confirmPassword.equals(newPassword)) {
            ToastUtil.show("两次输入的新密码不一致");
            return;
        }

        // Only a lower bound applies; this form sets no maximum.
        if (newPassword.length() < 6) {
            ToastUtil.show("密码至少6位");
            return;
        }

        getBaseActivity().loadingDialog.show();
        HttpClient.execute(ApiRequests.changePassword(oldPassword, newPassword), new ChangePasswordCallback(this, newPassword));
    }

    @Override
    protected View createView() {
        return inflate(R.layout.fragment_change_mima);
    }

    @Override
    protected void initViews() {
        nextButton = (Button) findView(R.id.next);
        oldPasswordEdit = (EditText) findView(R.id.editText1);
        newPasswordEdit = (EditText) findView(R.id.editText2);
        confirmPasswordEdit = (EditText) findView(R.id.editText3);

        // Set here because the hidden-state callback does not fire on first display; the title
        // itself is empty font markup.
        onHiddenChanged(false);
        getBaseActivity().setBackButtonVisible(true);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // nextButton is the only view routed to onClick.
        nextButton.setOnClickListener(this);

    }

    @SuppressWarnings("EmptyMethod")
    @Override
    protected void onInitData() {
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.next:
                submitChange();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getBaseActivity().setTitleHtml("<font color='#f84846'></font>  <font></font>");
        }
    }
}
