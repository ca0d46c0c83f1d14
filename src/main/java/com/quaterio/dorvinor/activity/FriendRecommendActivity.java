/*
 * Lets the signed-in user show their own invite code as a QR image, enter or scan another user's
 * code to bind it, and share their code through ShareSDK. initData hides both sections, shows a
 * loading dialog and requests the recommend info. refreshState sets the sections' visibility from
 * the current user's getTjm and getTjzt values in UserSession. onClick drives the rest: binding
 * sends the typed code, scanning opens CaptureActivity for a result, and sharing fills a
 * ShareChoiceDialog with the current user, whose code shareToPlatform later reads back.
 */
package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.quaterio.chianc.Zxing.CaptureActivity;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.UserInfo;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.QrCodeUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.DialogFactory;
import com.quaterio.chianc.view.dialog.ShareChoiceDialog;
import com.dorvinor.dietinternet.R;

public class FriendRecommendActivity extends BaseActivity{

	private Button commitButton;
	private EditText recommendCodeInput;
	private ImageButton scanButton;

	private ImageView qrImage;
	private TextView logText;

	private Button shareButton;
	private TextView newTitleText;
	private TextView unusedText;
	private int qrSize;
	private int qrHeight;
	private RelativeLayout commitLayout;
	private LinearLayout logLayout;
	private LinearLayout recommendLayout;
	/**
	 * Built once by initShareDialog and reused; its user is set on every share tap, and
	 * shareToPlatform casts that user back to UserInfo to read the code.
	 */
	ShareChoiceDialog shareDialog;

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_friend_recommend);
		commitLayout = (RelativeLayout) findViewById(R.id.ry_commit_recommend);
		logLayout = (LinearLayout) findViewById(R.id.ly_log_recommend);
		recommendLayout = (LinearLayout) findViewById(R.id.ly_recommend);
		newTitleText = (TextView) findViewById(R.id.tv_new_title);

		recommendCodeInput = (EditText) findViewById(R.id.et_recommend);
		commitButton = (Button) findViewById(R.id.btn_commit_recommend);
		scanButton = (ImageButton) findViewById(R.id.ib_scan);
		unusedText = (TextView) findViewById(R.id.tv_recommended_un_use);

		qrImage = (ImageView) findViewById(R.id.iv_recommend);
		logText = (TextView) findViewById(R.id.tv_log_recommend);

		shareButton = (Button) findViewById(R.id.btn_share);
	}

	@Override
	protected void initData() {
		// Both sections stay hidden until the recommend info has loaded, so no stale state shows
		// while the request is in flight.
		commitLayout.setVisibility(View.GONE);
		logLayout.setVisibility(View.GONE);
		loadingDialog = DialogFactory.createLoadingDialog(this);
		loadingDialog.show();
		HttpClient.request(ApiRequests.getRecommendInfo(), new InfoLoadCallback(this));
	}

	@Override
	protected void initListener() {
		scanButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	/**
	 * Two independent decisions. The QR section depends only on whether the user has a code of
	 * their own. The input section depends on the status value: "0" or empty means no code is
	 * bound yet.
	 */
	final void refreshState() {
		//如果没有邀请码显示，隐藏邀请码二维码
		if (StringUtils.isEmpty(UserSession.getCurrentUser().getTjm())) {
			logLayout.setVisibility(View.GONE);
		} else {
			logLayout.setVisibility(View.VISIBLE);
			showQrCode();
		}
		String inviteStatus = UserSession.getCurrentUser().getTjzt();
		if ("0".equals(inviteStatus) || StringUtils.isEmpty(inviteStatus)) {
			// Unbound user: show the input, commit and scan controls and hide the already-used
			// text.
			commitLayout.setVisibility(View.VISIBLE);
			recommendCodeInput.setVisibility(View.VISIBLE);
			commitButton.setVisibility(View.VISIBLE);
			scanButton.setVisibility(View.VISIBLE);
			unusedText.setVisibility(View.GONE);
		} else {
			// Already bound: the commit area stays visible but only shows the used text. The input
			// row and title are hidden, and scanButton's visibility is not changed here.
			commitLayout.setVisibility(View.VISIBLE);
			newTitleText.setVisibility(View.GONE);
			recommendLayout.setVisibility(View.GONE);
			commitButton.setVisibility(View.GONE);
			unusedText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A new loading dialog replaces the field each time; the request result goes to
	 * RecommendCodeCallback.
	 */
	private void bindRecommendCode(String code) {
		loadingDialog = DialogFactory.createLoadingDialog(this);
		loadingDialog.show();
		HttpClient.request(ApiRequests.bindInviteCode(code), new RecommendCodeCallback(this));
	}

	private void showQrCode() {
		String code = UserSession.getCurrentUser().getTjm();
		logText.setText(code);
		//生成二维码
		WindowManager wind = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		if (wind != null) {
			int width = wind.getDefaultDisplay().getWidth();
			// The QR is as wide as the screen minus the left and right margin. For example, a
			// width of 1080 and a margin of 40 give 1080 - 80 = 1000.
			qrSize = width - (int)(getResources().getDimension(R.dimen.commit_btn_mg_lr) * 2);
		} else {
			// Fixed fallback size when no WindowManager is available.
			qrSize = 300;
		}
		// Height is copied from the width, so the code is always square.
		qrHeight = qrSize;
		// If generation returns null, the image is hidden and an error is logged instead of
		// showing an empty view.
		Bitmap bitmap = QrCodeUtil.createQrCode(code, qrSize, qrHeight, -1, null);
		if (bitmap != null) {
			qrImage.setVisibility(View.VISIBLE);
			qrImage.setImageBitmap(bitmap);
		} else {
			LogUtil.logError("推荐二维码生成失败");
			qrImage.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("推荐好友");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0x90 matches the scan request below. The scanner must return result code 0x91 with a
		// "code" extra; an empty code is ignored without a toast.
		if (requestCode == 0x90 && resultCode == 0x91 && data != null) {
			String code = data.getStringExtra("code");
			if (!StringUtils.isEmpty(code)) {
				ToastUtil.show("扫描成功");
				recommendCodeInput.setText(code);
			}
		}

	}

	/**
	 * With no settings loaded, this only asks WelcomeActivity to fetch them and shares nothing, so
	 * the user has to try again.
	 */
	final void shareToPlatform(String pfName) {
		if (UserSession.getSettings() == null) {
			WelcomeActivity.requestWelcomeData();
		} else {
			Platform sharePlatform = null;
			ShareSDK.initSDK(this);
			Platform.ShareParams sp = new Platform.ShareParams();

			sp.setTitle("您有10元红包还未领取");
			// The share text comes from settings, with every "%commendid%" replaced by the dialog
			// user's code.
			sp.setText(UserSession.getSettings().getValue(ConfigKeys.SHARE_COMMEND_TEXT).replace("%commendid%", ((UserInfo)shareDialog.getUser()).getTjm()));
			sp.setImageUrl("http://www.mealshare.example/DI/app/images/di_logo.png");
			sp.setUrl("http://www.mealshare.example/DI/wx2/redirect.html?to=invite&ik="+((UserInfo)shareDialog.getUser()).getTjm());
			// Shared as a web page whose URL carries the user's code as the ik parameter.
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sharePlatform = ShareSDK.getPlatform(pfName);
			// The platform is looked up by the name passed in, and the outcome is reported to
			// ShareActionListener.
			sharePlatform.setPlatformActionListener(new ShareActionListener(this));
			sharePlatform.share(sp);
		}
	}

	private void initShareDialog() {
		if (shareDialog == null) {
			shareDialog = new ShareChoiceDialog(this);
			// Only the two generic options stay usable. The four platform rows are hidden, and
			// each option gets its own listener.
			shareDialog.wechatLayout.setVisibility(View.GONE);
			shareDialog.wechatCircleLayout.setVisibility(View.GONE);
			shareDialog.qqLayout.setVisibility(View.GONE);
			shareDialog.qzoneLayout.setVisibility(View.GONE);
			shareDialog.firstOption.setOnClickListener(new ShareDialogFirstClickListener(this));
			shareDialog.secondOption.setOnClickListener(new ShareDialogSecondClickListener(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_bar_left:
				topBarLeftClick();
				break;
			case R.id.btn_commit_recommend:
				String recommendCode = recommendCodeInput.getText().toString();
				if (!StringUtils.isEmpty(recommendCode)) {
					// The code needs at least six characters: "12345" only shows a toast, while
					// "123456" is sent to the server.
					if (recommendCode.length() < 6) {
						ToastUtil.show("推荐码长度最低6位");
					} else {
						bindRecommendCode(recommendCode);
					}
				} else {
					ToastUtil.show("请输入推荐码");
				}
				break;
			case R.id.ib_scan:
				Intent i = new Intent();
				i.setClass(this, CaptureActivity.class);
				startActivityForResult(i, 0x90);
				break;
			case R.id.btn_share:
				initShareDialog();
				// The user must be set before show so that shareToPlatform can read the code from
				// the dialog.
				shareDialog.setUser(UserSession.getCurrentUser());
				shareDialog.show();
				break;
			default:
				break;
		}
	}
}
