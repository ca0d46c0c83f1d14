/*
 * Renders the PLUS membership page and drives its purchase flow. requestData fetches the page data
 * and posts it on the default EventBus; onMessageEvent(PlusBean) then picks one of three layouts
 * (logged in as member, logged in without membership, logged out) and wires the package chooser,
 * banner, tip list and images. Two pieces of state tie the clicks together: rechargeid, the
 * selected package, and the shared-preference flag "plus_procotol_key", which must be true before
 * the renew dialog opens. Tapping the picture area calls activation(), whose result comes back as
 * a PlusModelBean event that reloads the page and shows a result dialog.
 */
package com.dorvinor.dishanv3.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.fragment.dialogFragment.PlusModelDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.PlusProtocolDIalogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.PlusRecordDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.RenewPlusDialogFragment;
import com.dorvinor.dishanv3.model.AdpageItemModel;
import com.dorvinor.dishanv3.model.HomeTagItemModel;
import com.dorvinor.dishanv3.model.RenewPlusModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
* PLUS页面
*/
@Route(extras = 1, path = "/plus/plus")
public class PlusFragment extends BaseFragment {

    private ImageView mNoOpenBac;
    private ImageView mOpenBac;
    private RelativeLayout mOpenInfoRe;
    private RelativeLayout mNoOpenInfoRe;
    private ImageView mAva;
    private ImageView mPlusTag;
    private TextView mPlusTip;
    private TextView mCouponTip;
    private TextView mPlusName;
    private TextView mMyMeal;
    private TextView mNoOpenTitle;
    private TextView mTodayMeal;
    private ImageView mPlusPic1;
    private ImageView mPlusPic2;
    private ImageView mTablePic;
    private TextView mType1Title;
    private TextView mType1Content;
    private TextView mType2Title;
    private TextView mType2Content;
    private TextView mNewTip;
    private TextView mNextTip;
    private TextView mWelfare;
    private TextView mToProtocol;

    private RelativeLayout mChoose1Re;
    private RelativeLayout mChoose2Re;
    private RelativeLayout mPlusPicRe;
    private RelativeLayout mPlusProtocol;
    private TextView mType1Flag;
    private TextView mType2Flag;
    private ImageView mCheckProtocol;

    private LinearLayout mChooseLin;
    private Button mToRenew;
    private BGABanner mPlusBanner;
    private RelativeLayout mPlusInfo;
    private RecyclerView mTipList;
    /**
     * Id of the currently selected recharge package; empty until a response with a non-empty
     * recharge_list arrives, then set to the first package and changed by the package clicks;
     * passed as "id" to RenewPlusDialogFragment.
     */
    String rechargeid = "";
    private TipAdapter tipAdapter;
    private PlusRecordDialogFragment plusRecordDialogFragment;
    private RecyclerView mPrivilegeContainer;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * False until the first onResume; lets later resumes reload the data while the first resume
     * only flips it.
     */
    private boolean refreshFlag = false;

