/*
 * Runs the login screen, which signs in either with phone and password or with phone and SMS code,
 * and requires a stored protocol-acceptance flag before any login request is sent. mType selects
 * which pair of inputs is read, validated and slid into view. SPUtils keeps the last phone,
 * password and protocol flag, and checkSpData copies them back into the fields. Network callbacks
 * tag each response with a funcid and post it on EventBus, and the @Subscribe handlers act on it
 * on the main thread: they show toasts, start the SMS countdown, move focus, or finish and route
 * onward. Static helpers let other screens open this one or log the user out.
 */
package com.dorvinor.dishanv3.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.fragment.dialogFragment.ProtocolDIalogFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.PhotoUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.TimerTextView;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/login/login")
public class LoginActivity extends BaseActivity {
    /**
     * Intent extra key read by getResultCode; its int value is handed back through setResult after
     * a successful login.
     */
    public  static  final  String RESULT_CODE_NAME="resultCode";

    /**
     * Opens the login screen; the other versions' screens call it when the login has expired.
     */
    public static void launch(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the context passed in should be an Activity;
        // setPendingLoginIfBackground adds the flag for other contexts.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * The account was logged in on another device: the user is logged out, and the login screen
     * opens now when the app is in front; in the background, the next step that needs a login
     * asks for it.
     */
    public static void setPendingLoginIfBackground(Context context) {
        // The user is cleared before the process check, so the logout happens even when the method
        // returns early or the app is not in the foreground.
        BaseApplication.setmUser(null);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; then only the logout happens and no screen is
        // opened.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The app counts as being in front only when a process with this package name reports
            // IMPORTANCE_FOREGROUND; any other importance leaves the screen closed.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Intent intent = new Intent(context, LoginActivity.class);
                // Needed because the context here may not be an Activity, and starting an activity
                // from such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
    }
    //登录方式，true 为密码
    private boolean mType = true;
    private LinearLayout mCodeContainer, mPswContainer;
    private EditText mPhonePswInput, mPswInput, mPhoneCodeInput, mCodeInput;
    private TextView mLoginByCode, mLoginByPsw, mToggleBtn, mRouteF, mBack, mToProtocol, mLoginTip;
    private ImageButton mLoginBtn, mTogglePassword;
    private TimerTextView mTimeTextView;
    private ImageView mCheckProtocol,mLoginBg;
    private TextView mLoginBtnNew;
    /**
     * -1 means no result was requested; any value of 0 or more is returned to the caller on
     * success.
     */
    private int resultCode = -1;
    private boolean is_confirm_protocol = false;
    /**
     * Lazily filled by setLoginBtnBg: slot 0 keeps the login button's original background and slot
     * 1 keeps the enabled drawable.
     */
    private Drawable[] drawables = new Drawable[2];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views used below must already be bound when super.onCreate returns, because
        // checkSpData and the keyboard call read them straight away.
        super.onCreate(savedInstanceState);
        //沉浸式
        ImmersionBar.with(this).fitsSystemWindows(false).init();
        // mType starts as true, so on first open this fills the password-mode phone and password
        // fields and sets the protocol checkbox icon.
        checkSpData();
        getResultCode(getIntent());
        // Focuses the password-mode phone field, since password login is the default mode.
        CommomUtil.showSoftInputFromWindow(this, mPhonePswInput);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);

