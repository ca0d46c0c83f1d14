/*
 * Builds a form for creating a tribe. The submit button checks five text fields in order; the
 * first failing check shows a toast and stops. Only when all checks pass is the loading dialog
 * shown and a create request sent, with its result handled by CreateTribeCallback. Each field also
 * gets its own focus listener built around this fragment, and clearForm empties the fields and
 * closes the host activity.
 */
package com.quaterio.chianc.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseFragment;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.view.XEdittext;
import com.quaterio.chianc.view.dialog.DialogFactory;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.dorvinor.dietinternet.R;

/*
 * 建部落表单
 */
public class BuildTribeFragment extends BaseFragment {
    /**
     * Created in initViews and shown just before the create request is sent; it is public, so it
     * can be reached from outside this fragment.
     */
    public LoadingDialog progressDialog;

    private XEdittext companyEdit;

    private XEdittext addressEdit;
    private XEdittext countEdit;
    private XEdittext nameEdit;
    private XEdittext mobileEdit;
    ImageView avatarImage;

    @Override
    protected View createView() {
        return inflate(R.layout.fragment_build_tribe);
    }

    @Override
    protected void initViews() {
        companyEdit = (XEdittext)findView(R.id.company_tv);
        addressEdit = (XEdittext) findView(R.id.address_tv);
        countEdit = (XEdittext) findView(R.id.count_tv);
        nameEdit = (XEdittext) findView(R.id.name_tv);
        mobileEdit = (XEdittext) findView(R.id.mobil_tv);
        progressDialog = DialogFactory.createLoadingDialog(getActivity());
        // Only this button is routed to onClick, which calls submit.
        findView(R.id.button2).setOnClickListener(this);
        avatarImage = (ImageView) findView(R.id.img);

    }


    @Override
    protected void initListeners() {
        super.initListeners();
        setupFocusListener(companyEdit);
        setupFocusListener(addressEdit);
        setupFocusListener(countEdit);
        setupFocusListener(nameEdit);
        setupFocusListener(mobileEdit);
    }

    /**
     * 焦点更改监听
     *
     * @param edit 控件
     */
    public void setupFocusListener(final XEdittext edit) {
        edit.setOnFocusChangeListener(new BuildTribeFocusListener(this, edit));
    }

    /**
     * 提交表单
     */
    private void submit() {
        String company = companyEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String count = countEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();

        try {
            // Length is counted in GBK bytes, where a Chinese character takes two, so five Chinese
            // characters (10 bytes) pass and four fail; if the encoding lookup throws, the catch
            // below skips this check and validation goes on.
            if (TextUtils.isEmpty(company) || company.getBytes("GBK").length < 10) {
                ToastUtil.show("请输入正确大厦名称");
                return;
            }
        } catch (Exception ignored) {
        }
        try {
            if (TextUtils.isEmpty(address) || address.getBytes("GBK").length < 10) {
                ToastUtil.show("请输入正确地址");
                return;
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(count)) {
            ToastUtil.show("请输入就餐规模");
            return;
        } else if (count.charAt(0) == '0') {
            ToastUtil.show("就餐规模开头不能为0");
            return;
        } else {
            try {
                // Text that is not an integer, or is too large for an int, throws and reaches the
                // catch, which shows its own toast.
                if (Integer.parseInt(count) > 9999) {
                    ToastUtil.show("就餐规模不能大于9999");
                    return;
                }
            } catch (Exception ignore) {
                ToastUtil.show("请输入正确就餐规模");
                return;
            }
        }
        try {
            // Uses the platform default charset, so whether the 2-byte minimum is met depends on
            // that charset.
            if (TextUtils.isEmpty(name) || name.getBytes().length < 2) {
                ToastUtil.show("请输入正确申请人");
                return;
            }
        } catch (Exception ignored) {
        }
        // Only a minimum of 11 characters is required; longer text passes here.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            ToastUtil.show("请输入正确联系手机号");
            return;
        }

        progressDialog.show();
        HttpClient.execute(ApiRequests.createTribe(company, address, count, name, mobile), new CreateTribeCallback(this));
    }

    /**
     * 清空表单并关闭页面
     */
    public void clearForm() {
        companyEdit.setText("");
        addressEdit.setText("");
        countEdit.setText("");
        nameEdit.setText("");
        mobileEdit.setText("");
        // Besides emptying the fields, this closes the whole host activity, not just the fragment.
        getActivity().finish();
    }

    @Override
    protected void onInitData() {
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button2:
                submit();

                break;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
