/*
 * Lists the user's coupons, lets the user add one by number, and shares a chosen coupon through
 * social platforms or SMS. initData attaches CouponAdapter and the item listener, then loads the
 * list. The top-bar button opens an input dialog whose confirm listener receives this activity and
 * the dialog. Sharing relies on shareDialog, built once by initShareDialog, holding the chosen
 * coupon: shareCoupon, sendCouponSms and onActivityResult all read its coupon id.
 */
package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.model.coupon.Coupon;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.ConfirmDialog;
import com.quaterio.chianc.view.dialog.ShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class YouhuijuanActivity extends BaseActivity {

  private ListView couponListView;

  List<Coupon> coupons = new ArrayList<Coupon>();

  CouponAdapter couponAdapter;

  RelativeLayout rootLayout;

  /**
   * When set, onStart reloads the list, so coming back to this screen refreshes it.
   */
  boolean needReload = false; //是否需要再载入一次数据

  ShareDialog shareDialog;

  private AdapterView.OnItemClickListener itemClickListener = new CouponItemClickListener(this);

  /** 分享优惠券 */
  final void shareCoupon(String type) {
    // With no server config there is no share template, so this fetches the launch data and
    // returns without sharing; a later tap can share.
    if (UserSession.getConfig() == null) {//没有启动服务器信息
      WelcomeActivity.requestWelcomeData();
      return;
    }
    // The SDK is initialised before a platform is looked up by its type.
    ShareSDK.initSDK(this);
    Platform.ShareParams sp = new Platform.ShareParams();
    sp.setTitle("乐食粮票送您");
    // Puts the chosen coupon's id in place of the %couponid% placeholder in the configured SMS
    // template.
    sp.setText(UserSession.getConfig().getValue(ConfigKeys.SHARE_COUPON_SMS)
        .replace("%couponid%", shareDialog.getCoupon().getCouponid()));
    sp.setImageUrl("http://www.mealshare.example/app/images/logo.png");
    sp.setTitleUrl("http://www.mealshare.example/app/app_download.html");
    sp.setShareType(Platform.SHARE_TEXT);
    Platform platform = ShareSDK.getPlatform(type);
    platform.setPlatformActionListener(new CouponShareListener(this));
    platform.share(sp);
  }

  /**
   * 兑换优惠券
   * 
   * @param couponId
   */
  final void redeemCoupon(final String couponId, final DialogInterface dialog) {
    loadingDialog.show();

    // The dialog is passed to the callback together with this activity.
    HttpClient.request(ApiRequests.addCoupon(couponId), new AddCouponCallback(this, dialog));
  }

  /** 初始化分享对话框 */
  final void initShareDialog() {
    // Builds the dialog and wires its six buttons only once; later calls keep the same instance
    // and listeners.
    if (shareDialog == null) {
      shareDialog = new ShareDialog(this);
      shareDialog.momentsButton.setOnClickListener(new ShareMomentsClickListener(this));
      shareDialog.wechatButton.setOnClickListener(new ShareWechatClickListener(this));
      shareDialog.qzoneButton.setOnClickListener(new ShareQzoneClickListener(this));
      shareDialog.weiboButton.setOnClickListener(new ShareWeiboClickListener(this));
      shareDialog.smsButton.setOnClickListener(new ShareSmsClickListener(this));
      shareDialog.closeButton.setOnClickListener(new ShareCloseClickListener(this));
    }
  }

  /** 加载优惠券数据 */
  public void loadCoupons() {
    loadingDialog.show();
    HttpClient.request(ApiRequests.coupons("00"), new CouponListCallback(this));
  }

  public void sendCouponSms() {

    Intent intent = new Intent(Intent.ACTION_VIEW);
    // This MIME type with the sms_body extra opens a messaging app with the text filled in;
    // request code 111 links its result to onActivityResult.
    intent.setType("vnd.android-dir/mms-sms");
    intent.putExtra("sms_body",
        "乐食送您粮票啦，下载APP并添加粮票：" + shareDialog.getCoupon().getCouponid() + "，请您用膳");
    startActivityForResult(intent, 111);
  }

  @Override
  protected void initData() {
    couponAdapter = new CouponAdapter(this);
    couponListView.setOnItemClickListener(itemClickListener);
    couponListView.setAdapter(couponAdapter);
    loadCoupons();

  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void initTopBar() {
    setTopBarLeftBack();
    topBarCenter.setText("优惠券");
    topBarRight.setText("添加优惠券");
    topBarRight.getTextView().setTextColor(getResources().getColor(R.color.white));
  }

  @Override
  protected void initUi() {
    setContentView(R.layout.activity_youhuijuan);
    couponListView = (ListView) findViewById(R.id.activity_youhuijuan_listview);
    rootLayout = (RelativeLayout) findView(R.id.relat);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result for request 111 reports the share to the server, whatever resultCode the
    // messaging app returns.
    if (requestCode == 111) {
      //短信回调
      HttpClient.request(ApiRequests.couponShared(shareDialog.getCoupon().getCouponid()),
          new CouponSharedCallback(this));
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // needReload starts false, so a reload here happens only after something sets it.
    if (needReload) {
      loadCoupons();
    }
  }

  @Override
  public void topBarRightClick() {
    MobclickAgent.onEvent(this, "17");
    final ConfirmDialog addCouponDialog = new ConfirmDialog(YouhuijuanActivity.this);

    addCouponDialog.setTitleText("填入优惠券号码");
    // Turns the ConfirmDialog into an input dialog by showing its input field and hiding its
    // message area.
    addCouponDialog.input.setVisibility(View.VISIBLE); //显示输入框
    addCouponDialog.contentView.setVisibility(View.GONE); //影藏
    addCouponDialog.confirmButton.setOnClickListener(new AddCouponConfirmListener(this, addCouponDialog));

    //关闭
    addCouponDialog.closeButton.setOnClickListener(new AddCouponCancelListener(this, addCouponDialog));
    addCouponDialog.show();

  }

  class CouponAdapter extends CommonAdapter<Coupon> {

    public CouponAdapter(Context context) {
      super(context, R.layout.item_coupon, coupons);
    }

    @Override
    protected void convert(ViewHolder holder, Coupon item, int position) {

      TextView moneyTextView = (TextView) holder.getView(R.id.tv_mny);
      // Fixed text wins when present. Condition "2" shows the coefficient as a discount in tenths,
      // and any other condition shows it as an amount. For example, "0.75" under "2" gives 7.5,
      // shown as "7.5折"; "0.5" gives "5折"; "20" under another condition gives "20元".
      if (!StringUtils.isEmpty(item.getCoeff())) {
        moneyTextView.setText(item.getCoeff());//固定显示字符串
      } else if ("2".equals(item.getCondition())) {
        // Float.parseFloat throws on a null or non-numeric coefficient.
        float coeff = Float.parseFloat(item.getCoefficient()) * 10;
        int coeff1 = (int) coeff;
        // Checks against the truncated value so that whole discounts drop the ".0".
        if (coeff == coeff1) {
          moneyTextView.setText(coeff1 + "折");
        } else {
          moneyTextView.setText(coeff + "折");
        }
      } else {
        moneyTextView.setText(item.getCoefficient() + "元");
      }
      TextView typeTextView = (TextView) holder.getView(R.id.tv_type);
      typeTextView.setText(item.getMealtname());
      TextView useLimitTextView = (TextView) holder.getView(R.id.tv_mny_limit);
      // Cleared when absent, so a recycled row never keeps an earlier coupon's limit text.
      if (!StringUtils.isEmpty(item.getLowesttip())) {
        useLimitTextView.setText(item.getLowesttip());
      } else {
        useLimitTextView.setText("");
      }
      TextView cityTextView = (TextView) holder.getView(R.id.tv_city_limit);
      cityTextView.setText(item.getCityname());
      LinearLayout validityLn = (LinearLayout) holder.getView(R.id.ly_validity);
      TextView validityTv = (TextView) holder.getView(R.id.tv_validity);
      // The validity row is hidden when there is no remark and shown again when a recycled row
      // gets one.
      if (!StringUtils.isEmpty(item.getRemark())) {
        validityLn.setVisibility(View.VISIBLE);
        validityTv.setText(item.getRemark());
      } else {
        validityLn.setVisibility(View.GONE);
      }
    }
  }

}
