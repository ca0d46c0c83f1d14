/*
 * Shows the user's points page: the current balance from UserSession, a note about expiring
 * points, a scrolling notice bar, and the paged points history. loadIntegralData, loadShareData
 * and loadRankData each show a loading dialog and send a request whose callback holds this
 * activity. Those callbacks work through shared package-visible fields such as integralInfo,
 * integralList, pageNo and shareInfo, and call refreshView to redraw. Tapping the share button
 * starts the share flow. captureView turns a view into a bitmap, showShareDialog builds a
 * two-option dialog around that bitmap, and shareToPlatform posts the image. The mall is opened
 * for a result so that an exchange there triggers a reload.
 */
package com.quaterio.dorvinor.activity.integral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.adapter.IntegralAdapter;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.BaseApplication;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.IntegralInfo;
import com.quaterio.chianc.model.RankItem;
import com.quaterio.chianc.model.ShareInfo;
import com.quaterio.chianc.model.TipItem;
import com.quaterio.chianc.model.UserInfo;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.XListView3;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.quaterio.chianc.view.dialog.ShareChoiceDialog;
import com.quaterio.dorvinor.activity.web.HomeWebActivity;
import com.squareup.picasso.Picasso;
import com.sunfusheng.marqueeview.MarqueeView;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分详情页面
 **/
