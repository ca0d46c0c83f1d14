/*
 * Shows one set meal in a two-page ViewPager: page one shows the server's detail for the meal
 * (picture banner, HTML description, prices, labels, tags and an order button), and page two lists
 * user evaluations, fetched page by page. onCreate reads the meal code, meal type, order date,
 * channel and order type from the intent extras and starts the detail request. Both the detail
 * response and the evaluation responses are posted to the default EventBus and drawn by the
 * matching @Subscribe handlers on the main thread. Evaluations load the first time page two is
 * shown and then grow through the load-more gesture; pageno tracks the last requested page, and
 * mList is shared with EvaAdapter. Depending on stock, the current term and the order type, the
 * order button locks a resale item and opens settlement, posts a cart item event, or opens a
 * dialog that routes to term selection.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.TodaySaleFoodFragment;
import com.dorvinor.dishanv3.fragment.carFragment.CarFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.FoodPriceDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NoTermDialogFragment;
import com.dorvinor.dishanv3.model.EvaModel;
import com.dorvinor.dishanv3.model.FoodPriceModel;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CarAnimUtil;
import com.dorvinor.dishanv3.utils.ChangeTextType;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.DateUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this ARouter path. Implementing CarFragment.OnUserLoginListener lets a
 * completed login re-run the detail request through onLogin.
 */
@Route(path = "/home/foodDetailEva")
public class FoodDetailEvaActivity extends BaseActivity implements CarFragment.OnUserLoginListener {
    private ViewPager vp;
    private TextView mDetailTitle;
    private TextView mEvaTitle, mAddToCar, mDiscountLabel, mPlusLabel, cfName, discount;
    private TextView mEvaFlag, mDetailFlag, mPlusPrice, sy, dislabel_text, detail_cfname;
    private ImageView mBack;
    /**
     * Holds exactly two pages: index 0 is the detail view v1 and index 1 is the evaluation view
     * v2. The PagerAdapter and the page-change switch both rely on this order.
     */
    private List<View> mViews = new ArrayList<>();
    private ViewGroup viewGroupNew;
    private PagerAdapter mAdapter;
    private BGABanner mImgContainer;
    private RelativeLayout mPlusCouponContainer, detail_cf_info_Re;

    private WebView webView;
    /**
     * Filled from the intent extras in onCreate, except termid, which comes from the current term.
     * date is the display form of orderdate produced by DateUtil.dateConvert.
     */
    private String mMealtype, termid, date, orderdate, ordertype, channel, ordername;
    /**
     * Replaced with a new ImageAdapter each time an evaluation row with pictures is bound, so it
     * only refers to the last row bound.
     */
    private ImageAdapter imagedapter;
    private String tccode;
    private EvaAdapter evaAdapter;
    private RecyclerView mEvaContainer;
    private FlexboxLayout flexboxLayout;
    /**
     * The same list instance is handed to EvaAdapter, so onMessageEvent(EvaBean) only needs to
     * change it and call notifyDataSetChanged.
     */
    private List<EvaModel> mList = new ArrayList<>();
    private TextView tcname, tc_price, tc_top_price, tc_tip, tc_date, detail_ff;
    /**
     * Page number of the most recent evaluation request. It starts at 1, is incremented before
     * each load-more request, and is decremented back when that page comes back empty or with an
     * error. For example, load-more moves it from 1 to 2, and an empty page 2 returns it to 1.
     */
    private int pageno = 1;

    private SmartRefreshLayout smartRefreshLayout;
    private RelativeLayout mDefaultContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is started with no extras, nothing is requested and no detail is ever
        // drawn.
        Bundle bd = getIntent().getExtras();

