/*
 * Shows the user's coupon list, lets a long press share a coupon through a share dialog, and opens
 * the QR-code screen from the tip banner. requestData fetches the list and posts the result on
 * EventBus instead of handling it in the callback. onMessageEvent then stores the list, the share
 * URL and message template and qrurl on the main thread, and binds the adapter; network errors
 * arrive separately as NetError events. A successful share reports the coupon to the server
 * through shareCoupon, which fetches the list again. Pull-to-refresh and adding a coupon also end
 * in requestData, so every path that changes coupons leads back through onMessageEvent.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.wxapi.WxShare;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.CouponAdapterStyle2;
import com.dorvinor.dishanv3.broadcastReceiver.OnShareInterface;
import com.dorvinor.dishanv3.fragment.dialogFragment.AddCouponDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.ShareDialogFragment;
import com.dorvinor.dishanv3.model.CouponItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.NetError;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/coupon")
public class CouponActivity extends BaseRefreshActivity implements HeaderView.onRightBtnClick, BaseRefreshActivity.onRefreshListener, AddCouponDialogFragment.OnAddSuccessListener {

    private ListView mCouponContainer;
    /**
     * Assigned only when a response with retcode 0 arrives, and the same list instance is handed
     * to the adapter, so row positions in the long-press handler index it directly.
     */
    private List<CouponItemModel> list;
    /**
     * Server-supplied share link prefix and message template from the last successful response;
     * while null, the long-press handler falls back to built-in defaults.
     */
    private String mShareUrl, mShareMsg;
    /**
     * Link passed to CouponCodeActivity, taken from discountinfo on success or from the stored
     * "coupon_url" preference when the server reports an error.
     */
    private String qrurl;
    private RelativeLayout mCouponTip;
    private LinearLayout mDefault;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coupon);
        mCouponContainer = (ListView) findViewById(R.id.coupon_list);
        mCouponTip = (RelativeLayout) findViewById(R.id.coupon_tip);
        mDefault = (LinearLayout) findViewById(R.id.default_coupon);
        ImmersionBar.with(this).statusBarColor(R.color.color_white_bg).navigationBarColor(R.color.color_white_bg).statusBarDarkFont(true).init();
    }

    @Override
    protected void initListener() {
        mCouponContainer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position comes straight from the ListView, which is valid because the adapter
                // was built from this same list.
                CouponItemModel bean = list.get(position);
                // Coupons whose isgive is "1" are never shared; returning true still consumes the
                // long press so nothing else reacts to it.
                if ("1".equals(bean.getIsgive())) {
                    return true;
                }
                final String couponid = bean.getCouponid();
                String canShare = bean.getIsgive();
                if (!TextUtils.isEmpty(canShare) && canShare.equals("1")) {
                    ToastUtil.show("该优惠劵不能分享");
                    return true;
                }
                String shareUrl = null;
                // With no server link and coupon id "A1", the URL becomes WX_SHARE_BASE_URL +
                // "?to=share&couponid=A1". A server link is used as a prefix with the id appended
                // directly, so it must already end where the id belongs.
                if (mShareUrl == null) {
                    shareUrl = UrlConfig.WX_SHARE_BASE_URL + "?to=share&couponid=" + couponid;
                } else {
                    shareUrl = mShareUrl + couponid;
                }
                String shareDes = null;
                // A template such as "送你%couponid%" becomes "送你【A1】". Without a template, the
                // default text is built from the logged-in user's name.
                if (mShareMsg != null && mShareMsg.contains("%couponid%")) {
                    shareDes = mShareMsg.replace("%couponid%", "【" + bean.getCouponid() + "】");
                } else {
                    shareDes = "您的好友" + BaseApplication.getmUser().getName() + "送您递膳粮票【" + bean.getCouponid() + "】啦，点击收取粮票！";
                }
                final WxShare.ShareObj shareObj = new WxShare.ShareObj(shareUrl, "递膳DI", shareDes);
                ShareDialogFragment sdf = new ShareDialogFragment();
                Bundle bd = new Bundle();
                // Only a successful share has an effect: it reports the coupon to the server and
                // triggers a refresh. Failure and cancel leave the list untouched.
                sdf.setOnWxShareReceiver(new OnShareInterface() {
                    @Override
                    public void onShareSuccess() {
                        shareCoupon(couponid);
                        autoRefresh();
                    }

                    @Override
                    public void onShareFail() {

                    }

                    @Override
                    public void onShareCancel() {

                    }
                });
                // The share data crosses into the dialog as a JSON string under the "shareObj"
                // argument key.
                bd.putString("shareObj", JSON.toJSONString(shareObj));

                CommomUtil.showDialog(CouponActivity.this, sdf, "share_dialog", bd);

                return true;
            }
        });
        // The tip banner opens the QR-code screen, carrying qrurl as the "qrurl" extra.
        mCouponTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(qrurl)) {
                    Intent intent = new Intent(CouponActivity.this, CouponCodeActivity.class);
                    intent.putExtra("qrurl", qrurl);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void requestData() {
        // The loading dialog is hidden in both callbacks, so a failed request never leaves it on
        // screen.
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getCouponList(), CouponListBean.class, new ServiceRequest.RequestCallback<CouponListBean>() {
            @Override
            public void onSuccess(CouponListBean couponListBean) {
                hideLoadingDialog();
                // The list is delivered through EventBus to onMessageEvent on the main thread, not
                // handled here.
                EventBus.getDefault().post(couponListBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Tells the server that coupon id was given away. On retcode 0 it reloads the list; otherwise
     * it shows the server's errmsg.
     */
    private void shareCoupon(String id) {
        showLoadingDialog("正在分享优惠劵，请稍后");
        ServiceRequest.doRequest(ApiManager.shareCoupon(id), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                if (responseModel.getRetcode() == 0) {
                    requestData();
                } else {
                    ToastUtil.show(responseModel.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Ends any running pull-to-refresh and swaps in the error view when a network failure is
     * broadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeterror(NetError netError) {
        refreshFinish();
        showError(null);
    }

    /**
     * Refresh and content state are reset before retcode is checked, so an error response still
     * stops the spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CouponListBean couponListBean) {
        refreshFinish();
        showContent();
        if (couponListBean.getRetcode() == 0) {
            mDefault.setVisibility(View.GONE);
            list = couponListBean.getCoupon_list();
            mShareUrl = couponListBean.getShare_url();
            mShareMsg = couponListBean.getShare_msg();
            // discountinfo must have at least two entries; a missing or shorter list throws, the
            // exception is caught, and qrurl keeps its previous value.
            try {
                qrurl = couponListBean.getDiscountinfo().get(1).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCouponContainer.setAdapter(new CouponAdapterStyle2(CouponActivity.this, couponListBean.getCoupon_list()));
        } else {
            // On a server error, the placeholder view is shown and the QR link falls back to the
            // value saved under "coupon_url".
            mDefault.setVisibility(View.VISIBLE);
            qrurl = SPUtils.getInstance().getString("coupon_url");
        }
    }

    /**
     * Pull-to-refresh simply reruns the same list request.
     */
    @Override
    public void onRefreshData() {
        requestData();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Called after AddCouponDialogFragment adds a coupon, so the new coupon appears through a
     * refresh.
     */
    @Override
    public void onAddSuccess() {
        autoRefresh();
    }

    /**
     * The header's right button opens the add-coupon dialog with no title and a fade transition,
     * tagged "df".
     */
    @Override
    public void onRightClick() {
        AddCouponDialogFragment mdf = new AddCouponDialogFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        mdf.setStyle(AddCouponDialogFragment.STYLE_NO_TITLE, 0);
        mdf.show(ft, "df");
    }

    /**
     * Response model for the coupon list request, extending ResponseModel's retcode and errmsg
     * with the list, the share settings and discountinfo.
     */
    public static class CouponListBean extends ResponseModel {
        private List<CouponItemModel> coupon_list;
        private String share_url;
        private String share_msg;
        /**
         * Untyped list; the activity only reads its element at index 1 and turns it into a string.
         */
        private ArrayList discountinfo;

        public void setDiscountinfo(ArrayList discountinfo) {
            this.discountinfo = discountinfo;
        }

        public ArrayList getDiscountinfo() {
            return discountinfo;
        }

        public String getShare_msg() {
            return share_msg;
        }

        public void setShare_msg(String share_msg) {
            this.share_msg = share_msg;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public List<CouponItemModel> getCoupon_list() {
            return coupon_list;
        }

        public void setCoupon_list(List<CouponItemModel> coupon_list) {
            this.coupon_list = coupon_list;
        }
    }
}
