/*
 * Menu screen of four text rows that lead to the user protocol, privacy policy, related documents
 * and institution pages. initView finds the rows and colours the status and navigation bars,
 * initListener makes this activity their click listener, and onClick chooses the destination from
 * the clicked view's id. requestData fetches nothing.
 */
package com.dorvinor.dishanv3.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/service")
public class ServiceProtocolActivity extends BaseActivity {

    private TextView mToProtocol;
    private TextView mToPolicy;
    private TextView mToDocuments;
    private TextView mToSystem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_protocol);
        mToProtocol = (TextView) findViewById(R.id.user_protocol);
        mToPolicy = (TextView) findViewById(R.id.privacy_policy);
        mToDocuments = (TextView) findViewById(R.id.related_documents);
        mToSystem = (TextView) findViewById(R.id.system_institution);

        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();

    }


    /**
     * The rows are only found in initView, so this must run after it, or these calls hit null
     * fields.
     */
    @Override
    protected void initListener() {
        mToProtocol.setOnClickListener(this);
        mToPolicy.setOnClickListener(this);
        mToDocuments.setOnClickListener(this);
        mToSystem.setOnClickListener(this);
    }

    @Override
    protected void requestData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    /**
     * Privacy policy, user protocol and system institution open a web view at a path built by
     * WebPathConfig; related documents goes through Router.route2documents instead. Any other id
     * is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_policy:
                WebPathConfig.router2webView(WebPathConfig.path2userPrivacy());
                break;
            case R.id.user_protocol:
                WebPathConfig.router2webView(WebPathConfig.path2userProcotol());
                break;
            case R.id.related_documents:
                Router.route2documents();
                break;
            case R.id.system_institution:
                WebPathConfig.router2webView(WebPathConfig.path2userInstitution());
                break;
            default:
                break;
        }

    }
}