        //透明状态栏，底部导航栏改白色
        ImmersionBar.with(this).navigationBarColor(R.color.color_white_bg).fitsSystemWindows(true).statusBarDarkFont(false).init();
        // termid stays null if no current term is selected. The null is then passed to the detail
        // request, and the order button later opens the term-selection dialog instead of ordering.
        if (BaseApplication.getmCurrTerm() != null) {
            termid = BaseApplication.getmCurrTerm().getTermid();
        }
        if (bd != null) {
            try {
                mMealtype = bd.getString("mealtype");
                tccode = bd.getString("tccode");
                orderdate = bd.getString("orderdate");
                channel = bd.getString("channel");
                ordertype = bd.getString("ordertype");
                ordername = bd.getString("ordername");
                // Runs inside the try, so an exception from the date conversion or from the
                // request setup shows a parameter-error toast and prints the stack trace instead
                // of crashing.
                date = DateUtil.dateConvert(orderdate);
                requestData(tccode, mMealtype, termid, orderdate, ordertype);
            } catch (Exception e) {

                e.printStackTrace();
                ToastUtil.show("参数错误");
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void finish() {
        super.finish();
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void initView() {
        // Every findViewById below depends on this layout being set first, and the detail handler
        // later writes into these fields.
        setContentView(R.layout.activity_food_detail_eva);
        vp = (ViewPager) findViewById(R.id.food_detail_eva_vp);
        // Both pages are inflated without a parent. The pager attaches them only when it
        // instantiates a page, so views inside them are looked up on v1 and v2 directly rather
        // than through the activity.
        View v1 = LayoutInflater.from(this).inflate(R.layout.activity_food_detail, null);
        View v2 = LayoutInflater.from(this).inflate(R.layout.activity_food_eva, null);
        mViews.add(v1);
        mViews.add(v2);

        mAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view. The instance stays in mViews, so instantiateItem can add
                // the same view back when the page is needed again, and its state is kept.
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough to match a view to its page.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return mViews.size();//这里返回的view的个数
            }
        };

        vp.setAdapter(mAdapter);
        vp.setCurrentItem(0);
        mDetailTitle = (TextView) findViewById(R.id.food_detail_title);
        mDetailFlag = (TextView) findViewById(R.id.food_detail_selected);
        mEvaTitle = (TextView) findViewById(R.id.food_eva_title);
        mEvaFlag = (TextView) findViewById(R.id.food_eva_selected);

        mBack = (ImageView) findViewById(R.id.food_detail_eva_back);
        mAddToCar = (TextView) v1.findViewById(R.id.add_car_btn);
        mImgContainer = (BGABanner) v1.findViewById(R.id.img_swipe);
        mPlusPrice = (TextView) v1.findViewById(R.id.food_detail_plus_price);
        mPlusLabel = (TextView) v1.findViewById(R.id.food_detail_plus_label);
        mDiscountLabel = (TextView) v1.findViewById(R.id.food_detail_label);
        mPlusCouponContainer = (RelativeLayout) v1.findViewById(R.id.food_detail_coupon_container);

        tcname = (TextView) v1.findViewById(R.id.tc_title);
        tc_price = (TextView) v1.findViewById(R.id.tc_price);
        tc_top_price = (TextView) v1.findViewById(R.id.tc_top_price);
        tc_tip = (TextView) v1.findViewById(R.id.tc_tip);
        tc_date = (TextView) findViewById(R.id.tc_date);
        detail_ff = (TextView) v1.findViewById(R.id.detail_ff);
        cfName = (TextView) v1.findViewById(R.id.cf_name);
        discount = (TextView) v1.findViewById(R.id.tc_coupon);
        sy = (TextView) v1.findViewById(R.id.tc_sy);
        dislabel_text = (TextView) v1.findViewById(R.id.tc_detail_label);
        detail_cfname = (TextView) v1.findViewById(R.id.food_detail_cfname);
        detail_cf_info_Re = (RelativeLayout) v1.findViewById(R.id.detail_cf_info_Re);

        flexboxLayout = (FlexboxLayout) v1.findViewById(R.id.tag_container);


        webView = (WebView) v1.findViewById(R.id.webview);
        viewGroupNew = (ViewGroup) v1.findViewById(R.id.root_view);

        mEvaContainer = (RecyclerView) v2.findViewById(R.id.food_eva_recycle);
        smartRefreshLayout = (SmartRefreshLayout) v2.findViewById(R.id.refresh_layout);
        mDefaultContainer = (RelativeLayout) v2.findViewById(R.id.food_eva_default_Re);

        // EvaAdapter gets the application context for inflating, but binds rows against this
        // activity for image loading. It reads mList by reference.
        evaAdapter = new EvaAdapter(getApplicationContext(), mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mEvaContainer.setLayoutManager(layoutManager);
        mEvaContainer.setAdapter(evaAdapter);

        // Pull-to-refresh is turned off. Only load-more at the bottom of the evaluation list
        // fetches data.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number advances before the request. onMessageEvent(EvaBean) undoes this
                // step if the page turns out empty or fails.
                pageno++;
                requestEvaData();

            }
        });


    }

    @Override
    protected void initListener() {
        mDetailTitle.setOnClickListener(this);
        mEvaTitle.setOnClickListener(this);
        mBack.setOnClickListener(this);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Reads the pager's current item rather than the callback argument. Page 0 and
                // page 1 map to changeView "1" and "2", so the title styling follows swipes as
                // well as taps.
                int item = vp.getCurrentItem();
                switch (item) {
                    case 0:
                        changeView("1");
                        break;
                    case 1:
                        changeView("2");
                        // The first evaluation request happens only here, and only while nothing
                        // has loaded and pageno is still 1. Trace: first visit, mList is empty and
                        // pageno is 1, so it requests. An empty first page drops pageno to 0, so
                        // later visits to the page do not request again.
                        if ((mList != null && mList.size() > 0) || pageno != 1) {
                            break;
                        }
                        requestEvaData();//获取评价数据
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * This no-argument hook is left empty. Detail loading starts from onCreate and onLogin through
     * the five-argument overload below.
     */
    @Override
    protected void requestData() {
    }

    /**
     * Fills the picture banner with the detail's piclist. Tapping a picture opens a full-screen
     * preview of all pictures at that position.
     */
    void renderSwipe(final List<FoodDetailBean.PiclistBean> list) {
        // With zero or one picture, automatic paging is turned off so the banner does not cycle a
        // single item.
        if (list.size() < 2) {
            mImgContainer.setAutoPlayAble(false);
        }
        mImgContainer.setAdapter(new BGABanner.Adapter<ImageView, FoodDetailBean.PiclistBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, FoodDetailBean.PiclistBean piclistBean, int position) {
                GlideUtil.load(FoodDetailEvaActivity.this, piclistBean.getUrl(), itemView, null);
            }
        });
        // Passing null as the second argument gives the banner items no tip text.
        mImgContainer.setData(list, null);
        mImgContainer.setDelegate(new BGABanner.Delegate<ImageView, FoodDetailBean.PiclistBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, FoodDetailBean.PiclistBean model, int position) {
                // The preview receives every URL from convert2list in banner order, so
                // setCurrentItem(position) opens on the tapped picture.
                PhotoPreview.builder()
                        .setPhotos(convert2list(list))
                        .setCurrentItem(position)
                        .setShowDeleteButton(false)
                        .start(FoodDetailEvaActivity.this);
            }
        });

    }

    /**
     * Collects the URLs in list order so preview indices match banner positions.
     */
    ArrayList<String> convert2list(List<FoodDetailBean.PiclistBean> list) {
        ArrayList<String> l = new ArrayList<>();
        for (FoodDetailBean.PiclistBean item : list) {
            l.add(item.getUrl());
        }
        return l;

    }

    /**
     * Shows a loading dialog and requests the meal detail. The response is not drawn here; it is
     * posted to EventBus and drawn by onMessageEvent(FoodDetailBean).
     */
    private void requestData(String tccode, String mealtype, String termid, String orderdate, String ordertype) {
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getTcDetail(tccode, mealtype, termid, orderdate, ordertype), FoodDetailBean.class,
                new ServiceRequest.RequestCallback<FoodDetailBean>() {
                    @Override
                    public void onSuccess(final FoodDetailBean foodDetailBean) {
                        hideLoadingDialog();
                        // Hands the bean to the @Subscribe handler below, which runs on the main
                        // thread because of ThreadMode.MAIN.
                        EventBus.getDefault().post(foodDetailBean);
                    }

                    @Override
                    public void onFail() {
                        // On failure only the dialog is hidden. Neither showContent nor showEmpty
                        // is called on this path.
                        hideLoadingDialog();
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final FoodDetailBean foodDetailBean) {
        // A retcode of 0 draws the detail. Any other code shows the empty state, whose button
        // finishes the activity.
        if (foodDetailBean.getRetcode() == 0) {
            renderSwipe(foodDetailBean.getPiclist());
            // Meal-type lookup used for the date line below. An entry for mMealtype must exist,
            // because getMealname is called on the result without a null check.
            Map<String, MealtypeItemModel> hashmap = BaseApplication.getMealtypeMap();

            //webView展示详情图文
            String s1 = "<style>\n" +
                    "img{\n" +
                    " max-width:100%;\n" +
                    "height:auto\n" +
                    "}\n" +
                    "</style>\n" + foodDetailBean.getDetails();
            // A null base URL means relative links in the HTML have no base to resolve against.
            // The empty-string concatenation turns a null into the text "null" rather than passing
            // null.
            webView.loadDataWithBaseURL(null, "" + s1, "text/html", "utf-8", null);


            StringBuilder str = new StringBuilder();
            // Builds the header line as the meal name, a dash and the converted date, for example
            // "Lunch - <date>".
            str.append(hashmap.get(mMealtype).getMealname());
            str.append(" - ");
            str.append(date);
            tc_date.setText(str);
            tcname.setText(foodDetailBean.getTcname());


            String detailss = foodDetailBean.getDetails();
            if (!TextUtils.isEmpty(foodDetailBean.getPrice())) {
                // Prefixes the price with the currency sign and shrinks only that first character.
                // For price "12.5" the text is "￥12.5", with the sign at 78% size.
                Spannable pricespan = new SpannableString("￥" + foodDetailBean.getPrice());
                pricespan.setSpan(new RelativeSizeSpan(0.78f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tc_price.setVisibility(View.VISIBLE);
                tc_price.setText(pricespan);

            }

            if (!TextUtils.isEmpty(foodDetailBean.getTopprice())) {
                tc_top_price.setVisibility(View.VISIBLE);
                Spannable toppricespan = new SpannableString("￥" + foodDetailBean.getTopprice());
                // The reference price uses a smaller sign (50%) and is struck through. It is shown
                // only when the server sends a non-empty value.
                toppricespan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tc_top_price.setText(toppricespan);
                tc_top_price.getPaint().setFlags(tc_top_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The price turns black only when both labels are exactly empty strings. A null label
            // fails the "".equals test, so the price is drawn in the accent color #FF3C0D.
            if ("".equals(foodDetailBean.getDiscountlabel()) && "".equals(foodDetailBean.getSortlabel())) {
                tc_price.setTextColor(Color.parseColor("#000000"));
            } else {
                tc_price.setTextColor(Color.parseColor("#FF3C0D"));
            }

            // The same empty-string test decides whether the discount label is shown. A null label
            // makes it visible with no text.
            if (!"".equals(foodDetailBean.getDiscountlabel())) {
                mDiscountLabel.setVisibility(View.VISIBLE);
                mDiscountLabel.setText(foodDetailBean.getDiscountlabel());
            } else {
                mDiscountLabel.setVisibility(View.GONE);
            }

            // The member price block appears only when plusprice is non-empty.
            if (!TextUtils.isEmpty(foodDetailBean.getPlusprice())) {
                mPlusLabel.setVisibility(View.VISIBLE);
                mPlusPrice.setVisibility(View.VISIBLE);
                mPlusPrice.setText(BaseApplication.changeOneSize("￥" + foodDetailBean.getPlusprice()));
                // When an estimate text exists, it replaces the formatted member price set just
                // above.
                if (!TextUtils.isEmpty(foodDetailBean.getPlusestimatetext())) {

                    Spannable spannable1 = new SpannableString(foodDetailBean.getPlusestimatetext());
                    String point = "￥";
                    // Shrinks everything from the start up to and including the first ￥. For
                    // "x￥9.9", indexOf returns 1, so the span covers indices 0 to 1 and leaves
                    // "9.9" at full size.
                    spannable1.setSpan(new RelativeSizeSpan(0.5f), 0,
                            foodDetailBean.getPlusestimatetext().indexOf(point) + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mPlusPrice.setText(spannable1);
                }


                // The coupon entry is shown only when the member price exists and at least one
                // coupon string was sent.
                if (null != foodDetailBean.getPluscoupon() && foodDetailBean.getPluscoupon().size() > 0) {
                    mPlusCouponContainer.setVisibility(View.VISIBLE);

                } else {
                    mPlusCouponContainer.setVisibility(View.GONE);
                }


            } else {
                mPlusPrice.setVisibility(View.GONE);
                mPlusLabel.setVisibility(View.GONE);
            }

            // The listener is set on every render, even when the container is hidden, and it reads
            // pluscoupon again at click time.
            mPlusCouponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bd = new Bundle();
                    List<FoodPriceModel> list = new ArrayList<>();
                    for (int i = 0; i < foodDetailBean.getPluscoupon().size(); i++) {
                        // Each coupon element is read as text and split on commas: the first part
                        // becomes the coupon and the second the price. For example "A,5" gives
                        // coupon "A" and price "5". An element without a comma throws on name[1].
                        String[] name = foodDetailBean.getPluscoupon().get(i).toString().split(",");
                        FoodPriceModel foodPriceModel = new FoodPriceModel();
                        foodPriceModel.setCoupon(name[0]);
                        foodPriceModel.setPrice(name[1]);
                        list.add(foodPriceModel);
                    }
                    // The list is an ArrayList, which implements Serializable, so the cast
                    // succeeds and the dialog receives it under "food_coupon".
                    bd.putSerializable("food_coupon", (Serializable) list);
                    FoodPriceDialogFragment rpdf = new FoodPriceDialogFragment();
                    CommomUtil.showDialog(FoodDetailEvaActivity.this, rpdf, "food_price", bd);
                }
            });


            if (detailss != null) {
                detailss = detailss.replaceAll("307", "0");
            }


            // A non-empty tip takes precedence. donetip is used only when tip is null or empty.
            // Both are parsed as HTML.
            if (foodDetailBean.getTip() != null && !foodDetailBean.getTip().equals("")) {
                discount.setText(Html.fromHtml(foodDetailBean.getTip()));
            } else if (!TextUtils.isEmpty(foodDetailBean.getDonetip())) {
                discount.setText(Html.fromHtml(foodDetailBean.getDonetip()));
            }

            if (!TextUtils.isEmpty(foodDetailBean.getDiscountlabel())) {
                dislabel_text.setText(foodDetailBean.getDiscountlabel());
            }


            // The info row is shown only when cfstr is non-empty. The same text goes into both
            // name views, and tapping the row opens the web page built from the detail's cfid.
            if (!TextUtils.isEmpty(foodDetailBean.getCfstr())) {
                int dp18 = SizeUtils.dp2px(18);

                detail_cf_info_Re.setVisibility(View.VISIBLE);

                cfName.setText(foodDetailBean.getCfstr());
                detail_cfname.setText(foodDetailBean.getCfstr());
                detail_cf_info_Re.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebPathConfig.router2webView(WebPathConfig.path2newcf(foodDetailBean.getCfid()));
                    }
                });
            }


            // Passing null for cf means only the server's label string is turned into tags.
            createTags(flexboxLayout, null, foodDetailBean.getLabel());
            String buyTxt = "下单";
            // sy reuses the tip text as plain text, without HTML parsing, and is hidden when there
            // is no tip.
            if (!TextUtils.isEmpty(foodDetailBean.getTip())) {
                sy.setText(foodDetailBean.getTip());
                sy.setVisibility(View.VISIBLE);
            } else {
                sy.setVisibility(View.GONE);
            }
            // restcnt is parsed as an integer. A null or non-numeric value throws
            // NumberFormatException, which this handler does not catch. Zero or less disables the
            // button and switches it to the sold-out background.
            if (Integer.parseInt(foodDetailBean.getRestcnt()) <= 0) {
                mAddToCar.setEnabled(false);
                mAddToCar.setBackgroundResource(R.drawable.food_detail_saleout_shape);
            } else if (BaseApplication.getmCurrTerm() != null) {
                // Order type "R" relabels the button. Clicking it locks the item through
                // postTransferRequest instead of adding it to the cart.
                if ("R".equals(ordertype)) {
                    mAddToCar.setText(buyTxt);

                    mAddToCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses termid from the activity, not the termid field of the response.
                            postTransferRequest(foodDetailBean.getTccode(), termid, foodDetailBean.getMealtype());
                        }
                    });
                } else {
                    mAddToCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cart item mixes sources: orderdate, price, code and name come
                            // from the response, while mealtype and channel come from the intent
                            // extras. The quantity is always 1.
                            CarFragment.OrderTcDetailCarBean carItem = new CarFragment.OrderTcDetailCarBean();
                            carItem.setOrderdate(foodDetailBean.getOrderdate());
                            carItem.setMealtype(mMealtype);
                            carItem.setCnt(1);
                            carItem.setChannel(channel);
                            carItem.setPrice(foodDetailBean.getPrice());
                            carItem.setTccode(foodDetailBean.getTccode());
                            carItem.setTcname(foodDetailBean.getTcname());
                            EventBus.getDefault().post(carItem);
                            // isHasAdd is read right after the post. The fly-to-cart animation
                            // runs only if it is true at that moment, and it is drawn over the
                            // detail page root.
                            if (carItem.isHasAdd()) {
                                //动画
                                CarAnimUtil.add(FoodDetailEvaActivity.this, getRoot(),
                                        mAddToCar, true, "1");
                            }
                        }
                    });
                }
            } else {
                // With stock but no current term, the button opens a dialog. Only confirming
                // dismisses it and routes to term selection; the cancel callback is empty.
                mAddToCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoTermDialogFragment cmdf = new NoTermDialogFragment();
                        Bundle bd = new Bundle();
                        bd.putString("content", "请先选择离您最近的取餐柜，再预定餐品");
                        cmdf.setOnClickListener(new NoTermDialogFragment.OnClickListener() {
                            @Override
                            public void onCancelClick(DialogFragment dialogFragment) {

                            }

                            @Override
                            public void onConfirmClick(DialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                                Router.route2term();
                            }
                        });
                        CommomUtil.showDialog(FoodDetailEvaActivity.this, cmdf, "dialog_select_modal", bd);
                    }
                });
            }
            // Called only after the whole detail page has been filled in, so the content appears
            // fully drawn.
            showContent();
        } else {

            // The empty state's button closes this screen.
            showEmpty("没有该套餐信息", "看看其他套餐", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * With EventBus's default event inheritance, FoodDetailBean and EvaBean posts also reach this
     * handler, because both extend ResponseModel. Its body does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    protected void requestEvaData() {
        // The loading dialog appears only for the first page. Later pages rely on the load-more
        // footer for progress.
        if (pageno == 1) {
            showLoadingDialog(null);
        }
        // The page number goes to the API as a string. The response comes back through EventBus to
        // onMessageEvent(EvaBean).
        ServiceRequest.doRequest(ApiManager.getFoodEvaList(tccode, String.valueOf(pageno)), EvaBean.class,
                new ServiceRequest.RequestCallback<EvaBean>() {
                    @Override
                    public void onSuccess(final EvaBean evaBean) {
                        hideLoadingDialog();
                        EventBus.getDefault().post(evaBean);
                    }

                    @Override
                    public void onFail() {
                        hideLoadingDialog();
                        if (pageno > 1) {
                            pageno--;
                        }
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EvaBean evaBean) {
        if (evaBean.getRetcode() == 0) {
            if (evaBean.getList().size() > 0) {
                // A first page replaces whatever is in mList instead of appending, so a repeated
                // page-1 request does not duplicate rows.
                if (1 == pageno) {
                    mList.clear();
                }
                // Later pages are appended in order. Because the adapter shares mList,
                // notifyDataSetChanged is enough to show them.
                mList.addAll(evaBean.getList());
                evaAdapter.notifyDataSetChanged();
                smartRefreshLayout.finishLoadMore();//注意，加载完成需要调用该方法才会生效
            } else {
                // An empty page undoes the increment, so pageno again names the last page that had
                // data. The placeholder appears only if nothing at all has loaded.
                pageno--;
                if (mList.size() == 0) {
                    mDefaultContainer.setVisibility(View.VISIBLE);
                }
                ToastUtil.show("没有更多记录");
                smartRefreshLayout.finishLoadMore();
                // After the first empty page, load-more is turned off, and no further evaluation
                // requests are sent from this screen.
                smartRefreshLayout.setEnableLoadMore(false);

            }

        } else {
            // On a server error the increment is rolled back, so the next load-more asks for the
            // same page again.
            pageno--;
            ToastUtil.show(evaBean.getErrmsg());
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        // Title taps call changeView, which moves the pager. The move fires onPageSelected, and
        // that is where the first evaluation load is triggered.
        switch (v.getId()) {
            case R.id.food_detail_eva_back:
                finish();
                break;
            case R.id.food_detail_title:
                changeView("1");
                break;
            case R.id.food_eva_title:
                changeView("2");
                break;
            default:
                break;
        }
    }

    private ViewGroup getRoot() {
        return viewGroupNew;
    }

    /**
     * "1" selects the detail page. Any other value selects the evaluation page. The selected title
     * grows to 18 and shows its marker, while the other shrinks to 15.
     */
    public void changeView(String type) {
        if ("1".equals(type)) {
            mDetailTitle.setTextSize(18);
            mDetailFlag.setVisibility(View.VISIBLE);
            mEvaTitle.setTextSize(15);
            mEvaFlag.setVisibility(View.GONE);
            // When the item actually changes, setCurrentItem calls the page-change listener, which
            // calls changeView again. The second call only reapplies the same styling.
            vp.setCurrentItem(0);
        } else {
            mEvaTitle.setTextSize(18);
            mEvaFlag.setVisibility(View.VISIBLE);
            mDetailTitle.setTextSize(15);
            mDetailFlag.setVisibility(View.GONE);
            vp.setCurrentItem(1);
        }
    }

    @Override
    public void onLogin() {
        requestData(tccode, mMealtype, termid, orderdate, ordertype);
    }

    /**
     * Response model for the detail request. Fields are plain strings mirroring the response;
     * restcnt must hold an integer, because the handler parses it.
     */
    public static class FoodDetailBean extends ResponseModel {

        private String cf;
        private String topprice;
        private String discountlabel, cfstr, orderdate, label, zhushi, tip, price, tcname, details, curnum, peicai, zhucai, tccode,
                restcnt, donetip, mealtype, termid, cfid, kouwei, promotionlabel, plusprice, plusestimatetext, sortlabel;
        private List<PiclistBean> piclist;

        /**
         * Untyped list. The detail handler only calls toString on its elements and expects
         * comma-separated text of the form "coupon,price".
         */
        private ArrayList pluscoupon;


        public ArrayList getPluscoupon() {
            return pluscoupon;
        }

        public void setPluscoupon(ArrayList pluscoupon) {
            this.pluscoupon = pluscoupon;
        }

        public void setPlusestimatetext(String plusestimatetext) {
            this.plusestimatetext = plusestimatetext;
        }

        public String getPlusestimatetext() {
            return plusestimatetext;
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
         * One banner picture. Only url is read by the shown code, for the banner and for the
         * preview.
         */
        public static class PiclistBean {

            private String hight, picname, url, width;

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
     * GridView adapter for one evaluation's pictures. The list is untyped, and each element's
     * toString is used as an image URL.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList mData;

        public ImageAdapter(Context context, ArrayList mDatas) {
            mContext = context;
            mData = mDatas;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the data element. Callers get the index, not the
            // URL.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and ignores convertView, so no cell views are
            // recycled.
            View v = inflater.inflate(R.layout.item_food_eva_photo, null);
            ImageView foodimage = (ImageView) v.findViewById(R.id.food_eva_image);
            GlideUtil.loadtc(FoodDetailEvaActivity.this, mData.get(position).toString(), foodimage, null);

            foodimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a full-screen preview of all of this evaluation's pictures, starting
                    // at the tapped one, with deletion hidden.
                    PhotoPreview.builder()
                            .setPhotos(mData)
                            .setCurrentItem(position)
                            .setShowDeleteButton(false)
                            .start(FoodDetailEvaActivity.this);
                }
            });

            return v;
        }
    }

    /**
     * RecyclerView adapter for evaluation rows. It reads the activity's mList directly, so it
     * never holds a separate copy.
     */
    public class EvaAdapter extends RecyclerView.Adapter<EvaAdapter.MyViewHolder> {
        private Context mContext;
        private List<EvaModel> mDatas;
        private LayoutInflater inflater;

        public EvaAdapter(Context context, List<EvaModel> datas) {
            mContext = context;
            mDatas = datas;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_food_eva_new, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // getItemCount already returns 0 for an empty list, so this guard only matters if the
            // list shrinks between counting and binding.
            if (mDatas != null && mDatas.size() > 0) {
                holder.username.setText(mDatas.get(position).getUsername());

                // A value of "1" shows the member flag and colors the name gold (#F4BD60). A value
                // of "0" hides the flag and colors the name black.
                if ("0".equals(mDatas.get(position).getIsplus())) {
                    holder.plusflag.setVisibility(View.GONE);
                    holder.username.setTextColor(Color.parseColor("#000000"));
                } else if ("1".equals(mDatas.get(position).getIsplus())) {
                    holder.plusflag.setVisibility(View.VISIBLE);
                    holder.username.setTextColor(Color.parseColor("#F4BD60"));
                }

                // Prefixes the score with its label and passes the score separately, together with
                // black, to ChangeTextType for colouring.
                holder.scorestr.setText(ChangeTextType.changetextcolor("味道 " + mDatas.get(position).getScorestr(),
                        mDatas.get(position).getScorestr(), "#000000"));
                holder.judgetime.setText(mDatas.get(position).getJudgetime());
                // An empty or null comment is replaced by a fixed placeholder text, so the row
                // never shows blank content.
                if (!TextUtils.isEmpty(mDatas.get(position).getJudge())) {
                    holder.judge.setText(mDatas.get(position).getJudge());
                } else {
                    holder.judge.setText("该订单暂无评论");
                }

                holder.tcname.setText(mDatas.get(position).getTcname());
                // The merchant reply block is shown only when an answer exists. Otherwise it is
                // hidden, so recycled rows do not keep an old reply.
                if (!TextUtils.isEmpty(mDatas.get(position).getAnswer())) {
                    holder.answerRe.setVisibility(View.VISIBLE);
                    holder.answer.setText(mDatas.get(position).getAnswer());
                } else {
                    holder.answerRe.setVisibility(View.GONE);
                }

                // The avatar is loaded only when a picture URL is present. With null, the
                // row's earlier load is cancelled and the ImageView cleared.
                if (mDatas.get(position).getHeadpicture() != null) {
                    GlideUtil.LoadAndAva(FoodDetailEvaActivity.this, mDatas.get(position).getHeadpicture(), holder.avatar, null);
                } else {
                    Glide.with(FoodDetailEvaActivity.this).clear(holder.avatar);
                }


                // Rows with pictures get a fresh ImageAdapter over that row's list. Rows without
                // pictures hide the grid.
                if (mDatas.get(position).getPics() != null && mDatas.get(position).getPics().size() > 0) {
                    holder.gridView.setVisibility(View.VISIBLE);
                    imagedapter = new ImageAdapter(getApplicationContext(), mDatas.get(position).getPics());
                    holder.gridView.setAdapter(imagedapter);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Caches the row's subviews once, at creation, so binding does not repeat findViewById.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView username;
            TextView plusflag;
            TextView scorestr;
            TextView judgetime;
            TextView judge;
            TextView tcname;
            TextView answer;
            LinearLayout answerRe;
            GridView gridView;
            View v;

            public MyViewHolder(View view) {
                super(view);
                avatar = (ImageView) view.findViewById(R.id.food_eva_avatar);
                username = (TextView) view.findViewById(R.id.food_eva_username);
                plusflag = (TextView) view.findViewById(R.id.food_eva_plus_flag);
                scorestr = (TextView) view.findViewById(R.id.food_eva_scorestr);
                judgetime = (TextView) view.findViewById(R.id.food_eva_orderdate);
                judge = (TextView) view.findViewById(R.id.food_eva_content);
                tcname = (TextView) view.findViewById(R.id.food_eva_tcname);
                answer = (TextView) view.findViewById(R.id.food_eva_merchant_content);
                answerRe = (LinearLayout) view.findViewById(R.id.food_eva_reply_Lin);

                gridView = (GridView) view.findViewById(R.id.food_eva_gview);

                v = view;
            }
        }
    }

    /**
     * Response model for one page of evaluations. list is checked for emptiness to decide whether
     * more pages exist.
     */
    static class EvaBean extends ResponseModel implements Serializable {
        private static final long serialVersionUID = 7064332019816242493L;
        private List<EvaModel> list;
        private String totalpage;

        public void setList(List<EvaModel> list) {
            this.list = list;
        }

        public List<EvaModel> getList() {
            return list;
        }

        public String getTotalpage() {
            return totalpage;
        }

        public void setTotalpage(String totalpage) {
            this.totalpage = totalpage;
        }
    }

    /**
     * Locks the meal for resale with the given code, term and meal type. Success opens
     * SettlementActivity with the returned resaleid.
     */
    private void postTransferRequest(String tccode, String termid, String mealtype) {
        showLoadingDialog(R.string.loading_post_lock_order);
        ServiceRequest.doRequest(ApiManager.putResaleFood_V2(tccode, termid, mealtype), TodaySaleFoodFragment.PutResaleBean.class, new ServiceRequest.RequestCallback<TodaySaleFoodFragment.PutResaleBean>() {
            @Override
            public void onSuccess(TodaySaleFoodFragment.PutResaleBean putResaleBean) {
                hideLoadingDialog();
                int code = putResaleBean.getRetcode();
                // Retcode 0 continues to settlement, and 101 routes to login. Any other code shows
                // the server message. A network failure only hides the dialog.
                if (code == 0) {
                    Intent it = new Intent(FoodDetailEvaActivity.this, SettlementActivity.class);
                    it.putExtra("resaleid", putResaleBean.getResaleid());
                    startActivity(it);
                } else if (101 == code) {
                    Router.route2login();//去登陆
                } else {
                    ToastUtil.show(putResaleBean.getErrmsg());
                }
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }


    /**
     * Rebuilds the tag container from scratch on each call: an optional cf tag first, then one tag
     * per label. All tags share the same layout params object.
     */
    private void createTags(ViewGroup viewGroup, String cf, String tags) {
        viewGroup.removeAllViews();
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in raw pixels (10 right and 10 bottom), not dp, so the spacing varies with
        // screen density.
        layoutParams.setMargins(0, 0, 10, 10);
        if (cf != null) {
            //cf
            viewGroup.addView(createTv(cf), layoutParams);
        }
        if (tags != null && !tags.equals("")) {
            // The character class splits on an ASCII comma, a vertical bar or a full-width comma.
            // For example "a,b|c，d" gives four tags: a, b, c and d.
            viewGroup.setVisibility(View.VISIBLE);
            String[] tag = tags.split("[,|，]");
            for (String s : tag) {
                viewGroup.addView(createTv(s), layoutParams);
            }
        } else {
            // With no labels the container is hidden. A later call with labels shows it again.
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the shared home tag layout, then overrides its color, background, padding and text
     * size in code.
     */
    private TextView createTv(String s) {
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_home_tag, null);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setBackgroundResource(R.drawable.item_home_tag_shape);
        // Padding values are raw pixels (12 horizontal, 8 vertical), not dp.
        tv.setPadding(12, 8, 12, 8);
        tv.setText(s);
        tv.setTextSize(12f);
        return tv;
    }
}
