/*
 * Shows the member club page for the logged-in member. After the base onCreate, it takes the
 * address from the session's member info and collects seven level and points fields. Once the page
 * finishes loading, those fields are serialized to JSON and passed to the page's appSetData.
 * Without member info it shows a login prompt and closes.
 */
package com.quaterio.dorvinor.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.MemberInfo;
import com.quaterio.chianc.utils.LogUtil;
import com.dorvinor.dietinternet.R;

import java.util.HashMap;

/**
 * 会员俱乐部页面
 * 渲染到WebView
 */
public class GradeInfoActivity extends BaseWebViewAct {

    /**
     * Raw HashMap, so the key order in the JSON sent to the page follows hash order, not the order
     * of the put calls.
     */
    private HashMap mPageParam=new HashMap();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGradeInfo();
    }

    private void getGradeInfo() {
        MemberInfo info = UserSession.getMemberInfo();
        if (info != null) {
            localUrl = info.getMemberurl();
            mPageParam.put("levelname",info.getLevelname());
            mPageParam.put("levelpic",info.getLevelpic());
            mPageParam.put("grow",info.getGrow());
            mPageParam.put("nextlevel",info.getNextlevel());
            mPageParam.put("nextvalue",info.getNextvalue());
            mPageParam.put("name",info.getName());
            // Points come from the session separately, not from the member info.
            mPageParam.put("points", UserSession.getPoints());
            LogUtil.debug("会员俱乐部地址："+localUrl+"，其中具体信息："+mPageParam);
            loadUrl(localUrl);
        } else {
            ToastUtil.show("您尚未登录，请登录后再查看");
            finish();
        }

    }

    /**
     * 初始化标题栏
     *
     * @return
     */
    public String initTitle() {
        return getResources().getString(R.string.member_club);
    }

    @Override
    protected void initUrl() {
        super.initUrl();
    }


    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // The map is filled only when member info exists, so a logged-out screen, which is already
        // finishing, never sends data.
        if (!mPageParam.isEmpty() && !isFinishing() && mWebView != null) {

            // Serializes the map as a JSON object, for example {"name":"A","grow":10,...}, which
            // appSetData receives as an object literal.
            String parm = JSON.toJSONString(mPageParam);
            LogUtil.debug("页面 "+localUrl+" 加载完毕，执行 javascript:appSetData("+parm+")");
            mWebView.loadUrl("javascript:appSetData("+parm+")");
            LogUtil.debug("页面 title :"+mWebView.getTitle());
        }
    }


}