    @Override
    public void onStart() {
        super.onStart();
        Console.log(getClass().getName(), "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume this only sets the flag, so no request is made here; each later
        // resume (for example, returning from another screen) calls requestData again.
        if (refreshFlag) {
            requestData();
        } else {
            refreshFlag = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_plus);
    }

    @Override
    protected void initView() {
        mAva = (ImageView) findViewById(R.id.plus_ava_pic);
        mPlusTag = (ImageView) findViewById(R.id.plus_tag);
        mPlusName = (TextView) findViewById(R.id.plus_name);
        mPlusTip = (TextView) findViewById(R.id.plus_tip);
        mMyMeal = (TextView) findViewById(R.id.plus_my_meal);
        mTodayMeal = (TextView) findViewById(R.id.plus_today_meal);
        mNewTip = (TextView) findViewById(R.id.plus_new_tip);
        mToRenew = (Button) findViewById(R.id.plus_renew);
        mOpenInfoRe = (RelativeLayout) findViewById(R.id.fragment_plus_info_open);
        mNoOpenInfoRe = (RelativeLayout) findViewById(R.id.fragment_plus_info_noopen);
        mPlusPic1 = (ImageView) findViewById(R.id.plus_pic_1);
        mPlusPic2 = (ImageView) findViewById(R.id.plus_pic_2);
        mPlusBanner = (BGABanner) findViewById(R.id.plusBanner);
        mPlusInfo = (RelativeLayout) findViewById(R.id.fragment_plus_info);
        mTipList = (RecyclerView) findViewById(R.id.plus_next_tip_new);
        mNoOpenBac = (ImageView) findViewById(R.id.fragment_plus_noopen_bac);
        mOpenBac = (ImageView) findViewById(R.id.fragment_plus_open_bac);
        mCouponTip = (TextView) findViewById(R.id.plus_can_coupon_tip);
        mPlusPicRe = (RelativeLayout) findViewById(R.id.fragment_plus_pic);
        mChoose1Re = (RelativeLayout) findViewById(R.id.plus_choose_type1_Re);
        mChoose2Re = (RelativeLayout) findViewById(R.id.plus_choose_type2_Re);
        mType1Flag = (TextView) findViewById(R.id.plus_choose_type_flag);
        mType2Flag = (TextView) findViewById(R.id.plus_choose_type1_flag);
        mPlusProtocol = (RelativeLayout) findViewById(R.id.plus_protocol);
        mCheckProtocol = (ImageView) findViewById(R.id.plus_check_protocol);
        mNoOpenTitle = (TextView) findViewById(R.id.plus_noopen_title);
        mType1Title = (TextView) findViewById(R.id.plus_choose_type_title);
        mType1Content = (TextView) findViewById(R.id.plus_choose_type_content);
        mType2Title = (TextView) findViewById(R.id.plus_choose_type1_title);
        mType2Content = (TextView) findViewById(R.id.plus_choose_type1_content);
        mChooseLin = (LinearLayout) findViewById(R.id.plus_choose_type);
        mWelfare = (TextView) findViewById(R.id.plus_welfare_text);
        mToProtocol = (TextView) findViewById(R.id.to_protocol);
        mTablePic = (ImageView) findViewById(R.id.pic1);

        // A pull-to-refresh gesture reuses the same request; both callbacks of requestData call
        // finishRefresh so the spinner stops on success or failure.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestData();
            }
        });
        // The flag is written as true (the third argument asks SPUtils to commit) right before it
        // is read, so the read returns true and the protocol check icon starts in its checked
        // state each time the view is built.
        SPUtils.getInstance().put("plus_procotol_key", true, true);
        boolean status = SPUtils.getInstance().getBoolean("plus_procotol_key");
        if (status) {
            mCheckProtocol.setImageResource(R.drawable.icon_true_protocol);
        } else {
            mCheckProtocol.setImageResource(R.drawable.icon_false_protocol);
        }

    }

    /**
     * Loads the PLUS page data; the result is not drawn here but posted as a PlusBean, which
     * onMessageEvent(PlusBean) handles on the main thread.
     */
    @Override
    protected void requestData() {
        try {
            // Any exception from showing the loading dialog is printed and ignored so the request
            // still goes out.
            showLoadingDialog(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceRequest.doRequest(ApiManager.getPlus(), PlusBean.class, new ServiceRequest.RequestCallback<PlusBean>() {
            @Override
            public void onSuccess(PlusBean plusBean) {
                hideLoadingDialog();
                smartRefreshLayout.finishRefresh();
                // Delivered through the default bus, so every subscriber to PlusBean receives it,
                // not only this fragment.
                EventBus.getDefault().post(plusBean);
            }

            @Override
            public void onFail() {
                smartRefreshLayout.finishRefresh();
                hideLoadingDialog();
            }
        });
    }

    /**
     * Called from the picture click once the user is logged in; the response is posted as a
     * PlusModelBean and handled by onMessageEvent(PlusModelBean).
     */
    public void activation() {
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getActivation(), PlusModelDialogFragment.PlusModelBean.class, new ServiceRequest.RequestCallback<PlusModelDialogFragment.PlusModelBean>() {
            @Override
            public void onSuccess(PlusModelDialogFragment.PlusModelBean plusModelBean) {
                hideLoadingDialog();
                EventBus.getDefault().post(plusModelBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Main rendering step. A non-zero retcode only shows the server message; otherwise the layout
     * is chosen by login state and isplus, then the shared parts (title, protocol link, tips,
     * images, banner, package chooser) are filled. Any exception inside is printed and swallowed,
     * which leaves the remaining views as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlusBean plusBean) {
        if (plusBean.getRetcode() == 0) {


            try {
                if (BaseApplication.checkUserLogin()) {
                    // Only the string "1" counts as a member; null or any other value falls
                    // through to the non-member layout.
                    if ("1".equals(plusBean.getIsplus())) {
                        mPlusTag.setVisibility(View.VISIBLE);
                        mPlusTip.setVisibility(View.VISIBLE);
                        mOpenBac.setVisibility(View.VISIBLE);
                        mNoOpenBac.setVisibility(View.GONE);
                        mOpenInfoRe.setVisibility(View.VISIBLE);
                        mNoOpenInfoRe.setVisibility(View.GONE);
                        // changeSize shrinks the six-character label, e.g. "我的膳享值：120" shows the
                        // label small and "120" at full size.
                        mMyMeal.setText(changeSize("我的膳享值：" + plusBean.getPlusgrow()));
                        mTodayMeal.setText(changeSize("今日膳享值：" + plusBean.getTodayplusgrow()));
                        // Button text comes from server HTML; if a recharge list is present it is
                        // overwritten further down by the first package's button text.
                        mToRenew.setText(Html.fromHtml(plusBean.getPlusrechargeinfo()));
                        mPlusInfo.setBackgroundResource(R.drawable.fragment_plus_isplus_shape);
                        // The coupon tip is shown only when the server sends a non-empty text; it
                        // is hidden otherwise, and always hidden for non-members.
                        if (!TextUtils.isEmpty(plusBean.getPlustableredpacket())) {
                            mCouponTip.setText(plusBean.getPlustableredpacket());
                            mCouponTip.setVisibility(View.VISIBLE);
                        } else {
                            mCouponTip.setVisibility(View.GONE);
                        }
                    } else {
                        // 未开通
                        mPlusTag.setVisibility(View.GONE);
                        mPlusTip.setVisibility(View.GONE);
                        mNoOpenBac.setVisibility(View.VISIBLE);
                        mOpenBac.setVisibility(View.GONE);
                        mCouponTip.setVisibility(View.GONE);

                        mOpenInfoRe.setVisibility(View.GONE);
                        mNoOpenInfoRe.setVisibility(View.VISIBLE);
                        // Default amount shown in the title; a non-empty tableprice in the first
                        // recharge package replaces this title further down.
                        String test = "128元";
                        mNoOpenTitle.setText(setTextTitle(test, "开通PLUS每月享超" + test + "优惠"));
                        mMyMeal.setText(changeSize("我的膳享值：0"));
                        mTodayMeal.setText(changeSize("今日膳享值：0"));
                        mToRenew.setText(Html.fromHtml(plusBean.getPlusrechargeinfo()));
                        mPlusInfo.setBackgroundResource(R.drawable.fragment_plus_isplus_shape);
                    }
                    // This runs for members and non-members alike; mPlusTip is shown whenever
                    // endtime is non-empty, even after the non-member branch hid it.
                    mToRenew.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(plusBean.getEndtime())) {
                        mPlusTip.setText(plusBean.getEndtime());
                        mPlusTip.setVisibility(View.VISIBLE);
                    } else {
                        mPlusTip.setVisibility(View.GONE);
                    }

                    // Assumes a logged-in user object exists, which checkUserLogin has just
                    // confirmed.
                    mPlusName.setText(BaseApplication.getmUser().getName());
                    GlideUtil.LoadAndAva(getContext(), BaseApplication.getmUser().getHeadpicture(), mAva, null);
                    // Replaces the fragment-wide listener set in initListener, so once a logged-in
                    // response arrives, renew clicks no longer reach onClick's plus_renew case.
                    mToRenew.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (BaseApplication.checkUserLogin()) {

                                // Without protocol consent, initPro shows the protocol dialog and
                                // opens the renew dialog only after confirm; with consent the
                                // renew dialog opens directly and also receives the button text as
                                // "btn".
                                boolean f = checkPro();
                                if (!f) {
                                    initPro();

                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", rechargeid);
                                    bundle.putString("btn", mToRenew.getText().toString());

                                    RenewPlusDialogFragment rpdf = new RenewPlusDialogFragment();
                                    CommomUtil.showDialog(getContext(), rpdf, "renew_plus", bundle);
                                }

                            } else {
                                // Login state is checked again at click time because the user may
                                // have logged out since this response was rendered.
                                Router.route2login();
                            }

                        }
                    });
                } else {
                    // 未登录
                    mPlusTag.setVisibility(View.GONE);
                    // Logged-out layout: same look as a non-member but with a login prompt in
                    // place of the name and the default avatar image.
                    mPlusTip.setVisibility(View.GONE);
                    mNoOpenBac.setVisibility(View.VISIBLE);
                    mOpenBac.setVisibility(View.GONE);
                    mCouponTip.setVisibility(View.GONE);
                    mOpenInfoRe.setVisibility(View.GONE);
                    mNoOpenInfoRe.setVisibility(View.VISIBLE);
                    String test = "128元";
                    mNoOpenTitle.setText(setTextTitle(test, "开通PLUS每月享超" + test + "优惠"));
                    mPlusName.setText("登录后查看更多特权");
                    mMyMeal.setText(changeSize("我的膳享值：0"));
                    mTodayMeal.setText(changeSize("今日膳享值：0"));
                    mToRenew.setVisibility(View.GONE);
                    // The button ends up visible with the server text; in this layout its click is
                    // still handled by whatever listener it currently holds, which for a fresh
                    // view is onClick, where plus_renew routes to login.
                    mToRenew.setText(Html.fromHtml(plusBean.getPlusrechargeinfo()));
                    mToRenew.setVisibility(View.VISIBLE);
                    mAva.setImageResource(R.drawable.user_top_pic);
                    mPlusInfo.setBackgroundResource(R.drawable.fragment_plus_isplus_shape);
                }

                mWelfare.setText(plusBean.getPlustabletitle());
                plusBean.getPlusrightsurl();
                // The protocol link gets a listener only when a rights URL exists; otherwise any
                // listener from an earlier response stays attached.
                if (!TextUtils.isEmpty(plusBean.getPlusrightsurl())) {
                    mToProtocol.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PlusProtocolDIalogFragment pdf = new PlusProtocolDIalogFragment();
                            // Same confirm/cancel handling as initPro but without opening the
                            // renew dialog afterwards; cancel stores false via apply, confirm
                            // stores true via commit.
                            pdf.setOnClickListener(new CommonDialogFragmet.OnClickListener() {
                                @Override
                                public void onCancelClick(DialogFragment dialogFragment) {
                                    SPUtils.getInstance().put("plus_procotol_key", false, false);
                                    mCheckProtocol.setImageResource(R.drawable.icon_false_protocol);
                                    dialogFragment.dismiss();
                                }

                                @Override
                                public void onConfirmClick(DialogFragment dialogFragment) {
                                    SPUtils.getInstance().put("plus_procotol_key", true, true);
                                    mCheckProtocol.setImageResource(R.drawable.icon_true_protocol);
                                    dialogFragment.dismiss();
                                }
                            });
                            CommomUtil.showDialog(getContext(), pdf, "plus_protocol_dialog", null);
                        }
                    });
                }
                // A new adapter is built only for a non-empty list; a null or empty list leaves
                // the adapter from any earlier response in place.
                if (plusBean.getPlusrenewinfo() != null && plusBean.getPlusrenewinfo().size() > 0) {
                    tipAdapter = new TipAdapter(getContext(), plusBean.getPlusrenewinfo());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    mTipList.setLayoutManager(layoutManager);
                    mTipList.setAdapter(tipAdapter);
                }
                // getContext is cast to Activity to read the screen width in pixels; the image
                // loads below use it minus a fixed margin as their target width.
                Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                // Each image is loaded only when its URL is non-empty, so a missing URL keeps
                // whatever the ImageView showed before.
                if (!TextUtils.isEmpty(plusBean.getPlusrightsinfopic())) {
                    GlideUtil.loadbanner(getContext(), plusBean.getPlusrightsinfopic(), mPlusPic2, null);
                }
                if (!TextUtils.isEmpty(plusBean.getPlusrightspointpic())) {
                    // Point picture is sized to the width minus 20, while the table pictures use
                    // width minus 80.
                    GlideUtil.loadAutoSize(getContext(), plusBean.getPlusrightspointpic(), mPlusPic1, width - 20, null);

                }
                if (!TextUtils.isEmpty(plusBean.getPlustablepic())) {
                    GlideUtil.loadAutoSize(getContext(), plusBean.getPlustablepic(), mTablePic, width - 80, null);

                }
                // renderBanner calls size() on adpagelist without a null check; a null list throws
                // into the catch below and everything after this line, including the package
                // chooser, is skipped.
                renderBanner(plusBean);
                // With at least one package, the first is preselected: choosetype("0") marks it,
                // and the first package's id, button text, tip, picture and price are applied
                // further down.
                if (plusBean.getRecharge_list() != null && plusBean.getRecharge_list().size() > 0) {
                    mChooseLin.setVisibility(View.VISIBLE);

                    choosetype("0");
                    // A second package is wired only when the list has two or more entries; extra
                    // entries beyond index 1 are not shown.
                    if (plusBean.getRecharge_list().size() > 1) {
                        mChoose2Re.setVisibility(View.VISIBLE);
                        mType2Title.setText(plusBean.getRecharge_list().get(1).getPkgname());
                        mType2Content.setText(plusBean.getRecharge_list().get(1).getRemark());
                        // Replaces the listener from initListener; the click selects package 1 and
                        // refreshes every view that depends on the selected package.
                        mChoose2Re.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Updating rechargeid here is what makes the later renew dialog
                                // use this package.
                                rechargeid = plusBean.getRecharge_list().get(1).getId();

                                mToRenew.setText(Html.fromHtml(plusBean.getRecharge_list().get(1).getBtnText()));
                                choosetype("1");
                                if (!TextUtils.isEmpty(plusBean.getRecharge_list().get(1).getPoint())) {
                                    mNewTip.setVisibility(View.VISIBLE);
                                    mNewTip.setText(plusBean.getRecharge_list().get(1).getPoint());
                                } else {
                                    mNewTip.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(plusBean.getRecharge_list().get(1).getPic())) {
                                    GlideUtil.loadAutoSize(getContext(), plusBean.getRecharge_list().get(1).getPic(), mTablePic, width - 80, null);

                                }
                                if (!TextUtils.isEmpty(plusBean.getRecharge_list().get(1).getTableprice())) {
                                    mNoOpenTitle.setText(setTextTitle(plusBean.getRecharge_list().get(1).getTableprice(), "开通PLUS每月享超" + plusBean.getRecharge_list().get(1).getTableprice() + "优惠"));
                                }

                            }
                        });

                    } else {
                        // INVISIBLE rather than GONE keeps the second slot's space so the first
                        // choice keeps its position.
                        mChoose2Re.setVisibility(View.INVISIBLE);
                    }
                    mChoose1Re.setVisibility(View.VISIBLE);
                    mType1Title.setText(plusBean.getRecharge_list().get(0).getPkgname());
                    mType1Content.setText(plusBean.getRecharge_list().get(0).getRemark());
                    // Resets the selection to the first package on every response, even if package
                    // 1 was chosen before a refresh.
                    rechargeid = plusBean.getRecharge_list().get(0).getId();

                    mToRenew.setText(Html.fromHtml(plusBean.getRecharge_list().get(0).getBtnText()));
                    // Non-null and non-empty check, the same condition TextUtils.isEmpty tests in
                    // the click handlers.
                    if (plusBean.getRecharge_list().get(0).getPoint() != null && !"".equals(plusBean.getRecharge_list().get(0).getPoint())) {
                        mNewTip.setVisibility(View.VISIBLE);
                        mNewTip.setText(plusBean.getRecharge_list().get(0).getPoint());
                    } else {
                        mNewTip.setVisibility(View.GONE);
                    }

                    // Overrides the plustablepic image loaded earlier when the package has its own
                    // picture.
                    if (!TextUtils.isEmpty(plusBean.getRecharge_list().get(0).getPic())) {
                        GlideUtil.loadAutoSize(getContext(), plusBean.getRecharge_list().get(0).getPic(), mTablePic, width - 80, null);

                    }
                    // Example: tableprice "98元" gives "开通PLUS每月享超98元优惠" with "98元" coloured; an
                    // empty price keeps the earlier title.
                    if (!TextUtils.isEmpty(plusBean.getRecharge_list().get(0).getTableprice())) {
                        mNoOpenTitle.setText(setTextTitle(plusBean.getRecharge_list().get(0).getTableprice(), "开通PLUS每月享超" + plusBean.getRecharge_list().get(0).getTableprice() + "优惠"));

                    }

                    // Mirrors the package 1 handler for package 0 so switching back restores the
                    // first package's id, button text, tip, picture and title.
                    mChoose1Re.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rechargeid = plusBean.getRecharge_list().get(0).getId();
                            choosetype("0");
                            mToRenew.setText(Html.fromHtml(plusBean.getRecharge_list().get(0).getBtnText()));

                            if (!TextUtils.isEmpty(plusBean.getRecharge_list().get(0).getPoint())) {
                                mNewTip.setVisibility(View.VISIBLE);
                                mNewTip.setText(plusBean.getRecharge_list().get(0).getPoint());
                            } else {
                                mNewTip.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(plusBean.getRecharge_list().get(0).getPic())) {
                                GlideUtil.loadAutoSize(getContext(), plusBean.getRecharge_list().get(0).getPic(), mTablePic, width - 80, null);

                            }
                            if (!TextUtils.isEmpty(plusBean.getRecharge_list().get(0).getTableprice())) {
                                mNoOpenTitle.setText(setTextTitle(plusBean.getRecharge_list().get(0).getTableprice(), "开通PLUS每月享超" + plusBean.getRecharge_list().get(0).getTableprice() + "优惠"));

                            }
                        }
                    });
                } else {
                    // Without packages there is nothing to buy, so the chooser, renew button and
                    // tip are all hidden.
                    mChooseLin.setVisibility(View.GONE);
                    mToRenew.setVisibility(View.GONE);
                    mNewTip.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Failed response: only the server's error message is shown; the views keep their
            // previous content.
            ToastUtil.show(plusBean.getErrmsg());
        }

    }

    /**
     * Handles the activation result: on success the page is reloaded, other listeners get the
     * "home_data_update_action" local broadcast, and a PlusModelDialogFragment shows the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PlusModelDialogFragment.PlusModelBean plusModelBean) {
        if (plusModelBean.getRetcode() == 0) {
            requestData();
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("home_data_update_action"));
            PlusModelDialogFragment pmdf = new PlusModelDialogFragment();
            Bundle bd = new Bundle();
            // The whole response is handed to the dialog as a Serializable under "plus_dialog".
            bd.putSerializable("plus_dialog", plusModelBean);
            CommomUtil.showDialog(getContext(), pmdf, "plus_dialog", bd);
        } else {
            ToastUtil.show(plusModelBean.getErrmsg());
        }
    }

    /**
     * Empty handler that overrides the base class's; with EventBus's default event inheritance a
     * posted PlusBean, being a ResponseModel, is also delivered here and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(ResponseModel responseModel) {

    }

    /**
     * Response body for the PLUS page, read by onMessageEvent(PlusBean); the getters and setters
     * are plain accessors for the server fields.
     */
    static class PlusBean extends ResponseModel implements Serializable {
        private static final long serialVersionUID = 5303454132635341803L;
        private String plusgrow;
        private String nextvalue;
        private String isplus;//是否是plus
        private String plusrightspointpic;
        private String plusrechargecouponinfo;
        private String todayplusgrow;
        private String endtime;//到期时间
        private String plusrightsinfopic;
        private String plusrechargeinfo;
        private String plusrightsurl;//查看协议
        /**
         * Untyped list; TipAdapter displays each element by its toString value.
         */
        private List plusrenewinfo;
        private String plustablepic;//配图
        /**
         * Index 0 and 1 feed the two package choices; each entry supplies id, name, remark, button
         * HTML, tip, picture and table price.
         */
        private List<RenewPlusModel> recharge_list;//续费列表
        private List<AdpageItemModel> adpagelist;//banner
        private String plustableredpacket;
        private String plustabletitle;


        public String getPlustableredpacket() {
            return plustableredpacket;
        }

        public void setPlustableredpacket(String plustableredpacket) {
            this.plustableredpacket = plustableredpacket;
        }

        public String getPlustabletitle() {
            return plustabletitle;
        }

        public void setPlustabletitle(String plustabletitle) {
            this.plustabletitle = plustabletitle;
        }

        public void setRecharge_list(List<RenewPlusModel> recharge_list) {
            this.recharge_list = recharge_list;
        }

        public List<RenewPlusModel> getRecharge_list() {
            return recharge_list;
        }

        public String getPlustablepic() {
            return plustablepic;
        }

        public void setPlustablepic(String plustablepic) {
            this.plustablepic = plustablepic;
        }

        public List getPlusrenewinfo() {
            return plusrenewinfo;
        }

        public void setPlusrenewinfo(List plusrenewinfo) {
            this.plusrenewinfo = plusrenewinfo;
        }
        public void setAdpagelist(List<AdpageItemModel> adpagelist) {
            this.adpagelist = adpagelist;
        }

        public List<AdpageItemModel> getAdpagelist() {
            return adpagelist;
        }

        private String tip;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }


        private String type;

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setPlusrechargeinfo(String plusrechargeinfo) {
            this.plusrechargeinfo = plusrechargeinfo;
        }

        public String getPlusrechargeinfo() {
            return plusrechargeinfo;
        }


        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setIsplus(String isplus) {
            this.isplus = isplus;
        }

        public String getIsplus() {
            return isplus;
        }

        public String getNextvalue() {
            return nextvalue;
        }

        public void setNextvalue(String nextvalue) {
            this.nextvalue = nextvalue;
        }

        public String getPlusgrow() {
            return plusgrow;
        }

        public void setPlusgrow(String plusgrow) {
            this.plusgrow = plusgrow;
        }

        public String getPlusrechargecouponinfo() {
            return plusrechargecouponinfo;
        }

        public void setPlusrechargecouponinfo(String plusrechargecouponinfo) {
            this.plusrechargecouponinfo = plusrechargecouponinfo;
        }

        public String getPlusrightsinfopic() {
            return plusrightsinfopic;
        }

        public void setPlusrightsinfopic(String plusrightsinfopic) {
            this.plusrightsinfopic = plusrightsinfopic;
        }

        public String getPlusrightspointpic() {
            return plusrightspointpic;
        }

        public void setPlusrightspointpic(String plusrightspointpic) {
            this.plusrightspointpic = plusrightspointpic;
        }

        public String getPlusrightsurl() {
            return plusrightsurl;
        }

        public void setPlusrightsurl(String plusrightsurl) {
            this.plusrightsurl = plusrightsurl;
        }

        public String getTodayplusgrow() {
            return todayplusgrow;
        }

        public void setTodayplusgrow(String todayplusgrow) {
            this.todayplusgrow = todayplusgrow;
        }
    }

    /**
     * Response with only an expiry time on top of the ResponseModel status fields.
     */
    static class ActivationModel extends ResponseModel implements Serializable {

        private static final long serialVersionUID = 7307857696479344615L;
        private String endtime;//到期时间

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getEndtime() {
            return endtime;
        }
    }

    /**
     * Routes these views to onClick; the renew button and both package choices are later given
     * their own listeners by onMessageEvent(PlusBean), which replace these.
     */
    @Override
    protected void initListener() {
        mToRenew.setOnClickListener(this);
        mPlusTip.setOnClickListener(this);
        mPlusPicRe.setOnClickListener(this);
        mChoose1Re.setOnClickListener(this);
        mChoose2Re.setOnClickListener(this);
        mPlusProtocol.setOnClickListener(this);

    }

    /**
     * Fragment-wide click handler for the views registered in initListener; ids without a case do
     * nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Activation needs a logged-in user; otherwise the login screen opens instead.
            case R.id.fragment_plus_pic:
                if (!BaseApplication.checkUserLogin()) {
                    Router.route2login();
                } else {
                    activation();
                }
                break;
            case R.id.plus_tip:
                PlusRecordDialogFragment prdf = new PlusRecordDialogFragment();
                CommomUtil.showDialog(getContext(), prdf, "plus_record", null);
                break;
            case R.id.plus_choose_type1_Re:
                choosetype("0");
                break;
            case R.id.plus_choose_type2_Re:
                choosetype("1");
                break;
            // Only the logged-out case does anything here; logged-in renew clicks are handled by
            // the listener set in onMessageEvent(PlusBean).
            case R.id.plus_renew:
                if (!BaseApplication.checkUserLogin()) {
                    Router.route2login();
                }

                break;
            // Toggles the stored consent: a stored true becomes false and the other way round,
            // with the icon updated to match.
            case R.id.plus_protocol:
                boolean f = checkPro();
                changestatus(!f);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the banner when adpagelist has items and hides it when the list is empty; adpagelist
     * must not be null.
     */
    public void renderBanner(PlusBean plusBean) {
        // Each item's image is loaded from its url, and a click opens its link.
        if (plusBean.getAdpagelist().size() > 0) {
            final List<AdpageItemModel> itemModels = plusBean.getAdpagelist();
            mPlusBanner.setVisibility(View.VISIBLE);
            mPlusBanner.setAdapter(new BGABanner.Adapter<ImageView, AdpageItemModel>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, AdpageItemModel itemModel, int position) {
                    GlideUtil.loadbanner(getActivity(), itemModel.getUrl(), itemView, null);
                }
            });
            mPlusBanner.setData(itemModels, null);
            mPlusBanner.setDelegate(new BGABanner.Delegate<ImageView, AdpageItemModel>() {
                @Override
                public void onBannerItemClick(BGABanner banner, ImageView itemView, AdpageItemModel model, int position) {
                    String url = model.getLink();
                    // The analytics event is logged on every banner click, including clicks whose
                    // link is empty.
                    MobclickAgent.onEvent(getContext(), "i6");
                    // A null or empty link does nothing beyond the analytics event.
                    if (url != null && !(url.equals(""))) {
                        // Any link containing "http" opens in the web view; other links are
                        // wrapped in a HomeTagItemModel and passed to Nav.route.
                        if (url.contains("http"))
                            WebPathConfig.router2webView(url);
                        else {
                            HomeTagItemModel tag = new HomeTagItemModel();
                            tag.setLink(url);
                            Nav.route(tag);
                        }

                    }
                }
            });

        } else {
            mPlusBanner.setVisibility(View.GONE);
        }


    }

    /**
     * Shrinks characters 0 to 6 to 60% size, matching the six-character labels "我的膳享值：" and
     * "今日膳享值："; the input must have at least six characters or setSpan throws.
     */
    public Spannable changeSize(String span) {
        Spannable spannable = new SpannableString(span);
        spannable.setSpan(new RelativeSizeSpan(0.6f), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Marks package "0" or "1" as selected by swapping the flag visibility and background shapes;
     * any other value leaves the views unchanged. It changes only the look, not rechargeid.
     */
    public void choosetype(String type) {
        if ("0".equals(type)) {
            mType1Flag.setVisibility(View.VISIBLE);
            mType2Flag.setVisibility(View.INVISIBLE);
            mChoose1Re.setBackgroundResource(R.drawable.plus_choose_selected_shape);
            mChoose2Re.setBackgroundResource(R.drawable.plus_choose_noselected_shape);
        } else if ("1".equals(type)) {
            mType2Flag.setVisibility(View.VISIBLE);
            mType1Flag.setVisibility(View.INVISIBLE);
            mChoose2Re.setBackgroundResource(R.drawable.plus_choose_selected_shape);
            mChoose1Re.setBackgroundResource(R.drawable.plus_choose_noselected_shape);
        }


    }

    /**
     * Protocol consent as stored in shared preferences; SPUtils returns false when the key was
     * never written.
     */
    private boolean checkPro() {
        return SPUtils.getInstance().getBoolean("plus_procotol_key");
    }

    /**
     * Shows the protocol dialog; confirm stores consent and immediately opens the renew dialog for
     * the current rechargeid, while cancel stores false and opens nothing.
     */
    private void initPro() {
        PlusProtocolDIalogFragment pdf = new PlusProtocolDIalogFragment();
        pdf.setOnClickListener(new CommonDialogFragmet.OnClickListener() {
            @Override
            public void onCancelClick(DialogFragment dialogFragment) {
                SPUtils.getInstance().put("plus_procotol_key", false, false);
                mCheckProtocol.setImageResource(R.drawable.icon_false_protocol);
                dialogFragment.dismiss();
            }

            @Override
            public void onConfirmClick(DialogFragment dialogFragment) {
                SPUtils.getInstance().put("plus_procotol_key", true, true);
                mCheckProtocol.setImageResource(R.drawable.icon_true_protocol);
                dialogFragment.dismiss();
                // Unlike the direct renew path, this bundle carries only "id" and no "btn" text.
                RenewPlusDialogFragment rpdf = new RenewPlusDialogFragment();
                Bundle bd = new Bundle();
                bd.putString("id", rechargeid);
                CommomUtil.showDialog(getContext(), rpdf, "renew_plus", bd);


            }
        });
        CommomUtil.showDialog(getContext(), pdf, "plus_protocol_dialog", null);
    }

    /**
     * Writes the consent flag and the matching check icon together so the two stay in step.
     */
    private void changestatus(boolean f) {
        if (!f) {
            mCheckProtocol.setImageResource(R.drawable.icon_false_protocol);
            SPUtils.getInstance().put("plus_procotol_key", false, false);
        } else {
            mCheckProtocol.setImageResource(R.drawable.icon_true_protocol);
            SPUtils.getInstance().put("plus_procotol_key", true, true);
        }

    }

    /**
     * Lists the renew tips from PlusBean.plusrenewinfo, one row per element.
     */
    public class TipAdapter extends RecyclerView.Adapter<TipAdapter.MyViewHolder> {

        private Context mContext;
        private List mDatas;
        private LayoutInflater inflater;

        public TipAdapter(Context context, List datas) {
            mContext = context;
            mDatas = datas;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            // The list must be non-null; onMessageEvent only creates this adapter for a non-null,
            // non-empty list.
            return mDatas.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.item_next_tip, parent, false);
            TipAdapter.MyViewHolder holder = new TipAdapter.MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Elements are untyped, so each row shows the element's toString value.
            holder.tip.setText(mDatas.get(position).toString());

        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tip;
            View v;

            public MyViewHolder(View view) {
                super(view);
                tip = (TextView) view.findViewById(R.id.plus_next_tip);
                v = view;
            }
        }
    }

    /**
     * The key must occur in content; if it is missing, indexOf returns -1 and setSpan throws. Only
     * the first occurrence is coloured.
     */
    public Spannable setTextTitle(String key, String content) {//"128","开通PLUS每月享超128优惠"
        Spannable text = new SpannableString(content);
        // Span runs from the first index of the key to that index plus its length, e.g. key "128元"
        // in "开通PLUS每月享超128元优惠" covers characters 10 to 14.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3C0D")), content.indexOf(key), content.indexOf(key) + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }


}
