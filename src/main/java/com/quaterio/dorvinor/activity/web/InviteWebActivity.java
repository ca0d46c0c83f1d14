/*
 * Shows an invitation page and lets its script share it. initUrl takes the page from the "url"
 * extra or a default, and initWebView exposes this object to JavaScript as diApp. The page then
 * calls shareInvite with a JSON description, which is routed to one of two share targets through
 * ShareSDK. After each load, the cached user and system info are pushed into the page's appSetData
 * function. Back walks the page history before closing the screen.
 */
package com.quaterio.dorvinor.activity.web;

import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.quaterio.chianc.app.AppCache;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.NetworkUtil;
import com.quaterio.chianc.utils.StringUtil;

import java.util.HashMap;

public class InviteWebActivity extends BaseWebViewAct {

	@Override
	public String initTitle() {
		return "推荐好友";
	}

	@Override
	protected void initUrl() {
		localUrl = getIntent().getStringExtra("url");
		LogUtil.d("推荐好友界面传递的 url:" + localUrl);
		if (StringUtil.isEmpty(localUrl)) {
			localUrl = "http://www.site.example/DI/app/invite/invite.html";
		}
	}
	
	@JavascriptInterface
	public void shareInvite(String json) {
		LogUtil.d("shareInvite 被触发，参数：" + json);
		@SuppressWarnings("unchecked")
		HashMap<String, String> obj = JSON.parseObject(json, HashMap.class);
		String url = obj.get("url");
		String icon = obj.get("iconUrl");
		String title = obj.get("title");
		String text = obj.get("text");
		
		// 分享类型 1:微信好友 2:微信朋友圈
		int type = 1;
		String typeS = obj.get("type");
		// For example, "type":"2" picks the moments target, while "1", any other number or a
		// missing type falls through to the friends target.
		if (!StringUtil.isEmpty(typeS)) {
			type = Integer.valueOf(typeS);
		}
		
		LogUtil.d("url：" + url + " " + "iconUrl:" + icon + " " + "title:" + title + " " + "text:" + text);
		if (type == 2) {
			shareInviteInfo(WechatMoments.NAME, url, icon, title, text);
		} else {
			shareInviteInfo(Wechat.NAME, url, icon, title, text);
		}
	}
	
	private void shareInviteInfo(String nameOfPlatform,String url, String iconurl, String title, String text) {
		// Initializes the SDK on every share, then builds a webpage-type share. The outcome is
		// reported only as one of the three toasts below.
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(iconurl);
		sp.setUrl(url);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform platform = ShareSDK.getPlatform(nameOfPlatform);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				ToastUtil.show("分享失败");
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				ToastUtil.show("分享成功");
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				ToastUtil.show("取消分享");
			}
		});
		platform.share(sp);
	}
	
	@Override
	public void onPageFinishedEvent(WebView view, String url) {
		// No data is pushed until a user is cached, and none once the screen starts closing.
		if (AppCache.getUser() == null) {
			return;
		}
		if (isFinishing() || mWebView == null) {
			return;
		}
		String userData = JSON.toJSONString(AppCache.getUser());
        String systemData = JSON.toJSONString(AppCache.getSystemInfo());
        String token = "0";
        boolean isNetworkConnected = NetworkUtil.isConnected();
        LogUtil.d("页面 " + localUrl + " 加载完毕，执行 javascript:appSetData(" + userData + ", " + systemData + ", '" + token + "', '" + (isNetworkConnected ? 1 : 0) + "')");
        // User and system info go in as raw JSON object literals, the token as the string '0', and
        // connectivity as '1' or '0'. The title bar then takes the page's own title.
        mWebView.loadUrl("javascript:appSetData(" + userData + ", " + systemData + ", '" + token + "', '" + (isNetworkConnected ? 1 : 0) + "')");
        LogUtil.d("页面 title :" + mWebView.getTitle());
        mTvTitle.setText(mWebView.getTitle());
	}
	
	protected void initWebView() {
		super.initWebView();
		// The name diApp is what page script uses to reach shareInvite.
		mWebView.addJavascriptInterface(this, "diApp");
	}
	
	protected void goBack() {
        // Steps back one history entry while one exists; back closes the screen only when no
        // history is left.
        if (mWebView.canGoBackOrForward(-1)) {
        	mWebView.goBack();
        } else {
        	finish();
        }
    }	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Consumes the back key so it goes through goBack instead of the default close.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	goBack();
	    	return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
}
