package com.quaterio.chianc.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.base.BaseFragment;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.view.XEdittext;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

public class RegistFragment extends BaseFragment implements Runnable {
    AlertDialog.Builder dialogBuilder;
    Button nextButton;//注册按钮
    Button codeButton;//获取验证码按钮
    XEdittext phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    Handler handler;
    int countdownSeconds = 60;
    int remainingSeconds = 0;

    private void sendVerifyCode() {
        if (DeviceUtil.isMobileNumber(phoneInput.getText().toString().trim()))  //校验手机号码有效性
        {
            HttpClient.execute(ApiRequests.getVerifyCode(phoneInput.getText().toString().trim(), "1"), new SendCodeCallback(this));
        } else {
            ToastUtil.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
        }
    }

    final void register() {
        String phone = phoneInput.getText().toString().trim();
        String verifyCode = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (!DeviceUtil.isMobileNumber(phone)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show("");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("");
            return;
        }
        if (password.length() < 6) {
            ToastUtil.show("");
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.show("\u8bf7\u540c\u610f\u7528\u6237\u534f\u8bae");
            return;
        }

        getBaseActivity().loadingDialog.show();
        HttpClient.execute(ApiRequests.register(phone, verifyCode, "", password), new RegisterCallback(this, phone, password));
    }

    @Override
    protected View createView() {
        return inflateView(R.layout.fragment_register);
    }

    @Override
    protected void initViews() {
        nextButton = (Button) findView(R.id.next);
        codeButton = (Button) findView(R.id.button1);
        codeInput = (EditText) findView(R.id.code);
        phoneInput = (XEdittext) findView(R.id.phone_tv);
        agreeCheckBox = (CheckBox) findView(R.id.checkBox1);
        passwordInput = (EditText) findView(R.id.pwd_tv);
        agreementText = (TextView) findView(R.id.text01);

        onHiddenChanged(true);

        handler = new Handler();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        nextButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckListener(this));
        phoneInput.setOnFocusChangeListener(new PhoneFocusListener(this));
    }

    @Override
    protected void loadData() {
        getBaseActivity().setRightButton("", new LoadCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text01:
                if (UserSession.getConfig() != null) {
                    MobclickAgent.onEvent(getActivity(), "32");
                    WebView webView = new WebView(getActivity());
                    WebSettings webSet = webView.getSettings();
                    webSet.setJavaScriptEnabled(true);
                    webView.loadUrl(UserSession.getConfig().getValue(ConfigKeys.DI_AGREENMENT));
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.height = getActivity().getResources().getDimensionPixelOffset(R.dimen.register_usernote);
                    linearLayout.addView(webView, lp);
                    dialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    dialogBuilder.setView(linearLayout).setPositiveButton("", null).show();
                }
                break;
            case R.id.button1:
                MobclickAgent.onEvent(getActivity(), "31");
                if (remainingSeconds < 1) {
                    sendVerifyCode();
                }
                break;
            case R.id.top_bar_right:
            case R.id.next:
                MobclickAgent.onEvent(getActivity(), "33");
                register();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (remainingSeconds > 0) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getBaseActivity().setTopBarTitle("");
            return;
        }
        getBaseActivity().resetTopBar(true);
    }

    @Override
    public void run() {
        remainingSeconds--;
        codeButton.setText(String.format("", remainingSeconds));
        if (remainingSeconds < 1) {
            handler.removeCallbacks(this);
            codeButton.setText(String.format("", ""));
            codeButton.setEnabled(true);
        } else {
            handler.postDelayed(this, 1000);
        }
    }
}
