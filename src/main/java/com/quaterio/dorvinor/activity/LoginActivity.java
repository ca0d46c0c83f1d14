/*
 * Drives a login screen: it loads the layout, sends a session request, fills the name and password
 * fields from shared preferences when the screen starts, and on submit either sends a login
 * request with the typed values or, if credentialsReady is false, asks for a session again.
 * Register and forgot-password clicks, and a launch intent whose request extra is 34, open
 * FlowActivity with a fragment class name. Static helpers check whether the app's process is in
 * the background and defer clearing the current user through the shared pendingLogin flag.
 * Third-party platform results go from PlatformListener to ResultHandler.
 */
package com.quaterio.dorvinor.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.quaterio.chianc.data.ApiRequests;
import com.quaterio.chianc.data.UserSession;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.BaseApplication;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.fragment.ChangeFragment03;
import com.quaterio.chianc.fragment.RegistFragment;
import com.quaterio.chianc.model.UserInfo;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.version.VersionChecker;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class LoginActivity extends BaseActivity {
    /**
     * Intent extra key read in onCreate; when the extra is true, the back key opens MainActivity
     * instead of just finishing.
     */
    public static String EXTRA_FROM_OTHER_DEVICE = "EXTRA_FROMOTHERDEVICE";

    boolean loggingIn = false;
    /**
     * Read by the submit click: true sends the login request with the typed values, false sends a
     * new session request with SessionRetryCallback instead.
     */
    boolean credentialsReady = false;
    boolean fromOtherDevice;

    /**
     * Receives platform results posted by platformListener; its handleMessage acts only on
     * completed actions.
     */
    ResultHandler resultHandler = new ResultHandler();
    PlatformListener platformListener = new PlatformListener();
    EditText nameInput;
    EditText pwdInput;
    private Button submitButton;
    private TextView registerView;
    private TextView forgetPwdView;
    private TextView versionView;

    /**
     * Started for a result with request code 10000, so the caller's onActivityResult sees that
     * code.
     */
    public static void launch(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivityForResult(intent, 10000);
    }

    /**
     * When the process is in the background the logout is only recorded in pendingLogin; otherwise
     * the current user is cleared and the push alias updated at once.
     */
    public static void setPendingLoginIfBackground(Context context) {
        if (isAppInBackground(context)) {
            pendingLogin = true;
        } else {
            UserSession.setCurrentUser((UserInfo) null);
            BaseApplication.updatePushAlias();
        }
    }

    /**
     * Each call creates its own Timer and runs KeyboardShowTask for the view after 300 ms.
     */
    public static void showKeyboardDelayed(Context context, View view) {
        new Timer().schedule(new KeyboardShowTask(view), 300);
    }

    /**
     * Asynchronous: next is wrapped in a SessionCallback together with the context, and this
     * method returns before the response arrives.
     */
    public static void requestSession(Context context, SimpleCallback next) {
        HttpClient.execute(ApiRequests.createSessionRequest(),
                new SessionCallback(context, next));
    }

    /**
     * Stores only the username under SAVE_NAME_PASS_TITLE in the private "runconfig" preferences;
     * commit writes synchronously, and restoreCredentials reads the same key.
     */
    public static void saveCredentials(Context activity, String username, String password) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "runconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 以键值对的方式存储参数信息
        String namePass = username;
        editor.putString("SAVE_NAME_PASS_TITLE", namePass);
        // 提交信息
        editor.commit();
    }

    @Override
    protected void initData() {
        versionView.setText(VersionChecker.getVersionName(this) + "版");
        Intent intent = getIntent();
        // 获取请求码
        int request = intent.getIntExtra("request", -1);
        // 判断请求码是否为修改密码
        if (request != -1 && request==34) {
            MobclickAgent.onEvent(LoginActivity.this, "34");
            // 数据传递
            FlowActivity.launch(this, "忘记密码", ChangeFragment03.class.getName());
        }
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);

        pwdInput.addTextChangedListener(new PwdTextWatcher(this));
        pwdInput.setOnFocusChangeListener(new PwdFocusListener(this));
        nameInput.setOnFocusChangeListener(new NameFocusListener(this));
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initUi() {
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // The session request is sent before the views are looked up; its callback runs later,
        // after this method returns.
        requestSession(this, new SessionReadyCallback(this));
        ((Button) findViewById(R.id.cancel)).setOnClickListener(new CancelClickListener(this));
        submitButton = (Button) findViewById(R.id.submit);
        registerView = (TextView) findViewById(R.id.register);
        forgetPwdView = (TextView) findViewById(R.id.forget_pwd);
        nameInput = (EditText) findViewById(R.id.name);
        pwdInput = (EditText) findViewById(R.id.pwd);
        versionView = (TextView) findViewById(R.id.forget_banben);
        BaseApplication.updatePushAlias();
        // 判断当前用户的登录信息是否为空
        if (UserSession.getCurrentUser() != null && UserSession.getCurrentUser().getAccountno() != null) {
            // 跳转至主页
            startActivity(new Intent(this, MainActivity.class));
            // 关闭登录页
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // 登录
            case R.id.submit:
                MobclickAgent.onEvent(LoginActivity.this, "29");
                // Example: with credentialsReady false, a tap sends no login, only a session
                // request handled by SessionRetryCallback.
                if (credentialsReady) {
                    // 登陆
                    loginWithInputs();
                } else {
                    // 登陆会话
                    requestSession(LoginActivity.this, new SessionRetryCallback(this));
                }
                break;
            case R.id.register:
                MobclickAgent.onEvent(LoginActivity.this, "30");
                // 数据传递
                FlowActivity.launch(LoginActivity.this, "注册", RegistFragment.class.getName());
                break;
            case R.id.forget_pwd:
                MobclickAgent.onEvent(this, "34");
                FlowActivity.launch(this, "忘记密码", ChangeFragment03.class.getName());
                break;
            default:
                break;
        }
    }

    /**
     * Called by ResultHandler for a completed platform action, with the platform id turned into
     * text and the platform name.
     */
    void onPlatformLogin(String customerID, String platformName) {}

    private void loginWithInputs() {
        // 获取用户名
        String username = nameInput.getText().toString();
        // 获取密码
        String password = pwdInput.getText().toString();
        // 登陆
        performLogin(username, password);
    }

    /**
     * Clears the flag before rechecking, so if the app is still in the background
     * setPendingLoginIfBackground sets it again; otherwise the user is cleared now.
     */
    public static void resumePendingLogin(Context context) {
        if (pendingLogin) {
            pendingLogin = false;
            setPendingLoginIfBackground(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so a plain launch makes the back key just finish.
        fromOtherDevice = getIntent().getBooleanExtra(EXTRA_FROM_OTHER_DEVICE,
                false);
        MobclickAgent.onEvent(this, "28");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromOtherDevice) {
                goToMain();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void goToMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are removed and it comes
        // to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard is requested again each time the screen comes
        // back.
        showKeyboardDelayed(this, nameInput);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on nameInput and pwdInput already being assigned in initUi.
        restoreCredentials(this);
    }

    private void performLogin(String username, String password) {
        // The dialog is shown before the request is sent; the username is passed to
        // LoginResponseCallback along with the activity.
        loadingDialog.show();
        HttpClient.execute(ApiRequests.createLoginRequest(username, password),
                new LoginResponseCallback(this, username));
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Finds the entry whose process name equals this package; returns false when no entry
        // matches.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_BACKGROUND counts, so a process with another importance level is
                // reported as not in the background.
                return appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        return false;
    }

    /**
     * Static, so the flag is shared by all instances and outlives any single activity.
     */
    public static boolean pendingLogin = false;

    private void restoreCredentials(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "runconfig", Context.MODE_PRIVATE);
        String savedNamePass = sharedPreferences.getString(
                "SAVE_NAME_PASS_TITLE", "");

        if (!StringUtils.isEmpty(savedNamePass)) {
            // A comma at index 0 fails this test, so ",abc" goes whole into the name field.
            // Example: "alice,secret" gives name "alice" and password "secret"; "alice" alone
            // fills only the name.
            if (savedNamePass.indexOf(",") > 0) {

                nameInput.setText(savedNamePass.substring(0,
                        savedNamePass.indexOf(",")));

                pwdInput.setText(savedNamePass.substring(
                        savedNamePass.indexOf(",") + 1,
                        savedNamePass.length()));
            } else {
                nameInput.setText(savedNamePass);
            }
        }
    }

    class ResultHandler extends Handler {

        /**
         * Wraps the code and platform in a Message sent to this handler.
         */
        public void sendResult(int what, Platform platform) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = platform;
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof Platform) {
                Platform platform = (Platform) msg.obj;
                // Codes come from PlatformListener: 1 complete, 2 error, 3 cancel; only 1 leads to
                // onPlatformLogin.
                switch (msg.what) {
                    case 1: {
                        String openid = platform.getId() + "";
                        onPlatformLogin(openid, platform.getName());
                    }
                    break;
                    default:
                        break;
                }
            }

        }
    }

    class PlatformListener implements PlatformActionListener {

        @Override
        public void onCancel(Platform platform, int action) {
            // Cancel and error are still posted, but handleMessage ignores codes other than 1.
            resultHandler.sendResult(3, platform);
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> hashmap) {
            resultHandler.sendResult(1, platform);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            resultHandler.sendResult(2, platform);
        }
    }

    public interface SimpleCallback {
        void onDone();
    }

}
