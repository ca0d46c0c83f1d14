/*
 * Shows the bonus page. The base onCreate loads nothing, because localUrl stays empty; the
 * bonus-info request then supplies the page. On success it keeps the raw JSON, loads the returned
 * h5_url or a fixed fallback address, and hands the JSON to the page's appSetData once loading
 * finishes. A failed request shows a toast and closes the screen.
 */
package com.quaterio.dorvinor.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.BonusInfo;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.dorvinor.dietinternet.R;

/**
 * 奖励金页面
 */
public class BonusWebActivity extends BaseWebViewAct {

    /**
     * Raw response JSON; it is set only after a successful request, so onPageFinishedEvent does
     * nothing before that.
     */
    String mContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBonusInfo();
    }

    private void getBonusInfo() {
        HttpClient.request(ApiRequests.bonusInfoRequest(), new NoopCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.debug("奖励金数据:"+content);
                BonusInfo bonusInfo = JSON.parseObject(content,BonusInfo.class);
                if(isSuccess(bonusInfo)){
                    mContent=content;
                    // An empty h5_url falls back to the fixed address below.
                    if(!StringUtils.isEmpty(bonusInfo.getH5_url())){
                        localUrl=bonusInfo.getH5_url();
                    }else {
                        localUrl="http://www.bonus-site.example/DI/app/appBonus.html";
                    }
                    loadUrl(localUrl);
                }else{
                    ToastUtil.show("网络请求失败，请稍后再试");
                    finish();
                }
            }
        });


    }

    /**
     * 初始化标题栏
     *
     * @return
     */
    public String initTitle() {
        return getResources().getString(R.string.bonus);
    }

    @Override
    protected void initUrl() {
        super.initUrl();
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        if (!StringUtils.isEmpty(mContent)&& !isFinishing()&& mWebView != null) {
            LogUtil.debug("页面加载完毕，执行 javascript:appSetData("+mContent+")");
            // The JSON is inserted raw as the JavaScript argument, so the page receives it as an
            // object literal.
            mWebView.loadUrl("javascript:appSetData("+mContent+")");
        }
    }
}
