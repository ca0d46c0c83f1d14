/*
 * Shows the pre-order menu for one meal type at the current pickup terminal, with one pager page
 * and one date tab per order date. requestData fetches a FoodList for the current date, meal type,
 * terminal and cf id and posts it on the default EventBus; onMessageEvent takes it on the main
 * thread, sorts its categories, builds the tabs and fragments on the first response and hands each
 * date's category list to its FoodListFragment through insert2Hp, which caches it in hp.
 * mDateList, mFragmentList and hp are shared state that every reload path (onNewIntent, test,
 * onLogin, onActivityResult) clears before requesting again, because tabs are only rebuilt while
 * mDateList is empty. Paging to a date not yet in hp triggers a request for that date only.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.RequestOptions;
import com.daasuu.bl.BubbleLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.FoodListFragment;
import com.dorvinor.dishanv3.fragment.carFragment.CarFragment;
import com.dorvinor.dishanv3.model.AppBarStateChangeListener;
import com.dorvinor.dishanv3.model.CfItemModel;
import com.dorvinor.dishanv3.model.FoodBannerModel;
import com.dorvinor.dishanv3.model.FoodItemModel;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.SelectTermItemModel;
import com.dorvinor.dishanv3.model.SelectionItemModel;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.proxy.MealtypeProxy;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.WindowUtil;
import com.dorvinor.dishanv3.view.CountDownViewNew;
import com.dorvinor.dishanv3.view.HeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/home/preOrder")
public class FoodBookActivity extends BaseActivity implements CarFragment.OnUserLoginListener, CountDownViewNew.OnCountdownFinishListener {

    /**
     * Request code whose result reloads the list whatever the result code is; see
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 101;
    /**
     * Request code used when the empty view sends the user to ChangeTermActivity; its result also
     * triggers a full reload.
     */
    public static final int REQUEST_CODE_V = 1001;
    /**
     * Only reloads when both the request code and the result code equal this value.
     */
    private static final int TERM_PICKER_CODE = 103;
    /**
     * Static, so the one-second throttle in onTimeFinish is shared by every instance of this
     * activity.
     */
    private static long lastClick = 0;
    private HeaderView mTopHeader;
    private TextView mTermInfo;
    private TextView mDistance;
    private TextView mBacColor;
    private TextView mMeal;
    private ViewPager mFoodListContainer;
    private TabLayout mDateListContainer;
    private int mPosition = -1;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FoodViewPagerAdapter mFoodViewPagerAdapter;
    /**
     * Replaced by the server's datelist on the first successful response, so after that it is the
     * response's own list, index-aligned with mFragmentList.
     */
    private List<FoodList.DatelistBean> mDateList = new ArrayList<>();
    private List<FoodList.SortListBean> mSortList = new ArrayList<>();
    //按日期缓存的分类列表
    public HashMap<String, List<FoodList.SortListBean>> hp = new HashMap<>();
    /**
     * Date sent with the next request; changed by paging, by the response's own order date on
     * first load, and by term changes.
     */
    private String mOrderdate = "";
    private String mMealtype = "02";
    private String mTermid = "";
    private String mTermName = "";
    private String mCfid = "";
    private int num = 0;
    private NestedScrollView mNested;
    private RelativeLayout mTopTerm;
    /**
     * False until the first onResume, so only later resumes reload the list.
     */
    private boolean openflag = false;
    private RelativeLayout mTabRe;
    private AppBarLayout mAppBarLayout;
    private TextView mTopName;
    private ImageView mTopRoute;
    private TextView mLocation;
    private TextView mLocationTerm;
    private TextView mDis;
    private RelativeLayout mFoodToTerm;
    private ImageView mBackBtn;
    private TextView mTitle;
    private BGABanner mConvenientBanner;
    private TextView mTopTermText;
    private PopupWindow mPopupWindow;

    private SelectTermItemModel selectTermItemModel;
    private SelectionItemModel selectionItemModel;

    private String mMealtypeName;

    private TextView mTab1;
    private TextView mTab3;

    /**
     * Read once when the activity object is built; createPopupWindow reads the map again into a
     * local of the same name.
     */
    private Map<String, MealtypeItemModel> hashmap = BaseApplication.getMealtypeMap();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // mMealtypeName and mTermName are set here before super.onCreate; initView reads both to
        // build the header title.
        initData(getIntent());
        mTermName = getCurrTermName();
        ImmersionBar.with(this).navigationBarColor(R.color.color_white_bg).fitsSystemWindows(false).statusBarDarkFont(false).init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent may carry a different meal type, so the old tabs, fragments and cached
        // lists are dropped and the pager is told to discard its pages before the new request.
        super.onNewIntent(intent);
        mFragmentList.clear();
        mDateList.clear();
        hp.clear();
        initData(intent);
        updateTitle();
        if (mFoodViewPagerAdapter != null) {
            mFoodViewPagerAdapter.notifyDataSetChanged();
        }
        initEmptyView();
        requestData();
    }

    private void initData(Intent intent) {
        TermItemModel term = BaseApplication.getmCurrTerm();
        try {
            // With no current terminal both the order date and terminal id become empty strings
            // and the request goes out without them.
            mOrderdate = term == null ? "" : term.getOrderdate();
            mTermid = term == null ? "" : term.getTermid();
            // The route's bundle (Nav.PreOrderDTO) names the meal type; without one, BaseApplication's.
            mMealtype = intent.getStringExtra("mealtype");
            mMealtypeName = intent.getStringExtra("mealtypeName");
            // A null extra means the route carried no meal type, so both the id and the display
            // name come from BaseApplication together.
            if (mMealtype == null) {
                mMealtype = BaseApplication.getmMealtypeid();
                mMealtypeName = BaseApplication.getmMealtypename();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setTermInfo(List<SelectionItemModel> itemModel) {

    }

    @Override
    protected void initView() {
        // The header title uses the meal type name and terminal name already set in onCreate.
        setContentView(R.layout.activity_food_book);
        mDateListContainer = findViewById(R.id.date_list_container);
        mFoodListContainer = findViewById(R.id.food_list_container);
        mConvenientBanner = findViewById(R.id.food_convenientBanner);
        mLocation = findViewById(R.id.food_book_location_text);
        mLocationTerm = findViewById(R.id.food_book_location_term);
        mDis = findViewById(R.id.food_book_location_dis);
        mFoodToTerm = findViewById(R.id.food_to_term);
        mBackBtn = findViewById(R.id.food_back);
        mTopHeader = findViewById(R.id.pre_book_food);
        mTopHeader.setTitle(mMealtypeName + " - " + mTermName);
        mTermInfo = findViewById(R.id.food_location_term_name);
        mTopTermText = findViewById(R.id.top_term_now);
        mDistance = findViewById(R.id.food_location_dis);
        mBacColor = findViewById(R.id.food_bac_color);
        mMeal = findViewById(R.id.food_dingner);
        mNested = findViewById(R.id.food_book_nestedScroll);
        mTopTerm = findViewById(R.id.food_book_top_term);
        mAppBarLayout = findViewById(R.id.app_bar);
        mTopName = findViewById(R.id.top_term_termname);
        mTopRoute = findViewById(R.id.top_term_route);
        mTabRe = findViewById(R.id.food_book_tab);
        mMeal.setText(mMealtypeName);

        RelativeLayout termclick = (RelativeLayout) findViewById(R.id.food_term_choose);
        termclick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //统计点击事件按钮
                MobclickAgent.onEvent(getApplicationContext(), "m5");
            }
        });


        // A null current cf throws here and is caught, which also skips setting every terminal
        // label below.
        try {
            CfItemModel cfinfo = getCurrCf();
            TermItemModel termmodel = BaseApplication.getmCurrTerm();
            mCfid = cfinfo.getCfid();
            // The cast assumes the layout gives this view a GradientDrawable background; the cf's
            // color string, when present, recolors it.
            GradientDrawable baccolor = (GradientDrawable) mBacColor.getBackground();
            if (!TextUtils.isEmpty(cfinfo.getBackgroundcolor()))
                baccolor.setColor(Color.parseColor(cfinfo.getBackgroundcolor()));
            // With a current terminal its id also overwrites mTermid; without one the labels
            // prompt the user to pick a terminal.
            if (termmodel != null) {
                mTopTermText.setText("当前取餐柜");
                mTermInfo.setText(termmodel.getTermname());
                mDistance.setText(termmodel.getDistance());
                mTermid = termmodel.getTermid();
                mTopName.setText(termmodel.getTermname());
            } else {
                mTopTermText.setText("您还未选择取餐柜");
                mTermInfo.setText("您还未选择取餐柜");
                mTopName.setText("选择取餐柜后即可下单");
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * The annotation marks this method for API 23 and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initListener() {
        mFoodListContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to a page makes its date the one requested; a date already in hp is shown
                // from the cache without a network call.
                mOrderdate = mDateList.get(position).getDate();
                if (hp.get(mOrderdate) == null) {
                    requestData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTopHeader.setRightCallback(new HeaderView.onRightBtnClick() {
            @Override
            public void onRightClick() {
                createPopupWindow(mTopHeader);
            }
        });

        mFoodToTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FoodBookActivity.this.finish();
            }
        });

        mTopRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FoodBookActivity.this.finish();
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {//展开时关闭top
                    mTabRe.setVisibility(View.VISIBLE);
                    if (mTopTerm.getVisibility() == View.VISIBLE) {
                        // Slides the top terminal bar up by its own height over 500 ms, then hides
                        // it, while the tab row is shown again.
                        TranslateAnimation hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, -1f);
                        hideAnim.setDuration(500);
                        mTopTerm.startAnimation(hideAnim);
                        mTopTerm.setVisibility(View.GONE);
                    }

                } else if (state == State.COLLAPSED) {


                } else {
                    if (mTopTerm.getVisibility() == View.GONE) {//中间状态时open
                        // Slides the top bar down from one height above into place and hides the
                        // tab row, so only one of the two shows at a time.
                        TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, -1f,
                                Animation.RELATIVE_TO_SELF, 0f);
                        showAnim.setDuration(500);
                        mTopTerm.startAnimation(showAnim);
                        mTopTerm.setVisibility(View.VISIBLE);
                        mTabRe.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    public void finish() {
        // The immersion bar state is released after the activity is told to finish.
        super.finish();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onTimeFinish() {
        // Reloads 200 ms after a countdown ends. If two countdowns end together, the first run
        // sets lastClick and the second sees less than 1000 ms elapsed and skips, so only one
        // reload happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastClick > 1000) {
                    lastClick = System.currentTimeMillis();
                    test();
                }
            }
        }, 200);
    }

    void renderSwipe(List<FoodBannerModel> list) {
        // With zero or one banner, auto play is turned off; otherwise the banner keeps its own
        // setting.
        if(list.size() < 2) {
            mConvenientBanner.setAutoPlayAble(false);
        }
        mConvenientBanner.setAdapter(new BGABanner.Adapter<ImageView, FoodBannerModel>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, FoodBannerModel foodBannerModel, int position) {
                GlideUtil.load(FoodBookActivity.this, foodBannerModel.getUrl(), itemView, RequestOptions.centerInsideTransform());
            }
        });
        // No tip texts are passed, only the banner models.
        mConvenientBanner.setData(list, null);
        mConvenientBanner.setDelegate(new BGABanner.Delegate<ImageView, FoodBannerModel>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, FoodBannerModel model, int position) {
                // Opens a read-only preview of every banner image, starting at the clicked one;
                // this works because convert2list keeps the banner order.
                PhotoPreview.builder()
                        .setPhotos(convert2list(list))
                        .setCurrentItem(position)
                        .setShowDeleteButton(false)
                        .start(FoodBookActivity.this);
            }
        });
    }

    /**
     * Collects the banner image URLs in list order, so index i here matches banner position i.
     */
    ArrayList<String> convert2list(List<FoodBannerModel> list) {
        ArrayList<String> l = new ArrayList<>();
        for(FoodBannerModel item: list) {
            l.add(item.getUrl());
        }
        return l;
    }

    private void createPopupWindow(final View view) {
        // The popup is built only after MealtypeProxy reports that the meal type list is loaded,
        // and only on the first call; later calls reuse the same window and just show it again.
        new MealtypeProxy(new MealtypeProxy.onGetMealtypeListListener() {
            @Override
            public void onGetMealtypeListFinish() {
                if (mPopupWindow == null) {
                    int i = (int) view.getX();

                    Map<String, MealtypeItemModel> hashmap = BaseApplication.getMealtypeMap();

                    BubbleLayout container = (BubbleLayout) LayoutInflater.from(FoodBookActivity.this).inflate(R.layout.popup_window_mealtype, null, false);
                    LinearLayout linearLayout = container.findViewById(R.id.mealtype_container);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.divider_ver));
                    linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    // One row per meal type key in the map's iteration order, each showing the
                    // meal's name.
                    for (String s : hashmap.keySet()) {
                        int size = SizeUtils.dp2px(50);
                        TextView tv = new TextView(FoodBookActivity.this);
                        tv.setPadding(size, 20, size, 20);
                        tv.setText(hashmap.get(s).getMealname());
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Picking the meal type already shown only closes the popup; any
                                // other one routes to this same pre-order path with the new id and
                                // name.
                                mPopupWindow.dismiss();
                                if (!s.equals(mMealtype)) {
                                    Nav.PreOrderDTO dto = new Nav.PreOrderDTO(s, hashmap.get(s).getMealname());
                                    Router.route2preOrder(dto.getBd());
                                }
                            }
                        });
                        linearLayout.addView(tv);
                    }
                    mPopupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Focusable plus outside-touchable lets a tap outside or the back key dismiss
                    // the popup.
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setOutsideTouchable(true);

                    ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
                    mPopupWindow.setBackgroundDrawable(dw);
                    // Measuring with UNSPECIFIED gives the bubble its natural width so the arrow
                    // can be placed 25 dp in from its right edge.
                    container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    container.setArrowPosition(container.getMeasuredWidth() - SizeUtils.dp2px(25));
                }
                mPopupWindow.showAsDropDown(view, WindowUtil.getWindowWidth(FoodBookActivity.this) - mPopupWindow.getWidth(), 0);
            }
        });
    }

    /**
     * Full reload: empties the date, fragment and cache state, shows the empty view, makes the
     * pager drop its pages and requests again; any exception is only printed.
     */
    public void test() {
        try {
            mFragmentList.clear();
            mDateList.clear();
            hp.clear();
            initEmptyView();
            if (mFoodViewPagerAdapter != null) {
                mFoodViewPagerAdapter.notifyDataSetChanged();
            }
            requestData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag; every later one, such as coming back from another
        // screen, reloads through test().
        if (openflag) {
            test();
        } else {
            openflag = true;
        }
    }


    @Override
    public void requestData() {
        // The loading dialog is hidden on both success and failure; a failure leaves the current
        // page content unchanged.
        showLoadingDialog(R.string.loading_get_tc_list);
        // The result is not handled here but posted on the default EventBus, so onMessageEvent,
        // and any other FoodList subscriber, receives it.
        ServiceRequest.doRequest(ApiManager.getFoodList(mOrderdate, mMealtype, mTermid, mCfid), FoodList.class, new ServiceRequest.RequestCallback<FoodList>() {
            @Override
            public void onSuccess(FoodList foodList) {
                hideLoadingDialog();
                EventBus.getDefault().post(foodList);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }


    /**
     * Runs on the main thread, so all view and list updates below happen on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FoodList foodList) {
        // A retcode of 0 is success; any other code shows the empty view below.
        if (foodList.getRetcode() == 0) {
            showContent();
            sortList(foodList);

            setLocation(foodList.getTerminaladd());

            setOrderLimit(foodList.getOrderlimit());


            // Read before the tabs are built, so on the very first load with no tabs it is -1 and
            // only the setup block stores the list.
            int position = mDateListContainer.getSelectedTabPosition();
            // Tabs and fragments are built only while mDateList is empty, which is why every
            // reload path clears it first.
            if (mDateList.size() <= 0) {//数据初始化
                mDateList = foodList.getDatelist();
                for (int i = 0; i < mDateList.size(); i++) {
                    // One fresh fragment per date keeps mFragmentList the same length as
                    // mDateList, which the adapter's getItem and getPageTitle both index by.
                    mFragmentList.add(new FoodListFragment());
                }
                if (mFoodViewPagerAdapter == null) {
                    mFoodViewPagerAdapter = new FoodViewPagerAdapter(getSupportFragmentManager());
                    mFoodListContainer.setAdapter(mFoodViewPagerAdapter);
                    // Keeps up to 10 pages on each side alive, so fragments that already received
                    // their lists are not recreated while paging.
                    mFoodListContainer.setOffscreenPageLimit(10);
                    mDateListContainer.setupWithViewPager(mFoodListContainer);
                    mDateListContainer.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    mFoodViewPagerAdapter.notifyDataSetChanged();
                }
                // Finds the page for the response's own date. With dates D1, D2, D3 and a response
                // for D2, fragment 1 gets the list and tab 1 is selected. insert2Hp runs before
                // the selection, so if that fires onPageSelected, hp already holds D2 and no
                // second request is sent.
                for (int i = 0; i < mDateList.size(); i++) {
                    if (mDateList.get(i).getDate().equals(foodList.getOrderdate())) {
                        mOrderdate = foodList.getOrderdate();
                        insert2Hp(foodList, i);
                        mDateListContainer.getTabAt(i).select();
                    }
                }
            }
            // Responses for later pages land here, storing the list in the fragment whose date
            // matches the response's order date.
            if (position > -1) {
                for (int i = 0; i < mDateList.size(); i++) {
                    if (mDateList.get(i).getDate().equals(foodList.getOrderdate())) {
                        insert2Hp(foodList, i);
                    }
                }
            }

        } else {
            String termname = getResString(R.string.third_no_open);
            // The message is formatted with the current terminal name and meal type name; its
            // button opens the terminal picker with the meal type and closes this screen.
            showEmpty(String.format(termname, getCurrTermName(), mMealtypeName), getResString(R.string.select_to_term), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(FoodBookActivity.this, ChangeTermActivity.class);
                    it.putExtra("mealtype", mMealtype);
                    startActivityForResult(it, REQUEST_CODE_V);
                    FoodBookActivity.this.finish();
                }
            });
        }
    }

    /**
     * Hands one date's category list to the fragment at the given page index, along with the
     * status and tip from this response.
     */
    private void insert2Hp(FoodList foodList, int position) {
        //获取全场优惠标签数据，传给Fragment
        String status = foodList.getListstatus();
        String tip = foodList.getListtip();
        //统计性能点
        MobclickAgent.onEvent(getApplicationContext(), "m6");
        // The server list is cached under the order date of the response the first time. If an
        // entry already exists, the cached list is shown and the new one is ignored.
        String date = foodList.getOrderdate();
        // Even when the cached list wins, the status and tip still come from the new response.
        if (hp.get(date) == null) {
            hp.put(date, foodList.getSortlist());
            ((FoodListFragment) mFragmentList.get(position)).setFoodList(foodList.getSortlist(), mMealtype, status, tip, "Y");
        } else {
            ((FoodListFragment) mFragmentList.get(position)).setFoodList(hp.get(date), mMealtype, status, tip, "Y");

        }
    }


    /**
     * Clears the group, adds the cf tag first when cf is not null, then one tag per
     * comma-separated part; for example "a,b" adds two tags. A null or empty tags string hides the
     * whole group, including any cf tag just added.
     */
    private void createTags(ViewGroup viewGroup, String cf, String tags) {
        viewGroup.removeAllViews();
        // One layout params object with a 10 px right and bottom margin is reused for every tag.
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 10, 10);
        if (cf != null)
            viewGroup.addView(createTv(cf), layoutParams);
        if (tags == null || tags.equals("")) {
            viewGroup.setVisibility(View.GONE);
        } else {
            //创建标签
            for (String s : tags.split(",")) {
                viewGroup.addView(createTv(s), layoutParams);
            }
        }
    }

    /**
     * Inflates a tag view and forces the black text color and tag background on it.
     */
    private TextView createTv(String s) {
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_home_tag, null);
        tv.setTextColor(getResources().getColor(R.color.color_black_text));
        tv.setBackgroundResource(R.drawable.item_home_tag_shape);
        tv.setText(s);
        return tv;
    }

    /**
     * Shows the response's terminal address and the current terminal name; an exception is logged
     * and the labels are left as they were.
     */
    private void setLocation(String termname) {
        try {
            mLocation.setText(termname);
            mLocationTerm.setText(mTermName);
        } catch (java.lang.Exception e) {
            Console.log(e.getMessage());
        }
    }

    /**
     * The response's list is reordered in place, so fragments and the hp cache get the sorted
     * list.
     */
    private void sortList(FoodList foodList) {
        // Sorts in place by sortturn as numbers, so "9" comes before "10".
        Collections.sort(foodList.getSortlist(), new Comparator<FoodList.SortListBean>() {
            @Override
            public int compare(FoodList.SortListBean o1, FoodList.SortListBean o2) {
                try {
                    return Integer.compare(Integer.parseInt(o1.getSortturn().trim()), Integer.parseInt(o2.getSortturn().trim()));
                } catch (NumberFormatException e) {
                    // If either value is not a plain integer after trimming, the pair is compared
                    // as strings instead.
                    return o1.getSortturn().compareTo(o2.getSortturn());
                }
            }
        });
    }

    /**
     * Stores the response's order limit in BaseApplication under the meal type this screen shows;
     * failures are only logged.
     */
    private void setOrderLimit(String limit) {
        try {
            String mealtype = mMealtype;
            BaseApplication.setOrderLimit(mealtype, limit);
        } catch (Exception e) {
            Console.log(e.getMessage());
        }
    }

    /**
     * Re-reads the current terminal so the header shows its name, or the all-terminals label when
     * there is none.
     */
    private void updateTitle() {
        TermItemModel term = BaseApplication.getmCurrTerm();
        mTermName = term == null ? "全部取餐机" : term.getTermname();
        mTopHeader.setTitle(mMealtypeName + " - " + mTermName);
    }

    /**
     * Falls back to the all-terminals label when there is no current terminal or its name is
     * empty.
     */
    private String getCurrTermName() {
        TermItemModel item = BaseApplication.getmCurrTerm();
        return item != null && !TextUtils.isEmpty(item.getTermname()) ? item.getTermname() : "全部取餐机";
    }

    private CfItemModel getCurrCf() {
        CfItemModel itemModel = BaseApplication.getmCurrCf();
        return itemModel;
    }

    /**
     * Clearing the cache makes the next response replace the lists cached before login, since
     * insert2Hp keeps an existing entry over a new one.
     */
    @Override
    public void onLogin() {
        hp.clear();
        requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null current terminal throws on the first line and is caught, so the screen keeps its
        // old content and no request is made.
        if (requestCode == REQUEST_CODE || (requestCode == TERM_PICKER_CODE && resultCode == TERM_PICKER_CODE)) {
            try {
                mOrderdate = BaseApplication.getmCurrTerm().getOrderdate();
                mTermid = BaseApplication.getmCurrTerm().getTermid();
                mFragmentList.clear();
                mDateList.clear();
                hp.clear();
                mFoodViewPagerAdapter.notifyDataSetChanged();
                updateTitle();
                requestData();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Same reload as above, but the pager adapter is not told to drop its pages here.
        if (requestCode == REQUEST_CODE_V) {
            try {
                mOrderdate = BaseApplication.getmCurrTerm().getOrderdate();
                mTermid = BaseApplication.getmCurrTerm().getTermid();
                mFragmentList.clear();
                mDateList.clear();
                hp.clear();
                updateTitle();
                requestData();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Response model that ServiceRequest fills from the food list call, with the banners, date
     * list, category list and per-response values such as order date, status and tip.
     */
    public static class FoodList extends ResponseModel {

        private List<FoodBannerModel> foodbanner;
        private String url_tp_enter;
        private String terminaladd;
        private String orderlimit;
        private String liststatus;
        private String listtip;
        private String labels;
        private String orderdate;
        private String weekdate;

        private List<DatelistBean> datelist;
        private List<SortListBean> sortlist;

        public void setFoodbanner(List<FoodBannerModel> foodbanner) {
            this.foodbanner = foodbanner;
        }

        public List<FoodBannerModel> getFoodbanner() {
            return foodbanner;
        }

        public void setUrl_tp_enter(String url_tp_enter) {
            this.url_tp_enter = url_tp_enter;
        }

        public String getUrl_tp_enter() {
            return url_tp_enter;
        }

        public void setTerminaladd(String terminaladd) {
            this.terminaladd = terminaladd;
        }

        public String getTerminaladd() {
            return terminaladd;
        }

        public String getOrderlimit() {
            return orderlimit;
        }

        public void setOrderlimit(String orderlimit) {
            this.orderlimit = orderlimit;
        }

        public String getListstatus() {
            return liststatus;
        }

        public void setListstatus(String liststatus) {
            this.liststatus = liststatus;
        }

        public String getListtip() {
            return listtip;
        }

        public void setListtip(String listtip) {
            this.listtip = listtip;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public String getLabels() {
            return labels;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }

        public String getWeekdate() {
            return weekdate;
        }

        public void setWeekdate(String weekdate) {
            this.weekdate = weekdate;
        }

        public List<DatelistBean> getDatelist() {
            return datelist;
        }

        public void setDatelist(List<DatelistBean> datelist) {
            this.datelist = datelist;
        }

        public List<SortListBean> getSortlist() {
            return sortlist;
        }

        public void setSortlist(List<SortListBean> sortlist) {
            this.sortlist = sortlist;
        }

        /**
         * One date tab; date must split on '-' into at least three parts, since the tab title
         * takes the third part as the day.
         */
        public static class DatelistBean {

            private String date;
            private String status;
            private String rest;
            private String weekdate;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRest() {
                return rest;
            }

            public void setRest(String rest) {
                this.rest = rest;
            }

            public String getWeekdate() {
                return weekdate;
            }

            public void setWeekdate(String weekdate) {
                this.weekdate = weekdate;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }

        /**
         * Serializable so a category can travel inside a serialized object graph; the fixed
         * serialVersionUID keeps stored or passed copies compatible.
         */
        public static class SortListBean implements Serializable{
            private static final long serialVersionUID = 3022784414628668008L;

            private boolean selected;
            private String sortid;
            private String sortname;
            private String sortturn;
            private String promotionlabel;
            private List<FoodItemModel> foodlist;
            private String cf;
            private String cfid;
            private String sorttip;
            private String sortlabel;
            private String sortremark;

            public void setSortremark(String sortremark) {
                this.sortremark = sortremark;
            }

            public String getSortremark() {
                return sortremark;
            }

            public void setSorttip(String sorttip) {
                this.sorttip = sorttip;
            }

            public String getSorttip() {
                return sorttip;
            }

            public String getPromotionlabel() {
                return promotionlabel;
            }

            public void setPromotionlabel(String promotionlabel) {
                this.promotionlabel = promotionlabel;
            }

            public String getSortlabel() {
                return sortlabel;
            }

            public void setSortlabel(String sortlabel) {
                this.sortlabel = sortlabel;
            }

            public String getCf() {
                return cf;
            }

            public void setCf(String cf) {
                this.cf = cf;
            }

            public String getCfid() {
                return cfid;
            }

            public void setCfid(String cfid) {
                this.cfid = cfid;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getSortturn() {
                return sortturn;
            }

            public void setSortturn(String sortturn) {
                this.sortturn = sortturn;
            }

            public String getSortid() {
                return sortid;
            }

            public void setSortid(String sortid) {
                this.sortid = sortid;
            }

            public String getSortname() {
                return sortname;
            }

            public void setSortname(String sortname) {
                this.sortname = sortname;
            }

            public List<FoodItemModel> getFoodlist() {
                return foodlist;
            }

            public void setFoodlist(List<FoodItemModel> foodlist) {
                this.foodlist = foodlist;
            }

        }
    }

    /**
     * Span that draws its text inside a rounded rectangle of its own background color.
     */
    public class RoundBackgroundColorSpan extends ReplacementSpan {

        private int bgColor;
        private int textColor;

        public RoundBackgroundColorSpan(int bgColor, int textColor) {
            super();
            this.bgColor = bgColor;
            this.textColor = textColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Reserves 60 px beyond the text width: 30 px padding on each side, matching the
            // rectangle and text offset in draw.
            return (int) paint.measureText(text, start, end) + 60;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // The paint's color is saved and put back at the end so text drawn after this span
            // keeps its own color.
            int color = paint.getColor();
            paint.setColor(bgColor);
            // Inset 1 px at top and bottom so neighbouring lines do not touch the rectangle.
            canvas.drawRoundRect(new RectF(x, top + 1, (int) paint.measureText(text, start, end) + 60 + x, bottom - 1), 50, 50, paint);//绘制圆角矩形，第二个参数是x半径，第三个参数是y半径
            paint.setColor(textColor);
            // Text starts 30 px in, the left half of the padding reserved in getSize.
            canvas.drawText(text, start, end, x + 30, y, paint);
            paint.setColor(color);
        }

    }


    /**
     * Pager pages come straight from mFragmentList and titles from mDateList at the same index.
     */
    class FoodViewPagerAdapter extends FragmentStatePagerAdapter {

        FoodViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop every page, which the reload
            // paths rely on after clearing mFragmentList.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            FoodList.DatelistBean item = mDateList.get(position);
            // Title is the day part, the week day and the rest value on a second line; a date
            // whose third part is "15" with week day W and rest R gives "15日 W", a line break,
            // then "R".
            return item.getDate().split("-")[2] + "日 " + item.getWeekdate() + "\n" + item.getRest();
        }
    }

}
