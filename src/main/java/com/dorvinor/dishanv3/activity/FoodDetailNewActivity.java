/*
 * Shows the detail page of one seckill offer and drives its buy and reminder actions. Every load
 * goes through requestData, which calls the detail API and posts the parsed FoodDetailBean on the
 * default EventBus; onMessageEvent(FoodDetailBean) then fills the banner, HTML details, prices,
 * tags, countdown and the action button on the main thread. The button's click handler depends on
 * the returned status, and each handler calls one of the lock, alarm or alarm-cancel requests. A
 * successful alarm or cancel stops the countdown and loads the page again, while a lock result is
 * posted on EventBus and handled by onMessageEvent(SeckillLockOrderModel). The countdown
 * finishing, pull-to-refresh, login and onRefreshData all load the page again with the same four
 * stored request parameters.
 */
package com.dorvinor.dishanv3.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.TextUtils;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.carFragment.CarFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.PlusAlarmDialogFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.DateUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.CountDownViewNew;
import com.dorvinor.dishanv3.view.HeaderView;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as a route target, so it is opened through ARouter with the extras that onCreate
 * reads; the three listener interfaces are its hooks for login, countdown end and base-class
 * refresh.
 */
@Route(path = "/home/foodDetailNew")
public class FoodDetailNewActivity extends BaseActivity implements CarFragment.OnUserLoginListener, CountDownViewNew.OnCountdownFinishListener, BaseRefreshActivity.onRefreshListener {
    private String date;
    private BGABanner mImgContainer;
    private TextView mAddToCar;
    private HeaderView mTopHeader;
    private SmartRefreshLayout smartRefreshLayout;
    private String channel;
    private String orderdate;
    /**
     * Taken from the application's current term in onCreate and left null when there is none; it
     * is sent unchanged on every detail and lock request.
     */
    private String termid;
    private String mMealtype;
    /**
     * Starts as the intent extra and is replaced by the response's seckillid whenever that value
     * is non-empty, so the button handlers always act on the id the server last returned.
     */
    private String seckillid;
    /**
     * Shared with the render step, which looks up the same view id again, so destroying it here
     * also stops the timer that onMessageEvent started.
     */
    private CountDownViewNew mCountDownViewNew;
    private ColorStateList mAddToCarTextColors;

    /**
     * Static, so it is shared by every instance and lasts as long as the process. The first
     * onRefreshData call after process start only sets it, and every later call on any instance
     * triggers a request.
     */
    private static boolean openflag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getIntent().getExtras();
        // Configures the immersive status and navigation bars before the layout is inflated; the
        // matching destroy calls are in onDestroy and finish.
        ImmersionBar.with(this).navigationBarColor(R.color.color_white_bg).fitsSystemWindows(true).statusBarDarkFont(false).init();
        if (BaseApplication.getmCurrTerm() != null) {
            termid = BaseApplication.getmCurrTerm().getTermid();
        }
        setContentView(R.layout.activity_food_detail_new);
        mAddToCar = (TextView) findViewById(R.id.add_car_btn);
        mAddToCarTextColors = mAddToCar.getTextColors();
        mImgContainer = (BGABanner) findViewById(R.id.img_swipe);
        mTopHeader = (HeaderView) findViewById(R.id.header_top);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mCountDownViewNew = (CountDownViewNew) findViewById(R.id.food_detail_count_down_time);

        // Without extras no request is made at all, and the page stays in whatever state the base
        // activity shows before content arrives.
        if (bd != null) {
            // Any exception thrown while reading the extras, converting the order date or starting
            // the first request is caught here and only produces a toast, so the activity stays
            // open without data.
            try {
                mMealtype = bd.getString("mealtype");
                seckillid = bd.getString("seckillid");
                orderdate = bd.getString("orderdate");
                channel = bd.getString("channel");
                date = DateUtil.dateConvert(orderdate);
                requestData(mMealtype, termid, orderdate, seckillid);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("参数错误");
            }
        }