        mPhoneCodeInput = (EditText) findViewById(R.id.phone_input_code);
        mPhonePswInput = (EditText) findViewById(R.id.phone_input);
        mCodeInput = (EditText) findViewById(R.id.code_input);
        mPswInput = (EditText) findViewById(R.id.password_input);
        mLoginBg=(ImageView) findViewById(R.id.login_bg);
        mToProtocol = (TextView) findViewById(R.id.to_protocol);
        mLoginBtn = (ImageButton) findViewById(R.id.login_btn);
        mToggleBtn = (TextView) findViewById(R.id.toggle_type);
        mLoginByCode = (TextView) findViewById(R.id.login_by_code);
        mLoginByPsw = (TextView) findViewById(R.id.login_by_psw);
        mCodeContainer = (LinearLayout) findViewById(R.id.code_container);
        mPswContainer = (LinearLayout) findViewById(R.id.psw_container);
        mRouteF = (TextView) findViewById(R.id.route_forget);
        mTogglePassword = (ImageButton) findViewById(R.id.switch_password);
        mTimeTextView = (TimerTextView) findViewById(R.id.get_code_btn);
        mCheckProtocol = (ImageView) findViewById(R.id.check_protocol);
        mLoginBtnNew = (TextView) findViewById(R.id.login_btn_new);
        mBack = (TextView) findViewById(R.id.login_route_btn);
        mLoginTip = (TextView) findViewById(R.id.phone_login_tip);
        // ORs the underline flag into the existing paint flags so that anti-alias and other flags
        // already set are kept.
        mRouteF.getPaint().setFlags(mRouteF.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 添加下划线

    }

    /**
     * 获取传递回来登录页面的 code
     *
     * @param intent
     */
    private void getResultCode(Intent intent) {
        if (intent != null) {
            // A missing extra falls back to -1, which setResultCode treats as "no result".
            resultCode = intent.getIntExtra(RESULT_CODE_NAME, -1);
        }
    }

    /**
     * 设置返回给上一页面的 code
     *
     */
    private void setResultCode() {
        // For example, an extra of 3 gives setResult(3) before the success event finishes the
        // screen, while the default -1 sets nothing.
        if (resultCode>-1)  setResult(resultCode);
    }


