/*
 * Lets a user sign in with a phone number and password. initView binds the inputs and fills them
 * from values saved in shared preferences. initListener sends clicks on four controls to onClick,
 * which can show or hide the password, submit the login, open the user agreement in a web view, or
 * replace this fragment with the code-login fragment. When the login reply has retcode 0, the user
 * is stored in BaseApplication and the phone and password are saved for the next prefill. The app
 * then routes to the main screen and finishes the host activity; any other retcode shows the
 * server's error message.
 */
package com.dorvinor.dishanv3.fragment;

import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 密码登录
 */
public class LoginByPswFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 手机号
     */
    private EditText mPhoneInput;
    /**
     * 密码
     */
    private EditText mPasswordInput;
    /**
     * 密码显示隐藏
     */
    private ImageButton mSwitchBtn;
    /**
     * 登录
     */
    private ImageButton mLoginBtn;
    /**
     * 验证码登录
     */
    private TextView mToCodeLogin;
    /**
     * 阅读并同意
     */
    private TextView mToProtocol;
    /**
     * 密码显示隐藏flag
     */
    private boolean flag = false;

    @Override
    protected void requestData() {

    }

    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_login_by_psw);
    }

    @Override
    protected void initView() {
        mPhoneInput = (EditText) findViewById(R.id.phone_input);
        mPasswordInput = (EditText) findViewById(R.id.password_input);
        mSwitchBtn = (ImageButton) findViewById(R.id.switch_password);
        mLoginBtn = (ImageButton) findViewById(R.id.login_btn);
        mToProtocol = (TextView) findViewById(R.id.to_protocol);
        mToCodeLogin = (TextView) findViewById(R.id.to_code_login);
        // This runs only after every field is bound, because checkSpData writes into the two
        // inputs.
        checkSpData();
    }

    @Override
    protected void initListener() {
        // The listeners use views bound in initView, so initView must have run before this.
        mSwitchBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mToProtocol.setOnClickListener(this);
        mToCodeLogin.setOnClickListener(this);
    }

    /**
     * Receives UserModel events on the main thread but does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserModel userModel) {
    }

    /**
     * flag true means the password is shown as plain text. Each call flips it: from true it masks
     * the text and sets the hide icon, and from false it unmasks the text and sets the show icon.
     */
    private void switchPsw() {
        //由明文切换成密文
        if (flag) {
            Drawable db = getResources().getDrawable(R.drawable.hide_password_new);
            mSwitchBtn.setBackground(db);
            mPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            flag = false;
        } else {
            Drawable db = getResources().getDrawable(R.drawable.show_password_new);
            mPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mSwitchBtn.setBackground(db);
            flag = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_password:
                switchPsw();
                break;
            case R.id.login_btn:
                // The raw field text is sent with no trimming and no empty check; only the server
                // reply decides whether the login fails.
                login(mPhoneInput.getText().toString(), mPasswordInput.getText().toString());
                break;
            case R.id.to_protocol:
                WebPathConfig.router2webView(WebPathConfig.path2userProcotol());
                break;
            case R.id.to_code_login:
                // getId() is this fragment's own container, so the code-login fragment takes the
                // same slot. No back-stack entry is added, so Back does not return here.
                getFragmentManager().beginTransaction().replace(getId(), new LoginByCodeFragment()).commit();
                break;
        }
    }

    private void login(final String phone, final String password) {
        // termid stays null when no current term is set, and it is passed to the request that way.
        String termid = null;
        if (BaseApplication.getmCurrTerm() != null) {
            termid = BaseApplication.getmCurrTerm().getTermid();
        }
        ServiceRequest.doRequest(ApiManager.loginByPsw(phone, password, termid), UserModel.class, new ServiceRequest.RequestCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                if (userModel.getRetcode() == 0) {
                    //登录成功
                    BaseApplication.setmUser(userModel);
                    //保存手机号和密码，下次自动填充
                    SPUtils.getInstance().put("phone", phone);
                    // These are the submitted values captured as final parameters, not whatever
                    // the fields hold when the reply arrives.
                    SPUtils.getInstance().put("password", password);
                    Router.route2main();
                    // Finishing the host activity removes the login screen so it is not left under
                    // the main screen.
                    getActivity().finish();
                } else {
                    ToastUtil.show(userModel.getErrmsg());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void checkSpData() {
        String phone = SPUtils.getInstance().getString("phone");
        String password = SPUtils.getInstance().getString("password");
        // SPUtils.getString returns an empty string for a missing key, so these checks leave a
        // field untouched when nothing was saved.
        if (!phone.equals("")) {
            mPhoneInput.setText(phone);
        }
        if (!password.equals("")) {
            mPasswordInput.setText(password);
        }
    }

}
