/*
 * Lets the user authorize a WeChat account and pass its openid to a web page. initState reads
 * stored user-info JSON: without it the button starts WeChat auth; with it the avatar, nickname
 * and a switch link appear, and the button calls the page's postWithdraw(openid) in the X5WebView
 * from setX5WebView. Starting auth registers a local receiver once; that receiver calls
 * onWxAuthper with a code, which is exchanged for a token and openid, then for user info. The user
 * info is stored under WX_AUTH_INFO_KEY and announced with an "E0001-00" EventBus post that reruns
 * initState.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.wxapi.WxUserInfoBean;
import com.dorvinor.dietinternet.wxapi.WxUtil;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.utils.WindowUtil;
import com.dorvinor.dishanv3.webview.X5WebView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxAuthDialogFragment extends BaseDialogFragment implements OWxAuthInterface {

    /**
     * Holds the raw JSON body from the userinfo endpoint; an empty value means the account is not
     * yet authorized.
     */
    public static final String WX_AUTH_INFO_KEY = "wx_auth_info_key";
    private static final String BUTTON_AUTH = "微信授权";
    private static final String BUTTON_WITHDRAW = "确认";

    private ImageView img;
    private TextView name;
    private TextView switchWx;
    private TextView currentAccount;
    private Button button;


    private X5WebView x5WebView;

    /**
     * Keeps initBroadcast to one registration per instance, however often the auth and switch
     * buttons are tapped.
     */
    private boolean hasRegisterBroadcast = false;
    private OnWxAuthReceiver onWxAuthReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_wxauth, container, false);
        setEnterDirection(Gravity.BOTTOM);
        initView(view);
        initState();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowUtil.setWindowPosition(this, 4);
    }

    /**
     * Must be set before the confirm button is used; loadFunc calls into this view, and its catch
     * absorbs a null.
     */
    public void setX5WebView(X5WebView x5WebView) {
        this.x5WebView = x5WebView;
    }


    private void initBroadcast() {
        if (!hasRegisterBroadcast){
            hasRegisterBroadcast = true;
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter iten = new IntentFilter();
            iten.addAction("com.dorvinor.dishanv3.auth.action");
            onWxAuthReceiver = new OnWxAuthReceiver();
            onWxAuthReceiver.setOnShareInterface(this);
            localBroadcastManager.registerReceiver(onWxAuthReceiver, iten);
        }
    }

    private void initState() {
        String info = SPUtils.getInstance().getString(WX_AUTH_INFO_KEY);
        // A later run after a new authorization takes the second branch, replacing the button's
        // text and listener.
        if (TextUtils.isEmpty(info)){
            //没有微信授权信息
            button.setText(BUTTON_AUTH);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initBroadcast();
                    WxUtil.authSendWx();
                }
            });
        }else {
            //已有微信授权信息
            WxUserInfoBean wxUserInfoBean = JSON.parseObject(info, WxUserInfoBean.class);
            String openid = wxUserInfoBean.getOpenid();
            String nametxt = wxUserInfoBean.getNickname();
            String pic = wxUserInfoBean.getHeadimgurl();
            img.setVisibility(View.VISIBLE);
            GlideUtil.load(getActivity(), pic, img, null);
            name.setVisibility(View.VISIBLE);
            switchWx.setVisibility(View.VISIBLE);
            currentAccount.setVisibility(View.VISIBLE);
            name.setText(nametxt);
            button.setText(BUTTON_WITHDRAW);
            button.setBackgroundResource(R.drawable.dialog_reopen_confirm);
            switchWx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 微信授权
                    initBroadcast();
                    WxUtil.authSendWx();
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Console.log("执行网页方法");
                    // The captured openid decides the outcome: an empty value shows the failure
                    // toast and keeps the dialog open.
                    if (TextUtils.isEmpty(openid)){
                        ToastUtil.show("微信授权失败");
                    }else {
                        // The openid is stored under "wx_openid" before the page is called and the
                        // dialog closes.
                        SPUtils.getInstance().put("wx_openid", openid);
                        loadFunc("postWithdraw", openid);
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * For openid "abc" this builds "javascript:postWithdraw('abc')". From KitKat on,
     * evaluateJavascript runs it and the returned value is ignored; on older devices loadUrl runs
     * it through the javascript: scheme.
     */
    private void loadFunc(String funcName, String openid) {
        StringBuilder script = new StringBuilder();
        script.append("javascript:");
        script.append(funcName);
        script.append("('");
        script.append(openid);
        script.append("')");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                x5WebView.evaluateJavascript(script.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } else {
                x5WebView.loadUrl(script.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView(View view) {
        img = view.findViewById(R.id.pic);
        name = view.findViewById(R.id.name);
        button = view.findViewById(R.id.btn);
        switchWx = view.findViewById(R.id.switch_wx);
        currentAccount = view.findViewById(R.id.current_account);
        // Adds an underline to the switch link while keeping its existing paint flags.
        switchWx.setPaintFlags(switchWx.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 通过code换取网页授权access_token
     * @param code 弹出微信授权回传
     */
    private void requestAccessToken(String code){
        // Exchanges the one-time code from the auth callback for an access token and openid at
        // WeChat's OAuth2 endpoint.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                + code + "&grant_type=authorization_code";
        try {
            ServiceRequest.okHttpGet(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on the OkHttp callback thread, not the main thread; an error body (no
                    // access_token) asks for no user info and keeps the stored account.
                    String jsonStr = response.body().string();
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(jsonStr);
                    if (TextUtils.isEmpty(jsonObject.getString("access_token"))) {
                        ToastUtil.show("微信授权失败");
                        return;
                    }
                    // The second request is chained inside this callback, so user info is fetched
                    // only after a token arrives.
                    requestUserInfo((String) jsonObject.get("access_token"), (String) jsonObject.get("openid"));
                }
            });
        } catch (IOException e) {
            Console.log(e.getMessage());
        }

    }

    /**
     * 请求获取微信用户信息
     * @param token 微信token
     * @param openid openid参数
     */
    private void requestUserInfo(String token, String openid) {

        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid + "&lang=zh_CN";
        try {
            ServiceRequest.okHttpGet(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonStr = response.body().string();
                    // Stored before the post, so the initState run by onMessageEvent reads this
                    // new JSON.
                    SPUtils.getInstance().put(WX_AUTH_INFO_KEY, jsonStr);

                    ResponseModel responseModel = new ResponseModel();
                    responseModel.setFuncid("E0001-00");
                    // Posted from the OkHttp thread; because onMessageEvent uses ThreadMode.MAIN,
                    // EventBus delivers it on the main thread, where initState can touch views.
                    EventBus.getDefault().post(responseModel);
                    Console.log(jsonStr);
                }
            });
        } catch (IOException e) {
            Console.log(e.getMessage());
        }

    }

    @Override
    public void onWxAuthper(String code) {
        // Called by OnWxAuthReceiver, which initBroadcast registered with this fragment as its
        // callback.
        requestAccessToken(code);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with initBroadcast. hasRegisterBroadcast is not reset, so a later view on the same
        // instance registers no new receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onWxAuthReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        if ("E0001-00".equals(responseModel.getFuncid())) {
            initState();
        }
    }
}