    /**
     * Only preloads the bitmap into Glide without showing it; the image is written to disk so that
     * getLoginBg can show it on a later open.
     */
    private  void loadLoginBg(ImageView img, String url){
        Glide.with(this)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Saved under the same file name that getLoginBg checks for; returning
                        // false below leaves the resource to Glide as usual.
                        GlideUtil.saveBitmap(LoginActivity.this, resource, "IMG_Login_bg.jpg");

                        return false;
                    }
                }).preload();
    }

    private void stopBgAnim(ImageView imageView){
        if(imageView.getAnimation()!=null)
            imageView.clearAnimation();
    }
    /**
     * Runs a slow, endless pan and zoom on the background image.
     */
    private void bgAnim(ImageView imageView){
        AnimatorSet set = new AnimatorSet();
        // Keyframes are spread evenly over the duration, so with 20000 ms the scale reaches 1.3 at
        // about 6.7 s, 1.2 at about 13.3 s and returns to 1.0 at 20 s.
        ObjectAnimator zoomInX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.f, 1.3f, 1.2f, 1.f);
        ObjectAnimator zoomInY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.f, 1.3f, 1.2f, 1.f);

        // "X" and "Y" set the view's position in its parent in pixels, not an offset, so the image
        // moves to -60, then 60, then back to 0 on each axis.
        ObjectAnimator posX = ObjectAnimator.ofFloat(imageView, "X", 0.0f, -60.0f, 60.0f, 0.f);
        ObjectAnimator posY = ObjectAnimator.ofFloat(imageView, "Y", 0.0f, 60.0f, -60.0f, 0.f);

        // A repeat count of -1 is ValueAnimator.INFINITE, so each of the four animators loops for
        // as long as it runs.
        zoomInX.setRepeatCount(-1);
        zoomInY.setRepeatCount(-1);

        posX.setRepeatCount(-1);
        posY.setRepeatCount(-1);

        set.play(zoomInX).with(zoomInY).with(posX).with(posY);
        // The set's duration overrides the duration of each child animator, so all four loops stay
        // in step.
        set.setDuration(20000);
        set.start();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    @Override
    protected void initListener() {
        // Every click goes to the one onClick switch below, which dispatches on the view id.
        mToProtocol.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mToggleBtn.setOnClickListener(this);
        mTogglePassword.setOnClickListener(this);
        mTimeTextView.setOnClickListener(this);
        mRouteF.setOnClickListener(this);
        mLoginByPsw.setOnClickListener(this);
        mLoginByCode.setOnClickListener(this);
        mCheckProtocol.setOnClickListener(this);
        mLoginBtnNew.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Each edit to the code or password field re-checks whether login is possible and restyles
        // the login button to match.
        mCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginBtnBg();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPswInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginBtnBg();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void requestData() {
    }

    /**
     * Shows the cached downloaded background if there is one, and otherwise the bundled drawable,
     * then asks the server for the current background URL.
     */
    private void getLoginBg(){
        File file=new File(PhotoUtil.getPhotoImgDir(), "IMG_Login_bg.jpg");
        Bitmap bitmap;
        if(file.exists()) {
            bitmap= BitmapFactory.decodeFile(file.getPath());
        }
        else{
            bitmap=CommomUtil.readBitMap(this, R.drawable.login_bg);
        }
        // The animation starts on whichever bitmap was chosen, so a new background only shows up
        // on a later visit, after loadLoginBg has saved it.
        mLoginBg.setImageBitmap(bitmap);
        bgAnim(mLoginBg);

        ServiceRequest.doRequest(ApiManager.getLoginBg(), BgBean.class, new ServiceRequest.RequestCallback<BgBean>() {
            @Override
            public void onSuccess(BgBean bgBean) {
                hideLoadingDialog();
                // The tag sends the event on to the BgBean handler. Because BgBean extends
                // ResponseModel, the ResponseModel handler may also get it under EventBus's
                // default event inheritance, and there the tag falls to default.
                bgBean.setFuncid("A09-51");
                EventBus.getDefault().post(bgBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }
    /**
     * 检查协议阅读情况
     * @return
     */
    private boolean checkPro(){
        // SPUtils returns false for a missing key, so a fresh install counts as not yet accepted.
        return SPUtils.getInstance().getBoolean("procotol_key");
    }

    /**
     * 初始化协议弹框
     */
    private void initPro(){
        // Shown by login when the protocol flag is false; cancelling only dismisses it, so no
        // request is sent.
        ProtocolDIalogFragment pdf = new ProtocolDIalogFragment();
        pdf.setOnClickListener(new CommonDialogFragmet.OnClickListener() {
            @Override
            public void onCancelClick(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onConfirmClick(DialogFragment dialogFragment) {
                // Commits synchronously so that the nested login call reads true from checkPro and
                // goes on to the real request instead of showing this dialog again.
                SPUtils.getInstance().put("procotol_key", true, true);
                login();
                dialogFragment.dismiss();
            }
        });
        CommomUtil.showDialog(this, pdf, "protocol_dialog", null);
    }

    private void login() {
        boolean protocolAccepted=checkPro();
        // Stays null when no term is selected; it is passed as-is to both login APIs.
        String termid=null;
        if(BaseApplication.getmCurrTerm()!=null){
            termid=BaseApplication.getmCurrTerm().getTermid();
        }
        if (!protocolAccepted) {
            // Nothing else happens on this path; login is run again from the dialog's confirm
            // button.
            initPro();
        }else {
            // Push is unregistered before the request and registered again in each success branch
            // once the new user is stored.
            BaseApplication.unRegisterJPush();
            if (!mType) {
                String phone = mPhoneCodeInput.getText().toString();
                String code = mCodeInput.getText().toString();

                // Login can also arrive here from the protocol dialog, so empty fields are still
                // checked even though checkLoginBtnEbable screens them on the button path.
                if (phone.equals("")) {
                    ToastUtil.show(R.string.toast_phone_empty);
                } else if (code.equals("")) {
                    ToastUtil.show(R.string.toast_code_empty);
                } else {
                    //登录请求
                    showLoadingDialog(R.string.loading_login);
                    ServiceRequest.doRequest(ApiManager.loginBySmsCode(phone, code,termid), UserModel.class, new ServiceRequest.RequestCallback<UserModel>() {
                        @Override
                        public void onSuccess(UserModel userModel) {
                            hideLoadingDialog();
                            // A retcode of 0 means success. The user is stored first, then the
                            // result code is set, and only then is the success event posted, which
                            // finishes the screen.
                            if (userModel.getRetcode() == 0) {
                                setUserData(userModel);
                                setResultCode();
                                // Only the phone is saved in code mode, so checkSpData can later
                                // refill just the phone field.
                                SPUtils.getInstance().put("phone", phone, true);
                                BaseApplication.registerJPush();
                                userModel.setFuncid("E02-02");
                                EventBus.getDefault().post(userModel);
                            } else {
                                ToastUtil.show(userModel.getErrmsg());
                                // A failed code login is tagged so that the event handler moves
                                // focus back to the code field; the error text is already shown by
                                // the toast above.
                                userModel.setFuncid("A09-52");
                                EventBus.getDefault().post(userModel);
                            }
                        }

                        @Override
                        public void onFail() {
                            hideLoadingDialog();
                        }
                    });
                }
            } else {
                String phone = mPhonePswInput.getText().toString();
                String password = mPswInput.getText().toString();
                if (phone.equals("")) {
                    ToastUtil.show(R.string.toast_phone_empty);
                } else if (password.equals("")) {
                    // The shared "password empty" string takes the word for login as its format
                    // argument.
                    ToastUtil.show(String.format(getResString(R.string.toast_password_empty), "登录"));
                } else {
                    //登录请求
                    showLoadingDialog(R.string.loading_login);
                    ServiceRequest.doRequest(ApiManager.loginByPsw(phone, password,termid), UserModel.class, new ServiceRequest.RequestCallback<UserModel>() {
                        @Override
                        public void onSuccess(UserModel userModel) {
                            hideLoadingDialog();
                            if (userModel.getRetcode() == 0) {
                                // Password logins mark the user's ispaypass as "1" before the
                                // model is stored in BaseApplication.
                                userModel.setIspaypass("1");
                                setUserData(userModel);
                                setResultCode();
                                BaseApplication.registerJPush();
                                SPUtils.getInstance().put("phone", phone, true);
                                // Both phone and password are committed so that checkSpData can
                                // fill the password form on the next visit.
                                SPUtils.getInstance().put("password", password, true);
                                userModel.setFuncid("E02-02");
                                EventBus.getDefault().post(userModel);
                            } else {
                                ToastUtil.show(userModel.getErrmsg());
                                // This tag makes the event handler move focus to the password
                                // field.
                                userModel.setFuncid("A09-03");
                                EventBus.getDefault().post(userModel);
                            }
                        }

                        @Override
                        public void onFail() {
                            hideLoadingDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Stores the user globally, and sets the current term from the server's selected term only
     * when one is given; an empty or null selecttermid keeps the existing term.
     */
    private void setUserData(UserModel userModel) {
        BaseApplication.setmUser(userModel);
        if (userModel.getSelecttermid() != null && !"".equals(userModel.getSelecttermid())){
            TermItemModel termItemModel = new TermItemModel();
            termItemModel.setTermid(userModel.getSelecttermid());
            termItemModel.setTermname(userModel.getSelecttermname());
            BaseApplication.setmCurrTerm(this, termItemModel);
        }

    }

    /**
     * The empty and format checks repeat those in onClick, because this method can be called with
     * any phone string.
     */
    private void getSmsCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.toast_phone_empty);
        } else if (!RegexUtils.isMobileExact(phone)) {
            ToastUtil.show(R.string.toast_phone_error);
        } else {
            // "5" is passed as-is to the SMS API. Failures are dropped silently, so the countdown
            // does not start and the user can tap again.
            ServiceRequest.doRequest(ApiManager.getSmsCode(phone, "5"), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    responseModel.setFuncid("A09-01");
                    EventBus.getDefault().post(responseModel);
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        // Events with no funcid are ignored, so only responses tagged by this screen's callbacks
        // are acted on.
        String funcid = responseModel.getFuncid();
        if (funcid == null) {
            return;
        }
        if (responseModel.getRetcode() == 0) {
            switch (funcid) {
                case "A09-01":
                    ToastUtil.show("验证码已发送至手机");
                    // Starts the countdown; onClick checks isRun and ignores taps while it runs,
                    // which stops repeated SMS requests.
                    mTimeTextView.beginRun();
                    break;
                case "E02-02":
                    //更新home页面数据
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("home_data_update_action"));
                    // The screen finishes before the index route opens, so going back from the
                    // index does not return to login.
                    finish();
                    Nav.route("LK_INDEX");
                    break;
                default:
                    break;
            }
        } else {
            switch (funcid) {
                case "A09-01":
                    // SMS errors are shown here, while login errors were already shown in their
                    // callbacks, so those cases only move focus.
                    ToastUtil.show(responseModel.getErrmsg());
                    break;
                case "A09-52":
                    mCodeInput.requestFocus();
                    break;
                case "A09-03":
                    mPswInput.requestFocus();
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BgBean bgBean){
        // On success the image is only preloaded and cached; the shown background does not change
        // during this visit.
        if(bgBean.getRetcode()==0){
            loadLoginBg(mLoginBg, bgBean.getUrl());
        }
        else{
            ToastUtil.show(bgBean.getErrmsg());
        }
    }
    /**
     * 改成密码登录
     */
    private void changepsw(){
        // Does nothing when password mode is already active, so tapping the active tab again
        // starts no animation.
        if (!mType) {
            mType = true;
            // checkSpData runs after mType is flipped so that it fills the fields of the mode
            // being shown.
            checkSpData();
            setLoginBtnBg();
            mRouteF.setVisibility(View.VISIBLE);
            mPswContainer.setVisibility(View.VISIBLE);
            mLoginTip.setVisibility(View.GONE);
            // The code container slides right out of view and is hidden, while the password
            // container slides in from the left.
            anim(mCodeContainer, false, 0f, 1f);
            anim(mPswContainer, true, -1f, 0f);
        }
    }

    /**
     * 改成验证码登录
     */
    private void changecode() {
        // Mirrors changepsw: the code container slides in from the right and the password
        // container leaves to the left.
        if (mType) {
            mType = false;
            checkSpData();
            setLoginBtnBg();
            mRouteF.setVisibility(View.GONE);
            mCodeContainer.setVisibility(View.VISIBLE);
            mLoginTip.setVisibility(View.VISIBLE);
            anim(mCodeContainer, true, 1f, 0f);
            anim(mPswContainer, false, 0f, -1f);
        }
    }

    /**
     * Flips the mode without a guard and also swaps the toggle label; its slide directions are the
     * mirror of those in changepsw and changecode.
     */
    private void toggleLoginType() {
        mType = !mType;
        checkSpData();
        setLoginBtnBg();
        if (!mType) {
            mCodeContainer.setVisibility(View.VISIBLE);
            mLoginTip.setVisibility(View.VISIBLE);
            anim(mPswContainer, false, 0f, 1f);
            anim(mCodeContainer, true, -1f, 0f);
            mToggleBtn.setText(R.string.btn_login_psw);
        } else {
            mPswContainer.setVisibility(View.VISIBLE);
            mLoginTip.setVisibility(View.GONE);
            anim(mCodeContainer, false, 0f, -1f);
            anim(mPswContainer, true, 1f, 0f);
            mToggleBtn.setText(R.string.btn_login_code);
        }
    }

    /**
     * flag true means the view is sliding in and stays visible; false means it slides out and
     * becomes GONE when it ends.
     */
    private void anim(View view, boolean flag, float fromX, float toX) {
        // Distances are fractions of the parent's width: fromX -1 to 0 brings the view in from one
        // full parent width to the left, and 0 to 1 pushes it one width to the right, with no
        // vertical movement.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(500);
        if (!flag) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding only after the 500 ms slide keeps the outgoing view visible while it
                    // moves.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        view.startAnimation(animation);
    }

    /**
     * Only non-empty saved values are written, so text the user already typed stays when nothing
     * is stored; the protocol icon is always synced to the stored flag.
     */
    private void checkSpData() {
        String phone = SPUtils.getInstance().getString("phone");
        String password = SPUtils.getInstance().getString("password");
        boolean status = SPUtils.getInstance().getBoolean("procotol_key");
        if (!mType) {
            if (!phone.equals("")) {
                mPhoneCodeInput.setText(phone);
            }
        } else {
            if (!phone.equals("")) {
                mPhonePswInput.setText(phone);
            }
            if (!password.equals("")) {
                mPswInput.setText(password);
            }
        }
        if(status) {
            mCheckProtocol.setImageResource(R.drawable.icon_true_protocol);
        }else{
            mCheckProtocol.setImageResource(R.drawable.icon_false_protocol);
        }
    }

    private void switchPsw() {
        ImageButton switchBtn = (ImageButton) findViewById(R.id.switch_password);
        int length = mPswInput.getText().length();
        boolean flag = false;

        // The tag holds whether the password is shown. A null tag counts as hidden, so the first
        // tap reveals the text.
        if (mPswInput.getTag() != null) {
            flag = (boolean) (mPswInput.getTag());
        }
        if (flag) {
            Drawable mw = getResources().getDrawable(R.drawable.hide_password_new);
            switchBtn.setBackground(mw);
            mPswInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // The cursor is put back at the end after the transformation method changes.
            mPswInput.setSelection(length);
            flag = false;

        } else {
            Drawable mw = getResources().getDrawable(R.drawable.show_password_new);
            mPswInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            switchBtn.setBackground(mw);
            mPswInput.setSelection(length);
            flag = true;
        }
        // The new state is stored on the input itself, ready for the next tap.
        mPswInput.setTag(flag);
    }

    private void setLoginBtnBg() {

        // The button's first background is captured once; later calls keep that first value.
        if (drawables[0] == null)
            drawables[0] = mLoginBtn.getBackground();

        if (checkLoginBtnEbable()) {

            if (drawables[1] == null) {
                drawables[1] = getResources().getDrawable(R.drawable.login_enable);
                int size = SizeUtils.dp2px(getResources().getDimension(R.dimen.login_btn_size));
                Rect rect = new Rect(0, 0, size, size);
                drawables[1].setBounds(rect);
            }

            // The visible login button's style follows checkLoginBtnEbable; a tap on a
            // disabled-looking button still reaches onClick, which shows the disabled toast.
            mLoginBtnNew.setBackgroundResource(R.drawable.login_btn_true_shape);
        } else {
            mLoginBtnNew.setBackgroundResource(R.drawable.login_btn_false_shape);
        }

    }

    /**
     * Besides returning whether the current mode's input is ready, this also moves the tab
     * underline and tab colours to the active mode, so each call restyles the tabs.
     */
    private boolean checkLoginBtnEbable() {
        String phone, code, psw;
        TextView CodeUnder = (TextView) findViewById(R.id.login_by_code_under);
        TextView PswUnder = (TextView) findViewById(R.id.login_by_psw_under);
        if (!mType) {
            phone = mPhoneCodeInput.getText().toString();
            code = mCodeInput.getText().toString();
            CodeUnder.setVisibility(View.VISIBLE);
            PswUnder.setVisibility(View.GONE);
            mLoginByCode.setTextColor(Color.parseColor("#FF3C0D"));
            mLoginByPsw.setTextColor(Color.parseColor("#666666"));
            // The phone must match RegexUtils' exact mobile pattern and the code must have at
            // least 4 characters; a valid phone with "123" gives false, and the same phone with
            // "1234" gives true.
            if (!RegexUtils.isMobileExact(phone) || code.length() < 4) {
                return false;
            }
        } else {
            phone = mPhonePswInput.getText().toString();
            psw = mPswInput.getText().toString();
            PswUnder.setVisibility(View.VISIBLE);
            CodeUnder.setVisibility(View.GONE);
            mLoginByPsw.setTextColor(Color.parseColor("#FF3C0D"));
            mLoginByCode.setTextColor(Color.parseColor("#666666"));
            // In password mode any non-empty password is enough once the phone matches.
            if (!RegexUtils.isMobileExact(phone) || psw.equals("")) {
                return false;
            }
        }
        return true;
    }

    private void changestatus(boolean isChecked) {
        if (!isChecked) {
            mCheckProtocol.setImageResource(R.drawable.icon_false_protocol);
             // Unchecking stores false with apply, which is asynchronous, while checking commits
             // true synchronously.
             SPUtils.getInstance().put("procotol_key", false, false);
        } else {
            mCheckProtocol.setImageResource(R.drawable.icon_true_protocol);
            SPUtils.getInstance().put("procotol_key", true, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_btn:
                String phone = mPhoneCodeInput.getText().toString();
                // Taps during the countdown are ignored and send no second SMS request.
                if (mTimeTextView.isRun()) {
                    break;
                }
                if (RegexUtils.isMobileExact(phone)) {
                    // Clears any old code and focuses the code field before the request, so the
                    // new code is typed into an empty field.
                    mCodeInput.setText("");
                    CommomUtil.showSoftInputFromWindow(this, mCodeInput);
                    getSmsCode(phone);
                } else {
                    ToastUtil.show(R.string.toast_phone_error);
                }
                break;
            // Hides the keyboard before finishing; any exception from the input service is caught
            // and only printed, so finish still runs.
            case R.id.login_route_btn:    try {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mPhoneCodeInput.getWindowToken(), 0);
            }

        catch (Exception e) {
            e.printStackTrace();
        }
        finish();
            break;
            case R.id.login_by_psw:
                changepsw();
                break;
            case R.id.login_by_code:
                changecode();
                break;
            case R.id.switch_password:
                switchPsw();
                break;
            case R.id.check_protocol:
                // Flips the stored acceptance flag and its icon; checkPro reads the stored value,
                // not the icon.
                boolean protocolAccepted=checkPro();
                changestatus(!protocolAccepted);
                break;
            case R.id.to_protocol:
                WebPathConfig.router2webView(WebPathConfig.path2userProcotol());
                break;
            case R.id.route_forget:
                Router.route2forgetPsw();
                break;
            case R.id.login_btn:
            // Both login buttons share one path, gated by the same readiness check as the button
            // styling.
            case R.id.login_btn_new:
                if (checkLoginBtnEbable()) {
                    login();
                } else {
                    ToastUtil.show(R.string.toast_login_disable);
                }
                break;
            case R.id.toggle_type:
                toggleLoginType();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SMS countdown so that it no longer runs after the screen is gone.
        mTimeTextView.stopRun();
        drawables=null;
        stopBgAnim(mLoginBg);
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void finish() {
        // This clean-up also runs in onDestroy, so it happens both when the screen is finished
        // through this method and when the activity is destroyed.
        drawables=null;
        CommomUtil.hideSoftInputFromWindow(this);
        stopBgAnim(mLoginBg);
        ImmersionBar.with(this).destroy();
        super.finish();
    }

    /**
     * Server response for the background request, carrying the image URL on top of ResponseModel's
     * status fields.
     */
    static class BgBean extends ResponseModel{
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