public class IntegralActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout noticeLayout;// 通知公告
	private MarqueeView bulletinView;
	private ImageView closeNoticeButton;

	private TextView integralValueText;// 积分数值
	private TextView willExpiredText;// 积分过期
	private ImageView questionButton;// 积分详情

	private RelativeLayout integralMallLayout;// 积分商城
	private RelativeLayout earnIntegralLayout;// 赚积分策略

	private LinearLayout integralDetailsLayout;// 积分获取详情
	XListView3 integralListView;
	List<RankItem> integralList;
	private IntegralAdapter integralAdapter;

	RelativeLayout gradeShowLayout;// 等级展示界面
	RelativeLayout gradeLayout;// 等级界面
	LinearLayout rankLayout;// 排名界面
	TextView pointText;
	TextView friendPointText;
	TextView cityNameText;
	TextView percentageText;
	ImageView showBgImage;// 背景图片
	ShareChoiceDialog shareDialog;// 分享选择弹框
	ImageView showBgInviteImage;// 邀请好友背景图片
	ImageView qrImage;// 二维码图片

	Long selectedId = -1L;

	ShareInfo shareInfo;

	/**
	 * Every full reload sets pageNo back to 1 before calling loadIntegralData, as initData and
	 * onActivityResult do.
	 */
	int pageNo = 1;

	IntegralInfo integralInfo;

	/**
	 * Draws a view that may not be laid out on screen. Measuring with UNSPECIFIED lets the view
	 * take its full content size, and layout at the origin gives it those bounds. The bitmap is
	 * taken from the drawing cache before the cache is turned off again.
	 */
	Bitmap captureView(View view) {
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}

	// 背景图片
	private String rankBackground = null;

	@Override
	protected void initData() {
		loadRankBackground();
		// The background is loaded only when the invite image view exists and the user record
		// holds a URL. The bundled grade background is used both while loading and on error.
		if (showBgInviteImage != null && !StringUtils.isEmpty(rankBackground)) {
			Picasso.with(this).load(rankBackground).placeholder(R.drawable.bg_grade_show).error(R.drawable.bg_grade_show).into(showBgInviteImage);
			LogUtil.d("Picasso 加载图片：" + rankBackground);
		}

		integralList = new ArrayList<>();
		// Shows the cached session balance right away, before the network data arrives.
		integralValueText.setText(UserSession.getIntegral());
		pageNo = 1;
		loadIntegralData();
	}

	@Override
	protected void initListener() {
		bulletinView.setOnItemClickListener(marqueeListener);
		closeNoticeButton.setOnClickListener(this);
		questionButton.setOnClickListener(this);
		integralMallLayout.setOnClickListener(this);
		earnIntegralLayout.setOnClickListener(this);
		integralListView.setXListViewListener(listViewListener);
		// The grade overlay is null-checked both here and in onClick.
		if (gradeShowLayout != null) {
			gradeShowLayout.setOnClickListener(this);
		}
	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText(getResources().getString(R.string.integral));
		topBarRight.setImage(R.drawable.ic_share_white);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_integral);
		noticeLayout = (LinearLayout) findViewById(R.id.ly_notice);
		bulletinView = (MarqueeView) findViewById(R.id.mv_bulletin);
		closeNoticeButton = (ImageView) findViewById(R.id.iv_close_notice);

		integralValueText = (TextView) findViewById(R.id.tv_integral_value);
		willExpiredText = (TextView) findViewById(R.id.tv_will_expired);
		questionButton = (ImageView) findViewById(R.id.iv_question);

		integralMallLayout = (RelativeLayout) findViewById(R.id.ry_integral_mall);
		earnIntegralLayout = (RelativeLayout) findViewById(R.id.ry_earn_integral);

		integralDetailsLayout = (LinearLayout) findViewById(R.id.ly_integral_details);
		integralListView = (XListView3) findViewById(R.id.lv_integral_details);
		integralListView.setPullRefreshEnable(true);
		integralListView.setPullLoadEnable(true);

		gradeShowLayout = (RelativeLayout) findViewById(R.id.ry_grade_show);
		gradeLayout = (RelativeLayout) findViewById(R.id.ry_grade);
		rankLayout = (LinearLayout) findViewById(R.id.ly_rank);
		pointText = (TextView) findViewById(R.id.tv_point);
		friendPointText = (TextView) findViewById(R.id.tv_friend_point);
		cityNameText = (TextView) findViewById(R.id.tv_city_name);
		percentageText = (TextView) findViewById(R.id.tv_percentage);
		showBgImage = (ImageView) findViewById(R.id.iv_show_bg);
		showBgInviteImage = (ImageView) findViewById(R.id.iv_show_bg_invite);
		qrImage = (ImageView) findViewById(R.id.iv_qr);
	}

	private XListView3.RefreshListener listViewListener = new IntegralListListener(this);

	/**
	 * 通知条目点击事件
	 **/
	private MarqueeView.OnItemClickListener marqueeListener = new MarqueeClickListener(this);

	/**
	 * 刷新界面
	 **/
	final void refreshView() {
		if (integralInfo != null) {
			integralValueText.setText(UserSession.getIntegral());
			if (!StringUtils.isEmpty(integralInfo.getWill())) {
				willExpiredText.setVisibility(View.VISIBLE);
				willExpiredText.setText(Html.fromHtml(integralInfo.getWill()), TextView.BufferType.SPANNABLE);
			} else {
				willExpiredText.setVisibility(View.GONE);
			}

			// The notice bar appears only while BaseApplication.pushRegistered is false. Closing
			// it sets that class-level flag to true, so later refreshes keep the bar hidden.
			boolean isShowNotice = !BaseApplication.pushRegistered;
			if (isShowNotice) {
				if (integralInfo.getTip_list().size() > 0) {
					// Tips are added only when the bar is hidden, so a refresh that finds it
					// already visible does not add the same tips again.
					if (noticeLayout.getVisibility() == View.GONE) {
						noticeLayout.setVisibility(View.VISIBLE);
						List<String> tipList = new ArrayList<>();
						LogUtil.d("添加广告");
						for (TipItem tipItem : integralInfo.getTip_list()) {
							bulletinView.a(tipItem.getTip());
							tipList.add(tipItem.getTip());
						}
					}
				} else {
					noticeLayout.setVisibility(View.GONE);
				}
			} else {
				noticeLayout.setVisibility(View.GONE);
			}

			// Both branches bind integralList to the adapter, creating it on first use and
			// otherwise calling setData. An empty list also hides the whole details section.
			if (integralList.size() > 0) {
				integralDetailsLayout.setVisibility(View.VISIBLE);
				if (integralAdapter == null) {
					integralAdapter = new IntegralAdapter(this, integralList);
					integralListView.setAdapter(integralAdapter);
				} else {
					integralAdapter.setData(integralList);
				}
			} else {
				if (integralAdapter == null) {
					integralAdapter = new IntegralAdapter(this, integralList);
					integralListView.setAdapter(integralAdapter);
				} else {
					integralAdapter.setData(integralList);
				}
				integralDetailsLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 matches the mall launch below, and result 3 is what
		// IntegralMallActivity.finish sets after an exchange. The history is then reloaded from
		// the first page.
		if (requestCode == 2 && resultCode == 3) {// 如果在积分商城兑换了东西，就刷新积分详情
			pageNo = 1;
			loadIntegralData();
		}
	}

	@Override
	public void topBarRightClick() {
		super.topBarRightClick();
		loadShareData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_close_notice:
				// The flag lives on BaseApplication, so the notice stays closed for the rest of
				// the process and not only on this screen.
				BaseApplication.pushRegistered = true;
				noticeLayout.setVisibility(View.GONE);
				break;
			case R.id.iv_question:
				if (integralInfo != null) {
					if (!StringUtils.isEmpty(integralInfo.getPoint_detail())) {
						HomeWebActivity.launch(this, getResources().getString(R.string.integral_des), integralInfo.getPoint_detail());
					}
				}
				break;
			case R.id.ry_integral_mall:
				// 进入积分商城
				startActivityForResult(new Intent(this, IntegralMallActivity.class), 2);
				break;
			case R.id.ry_earn_integral:
				if (integralInfo != null) {
					if (!StringUtils.isEmpty(integralInfo.getMall_detail())) {
						HomeWebActivity.launch(this, getResources().getString(R.string.earn_integral), integralInfo.getMall_detail());
					}
				}
				break;
			case R.id.ry_grade_show:// 点击等级展示界面后将其隐藏
				if (gradeShowLayout != null) {
					gradeShowLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	void showShareDialog(Bitmap bitmap) {
		// The dialog is built only on the first call, and its share listeners keep the bitmap
		// passed in that call.
		if (shareDialog == null) {
			shareDialog = new ShareChoiceDialog(this);
			if (shareInfo != null && !StringUtils.isEmpty(shareInfo.getTitle())) {
				shareDialog.titleText.setText(shareInfo.getTitle());
			}
			// Only the first and fourth options stay visible, and each is wired to share the
			// captured bitmap.
			shareDialog.secondOption.setVisibility(View.GONE);
			shareDialog.thirdOption.setVisibility(View.GONE);
			shareDialog.fifthOption.setVisibility(View.GONE);
			shareDialog.sixthOption.setVisibility(View.GONE);
			shareDialog.firstOption.setOnClickListener(new FirstShareClickListener(this, bitmap));
			shareDialog.fourthOption.setOnClickListener(new SecondShareClickListener(this, bitmap));
			shareDialog.setOnCancelListener(new ShareCancelListener(this));
		}
	}

	/**
	 * 将App截图分享到第三方平台
	 **/
	final void shareToPlatform(String platformName, Bitmap bitmap) {
		// The SDK is initialised before getPlatform looks up the named platform. SHARE_IMAGE makes
		// the bitmap the shared content, and the outcome is reported to ShareResultListener.
		ShareSDK.initSDK(this);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		// 截图类
		shareParams.setImageData(bitmap);
		shareParams.setTitle("会员俱乐部");
		shareParams.setText("会员俱乐部");
		shareParams.setSite("味家");
		shareParams.setSiteUrl("味家");
		shareParams.setShareType(Platform.SHARE_IMAGE);
		Platform wechatFavorites = ShareSDK.getPlatform(platformName);
		wechatFavorites.setPlatformActionListener(new ShareResultListener(this));
		wechatFavorites.share(shareParams);
	}

	private void loadRankBackground() {
		UserInfo userInfo = UserSession.getUserInfo();
		if (userInfo != null) {
			// When no user is in the session, rankBackground stays null and initData skips the
			// image load.
			rankBackground = userInfo.getSharerankbg();
		}
	}

	final void loadIntegralData() {
		// A new LoadingDialog with its own message replaces the inherited one on every call.
		loadingDialog = new LoadingDialog(this, "正在获取积分数据，请稍后");
		loadingDialog.show();
		HttpClient.send(ApiRequests.getIntegralDetails(pageNo), new IntegralDataCallback(this));
	}

	private void loadShareData() {
		loadingDialog.show();
		HttpClient.send(ApiRequests.getShareInfo(), new ShareDataCallback(this));
	}

	final void loadRankData() {
		loadingDialog.show();
		HttpClient.send(ApiRequests.getRankInfo(), new RankDataCallback(this));
	}
}