        // Pull-to-refresh stops the running countdown before asking for fresh data; the render
        // step calls start() again on the same view when the new response arrives.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                if (mCountDownViewNew != null) {
                    mCountDownViewNew.destroy();
                    // The view is passed to removeCallbacks, so it must be a Runnable; this drops
                    // any of its own posts that are still queued on the view's handler.
                    mCountDownViewNew.removeCallbacks(mCountDownViewNew);
                }
                requestData(mMealtype, termid, orderdate, seckillid);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        if (mCountDownViewNew != null) {
            mCountDownViewNew.destroy();
        }

    }

    @Override
    public void finish() {
        super.finish();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void onRefreshData() {
        // The first call only sets the flag, so it never reaches the network; see the field for
        // how this works across instances.
        if (openflag) {
            requestData(mMealtype, termid, orderdate, seckillid);
        } else {
            openflag = true;
        }
    }

    /**
     * Requires a non-null list, because size() is called on it directly. With fewer than two
     * pictures, auto-play is turned off; for example, a single picture stays still instead of
     * cycling.
     */
    void renderSwipe(List<FoodDetailBean.PiclistBean> list) {

        if (list.size() < 2) {
            mImgContainer.setAutoPlayAble(false);
        }
        mImgContainer.setAdapter(new BGABanner.Adapter<ImageView, FoodDetailBean.PiclistBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, FoodDetailBean.PiclistBean piclistBean, int position) {
                // Each page loads its picture URL with a center-inside transform, so the whole
                // image fits inside the banner without cropping.
                GlideUtil.load(FoodDetailNewActivity.this, piclistBean.getUrl(), itemView, RequestOptions.centerInsideTransform());
            }
        });
        mImgContainer.setData(list, null);
        mImgContainer.setDelegate(new BGABanner.Delegate<ImageView, FoodDetailBean.PiclistBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, FoodDetailBean.PiclistBean model, int position) {
                // Builds the preview list from the same list the banner shows, in the same order,
                // so the clicked position opens the matching picture in the full-screen preview.
                PhotoPreview.builder()
                        .setPhotos(convert2list(list))
                        .setCurrentItem(position)
                        .setShowDeleteButton(false)
                        .start(FoodDetailNewActivity.this);

            }
        });
    }

    /**
     * Keeps the input order and returns a new list that holds only the URLs; an empty input gives
     * an empty list.
     */
    ArrayList<String> convert2list(List<FoodDetailBean.PiclistBean> list) {
        ArrayList<String> l = new ArrayList<>();
        for (FoodDetailBean.PiclistBean item : list) {
            l.add(item.getUrl());
        }
        return l;
    }

    @Override
    protected void initView() {

    }

    private ViewGroup getRoot() {
        return (ViewGroup) findViewById(R.id.root_view);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public void onTimeFinish() {
        // The reload runs 400 ms after the countdown reports that it has finished, on a Handler
        // bound to the looper of the thread that calls onTimeFinish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData(mMealtype, termid, orderdate, seckillid);
            }
        }, 400);
    }

    @Override
    public void onLogin() {
        // Called through CarFragment's login listener, so the page reloads with the same
        // parameters once the user has logged in.
        requestData(mMealtype, termid, orderdate, seckillid);
    }

    /**
     * The loading dialog is shown before the call, and both callbacks hide it and end the refresh
     * animation, so a pull-to-refresh never stays stuck. On success the bean is posted whatever
     * its retcode is, and the subscriber checks the retcode. Every registered subscriber of
     * FoodDetailBean receives the post, not only this activity.
     */
    private void requestData(String mealtype, String termid, String orderdate, String seckillid) {
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getSeckillDetail(mealtype, termid, orderdate, seckillid), FoodDetailBean.class, new ServiceRequest.RequestCallback<FoodDetailBean>() {
            @Override
            public void onSuccess(FoodDetailBean foodDetailBean) {
                hideLoadingDialog();
                smartRefreshLayout.finishRefresh();
                EventBus.getDefault().post(foodDetailBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                smartRefreshLayout.finishRefresh();
            }
        });
    }



    /**
     * Handles the lock result outside the callback: the model is posted on EventBus and processed
     * by the SeckillLockOrderModel subscriber, which opens settlement or a dialog. On failure only
     * the dialog is hidden.
     */
    private void SeckillOrderLock(String mSeckill, String mTermid) {
        showLoadingDialog(R.string.loading_post_lock_order);
        ServiceRequest.doRequest(ApiManager.putSeckillLock(mSeckill, mTermid), SeckillLockOrderModel.class, new ServiceRequest.RequestCallback<SeckillLockOrderModel>() {
            @Override
            public void onSuccess(SeckillLockOrderModel seckillLockOrderModel) {
                hideLoadingDialog();
                EventBus.getDefault().post(seckillLockOrderModel);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * On retcode 0 the countdown is stopped first. If the response has a message, a dialog tagged
     * to_plus shows it with its button text and link, and the page is not reloaded. Without a
     * message the page is reloaded, which restarts the countdown. Any other retcode only shows
     * errmsg as a toast.
     */
    private void SeckillAlarm(String mSeckill) {
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.putSeckillAlarm(mSeckill), SeckillAlarmModel.class, new ServiceRequest.RequestCallback<SeckillAlarmModel>() {
            @Override
            public void onSuccess(SeckillAlarmModel seckillAlarmModel) {
                hideLoadingDialog();
                if (seckillAlarmModel.getRetcode() == 0) {
                    if (mCountDownViewNew != null) {
                        mCountDownViewNew.destroy();
                        mCountDownViewNew.removeCallbacks(mCountDownViewNew);
                    }
                    if (!TextUtils.isEmpty(seckillAlarmModel.getMsg())) {
                        PlusAlarmDialogFragment padf = new PlusAlarmDialogFragment();
                        Bundle bd = new Bundle();
                        bd.putString("msg", seckillAlarmModel.getMsg());
                        bd.putString("btntext", seckillAlarmModel.getBtntext());
                        bd.putString("link", seckillAlarmModel.getLink());
                        CommomUtil.showDialog(FoodDetailNewActivity.this, padf, "to_plus", bd);
                    } else {
                        runOnUiThread(() -> requestData(mMealtype, termid, orderdate, seckillid));
                    }
                } else {
                    ToastUtil.show(seckillAlarmModel.getErrmsg());
                }

            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Same shape as SeckillAlarm but without the dialog branch: on retcode 0 the countdown is
     * stopped and the page always reloads, so the button returns in the state the server now
     * reports.
     */
    private void SeckillAlarmCancel(String mSeckill) {
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.cancelSeckillAlarm(mSeckill), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                if (responseModel.getRetcode() == 0) {
                    if (mCountDownViewNew != null) {
                        mCountDownViewNew.destroy();
                        mCountDownViewNew.removeCallbacks(mCountDownViewNew);
                    }
                    runOnUiThread(() -> requestData(mMealtype, termid, orderdate, seckillid));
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
     * Looks up every view on each call instead of caching them, so it can run many times on the
     * same layout. With a non-zero retcode none of the content is touched; the empty state is
     * shown instead, and its button closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FoodDetailBean foodDetailBean) {
        if (foodDetailBean.getRetcode() == 0) {
            renderSwipe(foodDetailBean.getPiclist());
            BaseApplication.getMealtypeMap();
            // An empty or missing id in the response keeps the previous value rather than clearing
            // it.
            if (!TextUtils.isEmpty(foodDetailBean.getSeckillid())) {
                seckillid = foodDetailBean.getSeckillid();
            }
            TextView tcname = (TextView) findViewById(R.id.tc_title);
            TextView tc_price = (TextView) findViewById(R.id.tc_price);
            TextView tc_top_price = (TextView) findViewById(R.id.tc_top_price);
            TextView discount = (TextView) findViewById(R.id.tc_coupon);
            TextView sy = (TextView) findViewById(R.id.tc_sy);
            TextView dislabel_text = (TextView) findViewById(R.id.tc_detail_label);
            TextView plus_tag = (TextView) findViewById(R.id.food_detail_seckill_plus_tag);
            TextView view = (TextView) findViewById(R.id.add_car_btn);
            TextView bought = (TextView) findViewById(R.id.food_detail_bought);
            TextView buying = (TextView) findViewById(R.id.food_detail_buying);
            TextView wait = (TextView) findViewById(R.id.food_detail_wait);
            TextView count_title = (TextView) findViewById(R.id.food_detail_time_text);
            CountDownViewNew counttime = (CountDownViewNew) findViewById(R.id.food_detail_count_down_time);
            TextView next = (TextView) findViewById(R.id.food_detail_next);
            TextView cfstr = (TextView) findViewById(R.id.food_detail_cfname);
            FlexboxLayout flexboxLayout = (FlexboxLayout) findViewById(R.id.tag_container);
            WebView webView = (WebView) findViewById(R.id.webview);
            RelativeLayout detail_cf_info_Re = (RelativeLayout) findViewById(R.id.detail_cf_info_Re);
            StringBuilder sb = new StringBuilder();
            // The prepended style makes images in the server HTML scale down to the WebView width
            // and keep their aspect ratio; the HTML is loaded with a null base URL as UTF-8 text.
            sb.append("<style>\n" +
                    "img{\n" +
                    " max-width:100%;\n" +
                    "height:auto\n" +
                    "}\n" +
                    "</style>\n" + foodDetailBean.getDetails());
            webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
            tcname.setText(foodDetailBean.getTcname());
            String detailss = foodDetailBean.getDetails();
            // Shrinks only the first character, the currency sign, to 78 percent; for a price of
            // 12.5 the text is the sign followed by 12.5. The isplus block further down sets this
            // view's text again, so only the visibility change made here lasts.
            if (!TextUtils.isEmpty(foodDetailBean.getPrice())) {
                Spannable pricespan = new SpannableString("￥" + foodDetailBean.getPrice());
                pricespan.setSpan(new RelativeSizeSpan(0.78f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tc_price.setVisibility(View.VISIBLE);
                tc_price.setText(pricespan);
            }
            if (!TextUtils.isEmpty(foodDetailBean.getTopprice())) {
                tc_top_price.setVisibility(View.VISIBLE);
                Spannable toppricespan = new SpannableString("￥" + foodDetailBean.getTopprice());
                // Shrinks the currency sign to half size and sets the strike-through paint flag;
                // the topprice block further down sets this text again as plain text but keeps the
                // strike-through.
                toppricespan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tc_top_price.setText(toppricespan);
                tc_top_price.getPaint().setFlags(tc_top_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // The price is black only when both labels are exactly the empty string; if either is
            // null or has text, for example a null discountlabel, the price turns orange-red.
            if ("".equals(foodDetailBean.getDiscountlabel()) && "".equals(foodDetailBean.getSortlabel())) {
                tc_price.setTextColor(Color.parseColor("#000000"));
            } else {
                tc_price.setTextColor(Color.parseColor("#FF3C0D"));

            }
            if (detailss != null) {
                detailss.replaceAll("307", "0");
            }

            // A non-empty tip takes priority and is rendered as HTML. donetip is used only when
            // tip is null or empty, and when both are empty the view keeps its previous text.
            if (foodDetailBean.getTip() != null && !foodDetailBean.getTip().equals("")) {
                discount.setText(Html.fromHtml(foodDetailBean.getTip()));
            } else if (!TextUtils.isEmpty(foodDetailBean.getDonetip())) {

                discount.setText(Html.fromHtml(foodDetailBean.getDonetip()));
            }
            if (!TextUtils.isEmpty(foodDetailBean.getSortlabel())) {
                dislabel_text.setVisibility(View.VISIBLE);
                dislabel_text.setText(foodDetailBean.getSortlabel());
            } else {
                dislabel_text.setVisibility(View.GONE);
            }
            // Both branches set the same text through changeOneSize, so isplus only controls
            // whether the plus tag is visible. This replaces the span that was set earlier.
            if ("1".equals(foodDetailBean.getIsplus())) {
                plus_tag.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(foodDetailBean.getPrice())) {
                    tc_price.setText(BaseApplication.changeOneSize("￥" + foodDetailBean.getPrice()));
                }
            } else {
                plus_tag.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(foodDetailBean.getPrice())) {
                    tc_price.setText(BaseApplication.changeOneSize("￥" + foodDetailBean.getPrice()));
                }
            }
            // Unlike the earlier block, this one also hides the view when topprice is empty, so a
            // refresh that drops the top price removes it from the screen.
            if (!TextUtils.isEmpty(foodDetailBean.getTopprice())) {
                tc_top_price.setVisibility(View.VISIBLE);
                tc_top_price.getPaint().setFlags(tc_top_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tc_top_price.setText("￥" + foodDetailBean.getTopprice());
            } else {
                tc_top_price.setVisibility(View.GONE);
            }

            // Status 0 disables the button and hides the countdown. Every other status shows and
            // restarts the countdown, and then picks the button text, style and click handler by
            // value. Only 1, 2 and 3 change the text and handler; any other non-zero value keeps
            // the previous text and handler.
            if ("0".equals(foodDetailBean.getStatus())) {
                mAddToCar.setEnabled(false);
                mAddToCar.setText("秒杀结束");
                mAddToCar.setTextColor(mAddToCarTextColors);
                // Only the first of the three stage views gets the active shape here; the other
                // two are set to the waiting shape.
                mAddToCar.setBackgroundResource(R.drawable.food_book_seckill_end_shape);
                counttime.setVisibility(View.GONE);
                bought.setBackgroundResource(R.drawable.food_detail_spike_now_shape);
                buying.setBackgroundResource(R.drawable.food_detail_spike_wait_shape);
                wait.setBackgroundResource(R.drawable.food_detail_spike_wait_shape);
            } else {
                mAddToCar.setEnabled(true);
                mAddToCar.setBackgroundResource(R.drawable.food_book_mealtype_shape);
                bought.setBackgroundResource(R.drawable.food_detail_spike_wait_shape);
                counttime.setVisibility(View.VISIBLE);
                // countdown is read as milliseconds and divided by 1000 with integer division. For
                // example, "90500" gives 90 seconds. The value must be a numeric string whenever
                // status is not 0, because Long.parseLong throws on null or non-numeric text.
                counttime.setTotalSecond((int) (Long.parseLong(foodDetailBean.getCountdown()) / 1000));
                counttime.start();
                if ("1".equals(foodDetailBean.getStatus())) {
                    mAddToCar.setText("立即抢购");
                    mAddToCar.setTextColor(mAddToCarTextColors);
                    buying.setBackgroundResource(R.drawable.food_detail_spike_now_shape);
                    wait.setBackgroundResource(R.drawable.food_detail_spike_wait_shape);
                    // restcnt must parse as an integer. Zero or a negative count disables the
                    // button, and because no listener is attached in that branch, any handler from
                    // an earlier render stays on the disabled view.
                    if (Integer.parseInt(foodDetailBean.getRestcnt()) <= 0) {
                        mAddToCar.setEnabled(false);
                        mAddToCar.setText("已售罄");
                    } else {
                        mAddToCar.setEnabled(true);
                        // The handler reads the seckillid field when it is clicked, not when it is
                        // created, so it picks up any id set by a later response.
                        mAddToCar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //调秒杀单锁单
                                SeckillOrderLock(seckillid, termid);
                            }
                        });
                    }
                } else if ("2".equals(foodDetailBean.getStatus())) {
                    // Status 2 offers a reminder: white text on the alarm shape, with the third
                    // stage view marked active. The click calls SeckillAlarm.
                    mAddToCar.setText("设置提醒");
                    mAddToCar.setTextColor(Color.parseColor("#FFFFFF"));
                    mAddToCar.setBackgroundResource(R.drawable.food_book_seckill_alarm_shape);
                    wait.setBackgroundResource(R.drawable.food_detail_spike_now_shape);
                    buying.setBackgroundResource(R.drawable.food_detail_spike_wait_shape);

                    mAddToCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //设置抢购提醒
                            SeckillAlarm(seckillid);
                        }
                    });

                } else if ("3".equals(foodDetailBean.getStatus())) {
                    // Status 3 offers to cancel the reminder: green text on a different alarm
                    // shape, with the same stage highlight as status 2. The click calls
                    // SeckillAlarmCancel.
                    mAddToCar.setText("取消提醒");
                    mAddToCar.setTextColor(Color.parseColor("#1EB666"));
                    mAddToCar.setBackgroundResource(R.drawable.food_detail_seckill_alarm_shape);
                    wait.setBackgroundResource(R.drawable.food_detail_spike_now_shape);
                    buying.setBackgroundResource(R.drawable.food_detail_spike_wait_shape);

                    mAddToCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //取消抢购提醒
                            SeckillAlarmCancel(seckillid);
                        }
                    });
                }
            }

            if (!TextUtils.isEmpty(foodDetailBean.getCountdowntitle())) {
                count_title.setVisibility(View.VISIBLE);
                count_title.setText(foodDetailBean.getCountdowntitle());
            } else {
                count_title.setVisibility(View.GONE);
            }
            // The next start time is shown after a fixed prefix and hidden when empty, so an old
            // value never stays after a refresh.
            if (!TextUtils.isEmpty(foodDetailBean.getNextstarttime())) {
                next.setVisibility(View.VISIBLE);
                next.setText("下一场" + foodDetailBean.getNextstarttime());
            } else {
                next.setVisibility(View.GONE);
            }
            // The detail row becomes clickable only when cfstr has text. The click builds a web
            // path from the response's cfid and opens it in the in-app web view.
            if (!TextUtils.isEmpty(foodDetailBean.getCfstr())) {
                cfstr.setText(foodDetailBean.getCfstr());
                detail_cf_info_Re.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebPathConfig.router2webView(WebPathConfig.path2newcf(foodDetailBean.getCfid()));
                    }
                });
                detail_cf_info_Re.setVisibility(View.VISIBLE);
            } else {
                detail_cf_info_Re.setVisibility(View.GONE);
            }
            // Passes null for the first item, so only the comma- or pipe-separated label tags end
            // up in the container.
            this.createTags(flexboxLayout, null, foodDetailBean.getLabel());
            // The same tip that may appear as HTML in the coupon view is shown here as raw text,
            // markup included.
            if (!TextUtils.isEmpty(foodDetailBean.getTip())) {
                sy.setVisibility(View.VISIBLE);
                sy.setText(foodDetailBean.getTip());
            } else {
                sy.setVisibility(View.GONE);
            }
            showContent();
        } else {
            showEmpty("没有该套餐信息", "看看其他套餐", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SeckillLockOrderModel seckillLockOrderModel) {
        // An order id and a message can arrive together; then the settlement route is opened and
        // the to_plus dialog is shown in the same pass. With retcode 0 and both fields empty,
        // nothing visible happens.
        if (seckillLockOrderModel.getRetcode() == 0) {
            if (!TextUtils.isEmpty(seckillLockOrderModel.getOrderid())) {
                Bundle bd = new Bundle();
                bd.putString("orderid", seckillLockOrderModel.getOrderid());
                Router.route2settlement(bd);
            }
            if (!TextUtils.isEmpty(seckillLockOrderModel.getMsg())) {
                PlusAlarmDialogFragment padf = new PlusAlarmDialogFragment();
                Bundle bd = new Bundle();
                bd.putString("msg", seckillLockOrderModel.getMsg());
                bd.putString("btntext", seckillLockOrderModel.getBtntext());
                bd.putString("link", seckillLockOrderModel.getLink());
                CommomUtil.showDialog(FoodDetailNewActivity.this, padf, "to_plus", bd);
            }

        } else {
            ToastUtil.show(seckillLockOrderModel.getErrmsg());
        }

    }


    /**
     * Clears the container before adding children, so repeated renders do not pile up tags. All
     * children share one FrameLayout.LayoutParams instance with 10 px right and bottom margins.
     */
    private void createTags(ViewGroup viewGroup, String cf, String tags) {
        viewGroup.removeAllViews();
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 0, 10, 10);
        if (cf != null) {
            viewGroup.addView(createTv(cf), layoutParams);
        }
        if (tags != null && !tags.equals("")) {
            viewGroup.setVisibility(View.VISIBLE);
            // The character class matches an ASCII comma, a literal pipe or a full-width comma, so
            // "a，b|c" splits into a, b and c. Consecutive separators produce empty tags.
            String[] tag = tags.split("[,|，]");
            for (String s : tag) {
                TextView textView = createTv(s);
                viewGroup.addView(textView, layoutParams);
            }

        } else {
            // An empty or null tag string hides the container until a later call brings tags.
            viewGroup.setVisibility(View.GONE);
        }

    }

    private TextView createTv(String s) {
        // Inflated with a null parent, so the layout's root layout parameters are dropped and the
        // ones passed to addView apply. Padding is in pixels, and the text size of 12 is in sp.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_home_tag, null);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setBackgroundResource(R.drawable.item_home_tag_shape);
        textView.setPadding(12, 8, 12, 8);
        textView.setText(s);
        textView.setTextSize(12);
        return textView;
    }


    /**
     * Holds the detail response. Every value is kept as a string, and the render step parses
     * countdown as milliseconds and restcnt as an integer. status selects the button state (0, 1,
     * 2 or 3), isplus is compared with "1", and only some fields are read in this activity.
     */
    public static class FoodDetailBean extends ResponseModel {

        private String zhucai;
        private String tip;
        private String cfid;
        private String kouwei;
        private String price;
        private String tcname;
        private String details;
        private String curnum;
        private String peicai;
        private String zhushi;
        private String label;
        private String orderdate;
        private String topprice;
        private String cf;
        private String countdown;
        private String countdowntitle;
        private String isplus;
        private String status;
        private String nextstarttime;
        private String plusprice;
        private String sortlabel;
        private String cfstr;
        private String promotionlabel;
        private String discountlabel;
        private String seckillclock;
        private String seckillid;
        private String termid;
        private String mealtype;
        private String restcnt;
        private String donetip;
        private List<PiclistBean> piclist;
        private String tccode;


        public void setSeckillid(String seckillid) {
            this.seckillid = seckillid;
        }

        public String getSeckillid() {
            return seckillid;
        }

        public void setSeckillclock(String seckillclock) {
            this.seckillclock = seckillclock;
        }

        public String getSeckillclock() {
            return seckillclock;
        }

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }

        public String getCountdown() {
            return countdown;
        }

        public void setCountdowntitle(String countdowntitle) {
            this.countdowntitle = countdowntitle;
        }

        public String getCountdowntitle() {
            return countdowntitle;
        }


        public void setIsplus(String isplus) {
            this.isplus = isplus;
        }

        public String getIsplus() {
            return isplus;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public String getNextstarttime() {
            return nextstarttime;
        }

        public void setNextstarttime(String nextstarttime) {
            this.nextstarttime = nextstarttime;
        }

        public void setPlusprice(String plusprice) {
            this.plusprice = plusprice;
        }

        public String getPlusprice() {
            return plusprice;
        }

        public String getSortlabel() {
            return sortlabel;
        }

        public void setSortlabel(String sortlabel) {
            this.sortlabel = sortlabel;
        }


        public String getCfstr() {
            return cfstr;
        }

        public void setCfstr(String cfstr) {
            this.cfstr = cfstr;
        }

        public String getPromotionlabel() {
            return promotionlabel;
        }

        public void setPromotionlabel(String promotionlabel) {
            this.promotionlabel = promotionlabel;
        }

        public void setDiscountlabel(String discountlabel) {
            this.discountlabel = discountlabel;
        }

        public String getDiscountlabel() {
            return discountlabel;
        }

        public void setTermid(String termid) {
            this.termid = termid;
        }

        public String getTermid() {
            return termid;
        }

        public void setMealtype(String mealtype) {
            this.mealtype = mealtype;
        }

        public String getMealtype() {
            return mealtype;
        }


        public String getCf() {
            return cf;
        }

        public void setCf(String cf) {
            this.cf = cf;
        }

        public String getTopprice() {
            return topprice;
        }

        public void setTopprice(String topprice) {
            this.topprice = topprice;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getZhushi() {
            return zhushi;
        }

        public void setZhushi(String zhushi) {
            this.zhushi = zhushi;
        }

        public String getCfid() {
            return cfid;
        }

        public void setCfid(String cfid) {
            this.cfid = cfid;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getKouwei() {
            return kouwei;
        }

        public void setKouwei(String kouwei) {
            this.kouwei = kouwei;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTcname() {
            return tcname;
        }

        public void setTcname(String tcname) {
            this.tcname = tcname;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getCurnum() {
            return curnum;
        }

        public void setCurnum(String curnum) {
            this.curnum = curnum;
        }

        public String getPeicai() {
            return peicai;
        }

        public void setPeicai(String peicai) {
            this.peicai = peicai;
        }

        public String getZhucai() {
            return zhucai;
        }

        public void setZhucai(String zhucai) {
            this.zhucai = zhucai;
        }

        public String getTccode() {
            return tccode;
        }

        public void setTccode(String tccode) {
            this.tccode = tccode;
        }

        public String getRestcnt() {
            return restcnt;
        }

        public void setRestcnt(String restcnt) {
            this.restcnt = restcnt;
        }

        public String getDonetip() {
            return donetip;
        }

        public void setDonetip(String donetip) {
            this.donetip = donetip;
        }

        public List<PiclistBean> getPiclist() {
            return piclist;
        }

        public void setPiclist(List<PiclistBean> piclist) {
            this.piclist = piclist;
        }


        /**
         * Describes one banner picture; only url is read here, to load the banner item and to
         * build the preview list.
         */
        public static class PiclistBean {

            private String width;
            private String hight;
            private String picname;
            private String url;

            public String getWidth() {
                return width;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public String getHight() {
                return hight;
            }

            public void setHight(String hight) {
                this.hight = hight;
            }

            public String getPicname() {
                return picname;
            }

            public void setPicname(String picname) {
                this.picname = picname;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * Lock response: orderid opens settlement, and msg, btntext and link fill the to_plus dialog.
     * getMsg and setMsg override ResponseModel's versions and use the msg field declared here.
     */
    public static class SeckillLockOrderModel extends ResponseModel {
        private String msg;
        private String link;
        private String btntext;
        private String orderid;

        @Override
        public String getMsg() {
            return msg;
        }

        @Override
        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getBtntext() {
            return btntext;
        }

        public void setBtntext(String btntext) {
            this.btntext = btntext;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getOrderid() {
            return orderid;
        }
    }

    /**
     * Alarm response with the same dialog fields as the lock model but no order id. Its own msg
     * decides between showing the dialog and reloading the page.
     */
    public static class SeckillAlarmModel extends ResponseModel {
        private String msg;
        private String link;
        private String btntext;

        @Override
        public String getMsg() {
            return msg;
        }

        @Override
        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getBtntext() {
            return btntext;
        }

        public void setBtntext(String btntext) {
            this.btntext = btntext;
        }
    }
}
