/*
 * Hosts a web page in a WebView and exposes itself to the page's JavaScript under the name diApp.
 * When a page from a host that isOwnHost accepts finishes loading, the user info, user config and
 * network state are pushed in through appSetData. The page calls doShare with a JSON string.
 * doShare parses it, may decode a base64 image, and then shares straight to WeChat friends or
 * Moments or shows a choice dialog. share() reports the outcome by toast and, when asked, calls
 * the page's shareSuccess with the given callId.
 */
package com.quaterio.dorvinor.activity.web;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.utils.BitmapUtil;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.FileUtil;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.ShareChoiceDialog;
import com.dorvinor.dietinternet.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ActionWebActivity extends BaseWebViewAct {

	public static final String EXTRA_ACTION_TITLE = "action_title";
	public static final String EXTRA_ACTION_URL = "action_url";

	@Override
	protected void initWebView() {
		super.initWebView();
		mWebView.addJavascriptInterface(this, "diApp");
	}

	@Override
	protected void initUrl() {
		// With no URL in the intent the activity is closed.
		localUrl = getIntent().getStringExtra(EXTRA_ACTION_URL);

		if (StringUtils.isEmpty(localUrl)) {
			finish();
		}
	}

	/**
	 * 获取活动标题，无链接地址时使用默认标题
	 */
	@Override
	public String initTitle() {
		// Reads localUrl, so it depends on initUrl having set it; an empty URL replaces the passed
		// title with the nearest_action string.
		String actTitile = getIntent().getStringExtra(EXTRA_ACTION_TITLE);

		// ----------------- 活动标题
		if (StringUtils.isEmpty(localUrl)) {
			actTitile = getResources().getString(R.string.nearest_action);
		}

		return actTitile;
	}

	@Override
	public void onPageFinishedEvent(WebView view, String url) {
		// The data is injected only for URLs that isOwnHost accepts, so other sites opened in the
		// view do not receive the user's info and config. The network flag is passed as the string
		// '1' or '0'.
		if (!isFinishing() && mWebView != null && isOwnHost(url)) {
			String userInfo = JSON.toJSONString(UserSession.getUserInfo());
			String userConfig = JSON.toJSONString(UserSession.getUserConfig());
			boolean isNetwork = DeviceUtil.isNetworkAvailable();
			LogUtil.log("页面 " + localUrl + " 加载完毕，执行 javascript:appSetData(" + userInfo + ", "
					+ userConfig + ", '0', '" + (isNetwork ? 1 : 0) + "')");
			mWebView.loadUrl("javascript:appSetData(" + userInfo + ", " + userConfig + ", '0', '"
					+ (isNetwork ? 1 : 0) + "')");
		}

		LogUtil.log("页面 title :" + mWebView.getTitle());
		// The bar title follows the page's own title, whatever host the page came from.
		mTvTitle.setText(mWebView.getTitle());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuper = false;
		// Back is always consumed here: goBack either steps back in the WebView history or
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			isSuper = true;
		} else {
			isSuper = super.onKeyDown(keyCode, event);
		}

		return isSuper;
	}

	/**
	 * 回退的处理[若有上一页则返回，否则关闭本页面]
	 */
	@Override
	protected void goBack() {
		// canGoBackOrForward(-1) is true when at least one earlier history entry exists.
		if (mWebView.canGoBackOrForward(-1)) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@JavascriptInterface
	public void doShare(String info) {

		LogUtil.log("doShare 被触发，参数：" + info);
		// The JSON is read as a flat map of strings; a null parse result ends the call with
		// nothing shared.
		Map<String, String> shareMap = JSON.parseObject(info, HashMap.class);

		if (shareMap == null) {
			return;
		}

		String sourceShare = shareMap.get("type");
		String shareType = shareMap.get("shareType");
		String isNeedCallStr = shareMap.get("isNeedCall");
		final String callId = shareMap.get("callId");
		String dialogTitle = shareMap.get("dialogTitle");
		String url = shareMap.get("url");
		String iconUrl = shareMap.get("iconUrl");
		String imgUrl = shareMap.get("imgUrl");
		String base64 = shareMap.get("base64");
		String base64_Name = shareMap.get("fileName");
		String title = shareMap.get("title") ;
		String text = shareMap.get("text") ;

		Bitmap bitmap = null; // 页面传来的分享图片[仅在没有imgUrl时使用]
		try {
			// A base64 image is decoded only when no imgUrl is given, because share() prefers
			// imgUrl.
			if (StringUtils.isEmpty(imgUrl) && !StringUtils.isEmpty(base64)) {
				String base64Head = "base64,";
				// Drops everything up to and including "base64,", so a data-URI header such as
				// "data:image/png;base64," is not fed to the decoder.
				int base64Index = base64.indexOf(base64Head);
				base64 = base64.substring(base64Index + base64Head.length());
				LogUtil.log("base64 图片数据：" + base64);
				String imgName = base64_Name;
				if (StringUtils.isEmpty(imgName)) {
					imgName = "IMG_Share_Cache";
				}
				byte[] base64Bytes = Base64.decode(base64, Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0,
						base64Bytes.length);
				// The decoded image is saved as the given fileName plus ".png"
				// (IMG_Share_Cache.png when no name is given) in the cache directory; if saving
				// fails the bitmap is recycled and set to null, so share() uses imgUrl instead.
				if (null != bitmap) {
					imgName = imgName + ".png";
					File localFile = new File(FileUtil.getCacheDir(), imgName);
					boolean hasSave = BitmapUtil.saveBitmap(bitmap, localFile);

					if (!hasSave && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
				}
			}
		} catch (Exception e) {
			// Any failure while decoding or saving also drops the bitmap, so the share goes ahead
			// without image data.
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}

		// Maps the page's shareType onto the value passed to ShareSDK: "1" gives 4, "2" gives 2,
		// and anything else, including a missing key, gives 1. For example {"shareType":"2"} makes
		// shareTyped 2, which share() handles as an image share.
		int shareTyped = 1;
		if ("1".equals(shareType)) {
			shareTyped = 4;
		} else if ("2".equals(shareType)) {
			shareTyped = 2;
		}

		boolean isNeedCall = false;
		// Only the exact string "1" turns on the success callback to the page.
		if (!StringUtils.isEmpty(isNeedCallStr) && "1".equals(isNeedCallStr)) {
			isNeedCall = true;
		}

		// Type "1" goes to WeChat friends and "2" to Moments; any other or missing type shows the
		// choice dialog.
		if ("1".equals(sourceShare)) {
			// ----- 直接分发 好友
			share(Wechat.NAME, shareTyped, isNeedCall, callId, url, iconUrl,
					imgUrl, bitmap,title,text);

		} else if ("2".equals(sourceShare)) {
			// ----- 直接分发 朋友圈
			share(WechatMoments.NAME, shareTyped, isNeedCall, callId, url,
					iconUrl, imgUrl, bitmap,title,text);

		} else {
			// ----- 直接弹出Dialog（JS桥梁在后台线程，对话框在主线程弹出）
			final int dialogShareType = shareTyped;
			final boolean dialogNeedCall = isNeedCall;
			final Bitmap dialogBitmap = bitmap;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareDialog(dialogShareType, dialogNeedCall, callId, dialogTitle, url,
							iconUrl, imgUrl, dialogBitmap,  title,  text);
				}
			});
		}

	}

	final void share(final String source, int shareType,
			final boolean isNeedCall, final String callId,

			String url, String iconUrl, String imgUrl, Bitmap imgBmp, String title, String text) {
		// The SDK is initialised on every share, before the platform is looked up.
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setTitle(title);
		sp.setText(text);

		// For share type 2 the image comes from imgUrl when one is set or when there is no bitmap,
		// otherwise from the decoded bitmap; every other type uses iconUrl as the image.
		if (shareType == 2) {
			if (!StringUtils.isEmpty(imgUrl) || null == imgBmp) {
				sp.setImageUrl(imgUrl);
			} else {
				sp.setImageData(imgBmp);
			}
		} else {
			sp.setImageUrl(iconUrl);
		}
		sp.setUrl(url);
		sp.setShareType(shareType);

		Platform platform = ShareSDK.getPlatform(source);
		// Each outcome shows a toast; only success with isNeedCall also calls shareSuccess(callId)
		// in the page.
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				ToastUtil.show("分享成功");
				if (isNeedCall && mWebView != null) {
					LogUtil.log("页面 " + localUrl
							+ " 执行分享成功回调 javascript:shareSuccess('" + callId
							+ "')");
					// post runs loadUrl on the WebView's thread, which WebView calls require,
					// whatever thread delivers this callback.
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:shareSuccess('"
									+ callId + "')");
						}
					});
				}
			}

			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ToastUtil.show("分享失败");
			}

			public void onCancel(Platform arg0, int arg1) {
				ToastUtil.show("取消分享");
			}

		});
		// 执行图文分享
		platform.share(sp);
	}

	/**
	 * Holds the dialog last shown, so a new doShare can dismiss it before building another.
	 */
	ShareChoiceDialog mShareDialog;

	private void shareDialog(final int shareType, final boolean isNeedCall,
			final String callId,

			String dialogTitle, final String url, final String iconUrl,
			final String imgUrl, final Bitmap imgBmp, final String title, final String text) {
		// Dismissing a dialog that is still showing keeps at most one share dialog on screen.
		if (mShareDialog != null && mShareDialog.isShowing()) {
			mShareDialog.dismiss();
		}
		mShareDialog = new ShareChoiceDialog(ActionWebActivity.this);
		if (mShareDialog != null && !StringUtils.isEmpty(dialogTitle)) {
			mShareDialog.titleView.setText(dialogTitle);
		}
		// Four option rows are hidden; the WeChat and Moments buttons are the ones given listeners
		// below.
		mShareDialog.optionLayoutC.setVisibility(View.GONE);
		mShareDialog.optionLayoutD.setVisibility(View.GONE);
		mShareDialog.optionLayoutF.setVisibility(View.GONE);
		mShareDialog.optionLayoutG.setVisibility(View.GONE);

		mShareDialog.wechatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareDialog.dismiss();

				share(Wechat.NAME, shareType, isNeedCall, callId,  url,
						iconUrl, imgUrl, imgBmp, title,  text);
			}
		});
		mShareDialog.momentsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareDialog.dismiss();

				share(WechatMoments.NAME, shareType, isNeedCall,callId,  url,
						iconUrl, imgUrl, imgBmp, title, text);
			}
		});

		// Backing out of the dialog reports a cancel with the same toast share() uses.
		mShareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ToastUtil.show("取消分享");
			}
		});

		mShareDialog.show();

	}
}
