/*
 * Shows the home page and keeps it in step with the chosen term, the city and the login state.
 * Each request posts its reply as a sticky EventBus event, and typed subscribers remove that event
 * and render the page. Each section is hidden when its list is empty. The term and city sent with
 * the last home request are kept, so that returning to the page reloads only when one of them
 * differs. mFirstLoad makes the version check and the popup request run only on the first load.
 * mHomeLoaded decides whether a failure replaces the page with the error or empty state, or leaves
 * the content already shown.
 */
package com.dorvinor.dishanv3.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseRecyclerViewAdapter;
import com.dorvinor.dishanv3.adapter.listAdapter.HomeLinkAdapter;
import com.dorvinor.dishanv3.adapter.listAdapter.HomeNavAdapter;
import com.dorvinor.dishanv3.adapter.listAdapter.HomePicAdapter;
import com.dorvinor.dishanv3.adapter.listAdapter.HomeRecommendAdapter;
import com.dorvinor.dishanv3.adapter.listAdapter.HomeSpikeAdapter;
import com.dorvinor.dishanv3.adapter.listAdapter.LinearLayoutManagerInnerScroll;
import com.dorvinor.dishanv3.broadcastReceiver.UpdateDataReceiver;
import com.dorvinor.dishanv3.constants.SharePreferenceConst;
import com.dorvinor.dishanv3.fragment.dialogFragment.HomeModelDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NewVersionDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NoTermDialogFragment;
import com.dorvinor.dishanv3.model.CityItemModel;
import com.dorvinor.dishanv3.model.HomeLinkModel;
import com.dorvinor.dishanv3.model.HomeRecommendItemModel;
import com.dorvinor.dishanv3.model.HomeSpikeItemModel;
import com.dorvinor.dishanv3.model.HomeTagItemModel;
import com.dorvinor.dishanv3.model.HomeTopicItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.model.VersionModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.NetError;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.utils.ViewUtil;
import com.dorvinor.dishanv3.view.HomeBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：当前城市和取餐柜、banner、餐次导航、我的钱包/粮票/奖金、秒杀、新品推荐、专题。
 * The page is built from getHomeInfo (A09-77) for the current term and location. On first load it
 * also checks the version (A09-16) and asks for the home popup (A09-36). Responses arrive on the
 * main thread through EventBus. The page reloads when it comes back with another term or city,
 * on pull-to-refresh and on the home_data_update_action broadcast (login, logout, profile).
 */
public class HomeFragment extends BaseRefreshFragment implements BaseRefreshFragment.onRefreshListener,
        UpdateDataReceiver.OnUpdateData {

    /**
     * 服务端返回的最新版本信息，设置页“检查更新”读取。Null until the version check succeeds.
     */
    public static VersionModel localVersionModel;

    /**
     * A newer version is offered at most once a day; NewVersionDialogFragment stores the close
     * time under new_version_time.
     */
    private static final long VERSION_TIP_INTERVAL = 24 * 60 * 60 * 1000L;
    /**
     * A09-36 business of the home popup; the order page asks with "PAYORDER".
     */
    private static final String HOME_MODEL_BUSINESS = "INDEX";
    /**
     * This value and the platform name are sent together with the app's own version to the version
     * request.
     */
    private static final String VERSION_ACCOUNT_TYPE = "0";
    private static final String VERSION_OS = "android";
    /**
     * The same column count is passed to ViewUtil.setListHeight, which sizes the grid, so the grid
     * and its height stay in agreement.
     */
    private static final int NAV_COLUMNS = 4;
    private static final int LINK_COLUMNS = 3;

    private TextView mCity;
    private TextView mTerm;
    private ImageView mScan;
    private BGABanner mBanner;
    private GridView mNavContainer;
    private GridView mLinkContainer;
    private HomeBarView mSpikeBar;
    private RecyclerView mSpikeContainer;
    private HomeBarView mRecommendBar;
    private RecyclerView mRecommendContainer;
    private RecyclerView mTopicContainer;

    private UpdateDataReceiver mUpdateDataReceiver;

    /**
     * Term and city of the last home request, compared on return to the page.
     */
    private String mLoadedTermid;
    private String mLoadedDisid;
    /**
     * While this is true, reloadIfChanged never sends a request, so an onResume before the first
     * requestData does not load the page twice.
     */
    private boolean mFirstLoad = true;
    /**
     * This is set by the first successful reply and never cleared here. After that, failures only
     * end the pull or show a toast and keep the old content.
     */
    private boolean mHomeLoaded;
    /**
     * The flag lives on this fragment instance, so the no-term dialog appears at most once per
     * instance.
     */
    private boolean mNoTermTipShown;

    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_home);
    }

    @Override
    protected void initView() {
        mCity = (TextView) findViewById(R.id.home_city);
        mTerm = (TextView) findViewById(R.id.home_term);
        mScan = (ImageView) findViewById(R.id.home_scan);
        mBanner = (BGABanner) findViewById(R.id.home_banner);
        mNavContainer = (GridView) findViewById(R.id.home_nav_container);
        mLinkContainer = (GridView) findViewById(R.id.home_link_container);
        mSpikeBar = (HomeBarView) findViewById(R.id.home_spike_bar);
        mSpikeContainer = (RecyclerView) findViewById(R.id.home_spike_list);
        mRecommendBar = (HomeBarView) findViewById(R.id.home_recommend_bar);
        mRecommendContainer = (RecyclerView) findViewById(R.id.home_recommend_list);
        mTopicContainer = (RecyclerView) findViewById(R.id.home_topic_list);

        mNavContainer.setNumColumns(NAV_COLUMNS);
        mLinkContainer.setNumColumns(LINK_COLUMNS);
        // The lists sit in the page's scroll view, which does all the scrolling.
        mSpikeContainer.setLayoutManager(new LinearLayoutManagerInnerScroll(getActivity()));
        mRecommendContainer.setLayoutManager(new LinearLayoutManagerInnerScroll(getActivity()));
        mTopicContainer.setLayoutManager(new LinearLayoutManagerInnerScroll(getActivity()));

        // Each banner item shows the picture at the model's url.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, HomeTopicItemModel>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, HomeTopicItemModel model, int position) {
                GlideUtil.loadbanner(getActivity(), model.getUrl(), itemView, null);
            }
        });

        // These fill the bar and the wallet links from local state at once, before any reply
        // arrives.
        setBarInfo();
        renderLinks();
        // The receiver registered here is released in onDestroy.
        initUpdateDataListener();
    }

    @Override
    protected void initListener() {
        mCity.setOnClickListener(this);
        mTerm.setOnClickListener(this);
        mScan.setOnClickListener(this);
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, HomeTopicItemModel>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, HomeTopicItemModel model, int position) {
                routeTopic(model);
            }
        });
        mNavContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's items are the HomeTagItemModel list that renderNav gives to
                // HomeNavAdapter.
                Nav.route((HomeTagItemModel) parent.getItemAtPosition(position));
            }
        });
        mLinkContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The links are the three built in renderLinks, each carrying a Nav link constant.
                Nav.route(((HomeLinkModel) parent.getItemAtPosition(position)).getLink());
            }
        });
        mSpikeBar.setMoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.route(Nav.LK_NEWSECKILL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_city:
                Router.route2city();
                break;
            case R.id.home_term:
                Router.route2term();
                break;
            case R.id.home_scan:
                Router.route2scan();
                break;
            default:
                break;
        }
    }

    /**
     * Runs once when the view is built, and again from the retry button of the error state.
     */
    @Override
    protected void requestData() {
        // The home info is requested on every call, but the version and the popup only on the
        // first.
        requestHomeInfo();
        if (mFirstLoad) {
            mFirstLoad = false;
            checkVersion();
            requestHomeModel();
        }
    }

    @Override
    public void onRefreshData() {
        // A pull reloads only the home info; the spinner is stopped by the reply or by onNetError.
        requestHomeInfo();
    }

    @Override
    public void onDataUpdate() {
        // The links are rebuilt first, so that a login or logout shows in the wallet row before
        // the home reply arrives.
        renderLinks();
        requestHomeInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadIfChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched with hide and show gets no onResume, so becoming visible again is
        // handled here.
        if (!hidden) {
            reloadIfChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUpdateDataReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateDataReceiver);
        }
    }

    private void initUpdateDataListener() {
        mUpdateDataReceiver = new UpdateDataReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UpdateDataReceiver.UPDATE_ACTION);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateDataReceiver, filter);
    }

    /**
     * Coming back from the city or term screen: shows the new names and, when either changed,
     * loads the page for them.
     */
    private void reloadIfChanged() {
        setBarInfo();
        renderLinks();
        // TextUtils.equals treats two nulls as equal. For example, having no term before and after
        // causes no reload, while a term that changes from null to an id reloads the page.
        if (!mFirstLoad && (!TextUtils.equals(getCurrTermid(), mLoadedTermid)
                || !TextUtils.equals(getCurrDisid(), mLoadedDisid))) {
            requestHomeInfo();
        }
    }

    private String getCurrTermid() {
        TermItemModel term = BaseApplication.getmCurrTerm();
        return term == null ? null : term.getTermid();
    }

    private String getCurrDisid() {
        CityItemModel city = BaseApplication.getmCurrCity();
        return city == null ? null : city.getDisid();
    }

    /**
     * The current city (the default city until one is chosen) and the current term's name.
     */
    private void setBarInfo() {
        CityItemModel city = BaseApplication.getmCurrCity();
        if (city == null) {
            // The default city is used only for the label; getCurrDisid still returns null, so an
            // unchosen city still compares as null.
            city = UrlConfig.getDefaultCityModel();
        }
        mCity.setText(city.getCityname());
        TermItemModel term = BaseApplication.getmCurrTerm();
        // A term without a name shows the same prompt as having no term.
        if (term != null && term.getTermname() != null) {
            mTerm.setText(term.getTermname());
        } else {
            mTerm.setText("请选择取餐柜");
        }
    }

    /**
     * 首页信息，带上当前取餐柜和定位（未定位时不带）
     */
    private void requestHomeInfo() {
        // Answers are posted sticky: the request leaves in onCreateView, and a fast answer may come
        // before onStart registers this page with the event bus.
        mLoadedTermid = getCurrTermid();
        // The ids are recorded when the request leaves, so a change made while it is in flight
        // still reloads the page on return.
        mLoadedDisid = getCurrDisid();
        BaseApplication.DiLocation location = BaseApplication.getDiLocation();
        // The term id may be null when no term is chosen, and the page is still requested.
        ServiceRequest.doRequest(ApiManager.getHomeInfo(mLoadedTermid, location.getLatitude(), location.getLongitude()),
                HomeInfoBean.class, new ServiceRequest.RequestCallback<HomeInfoBean>() {
                    @Override
                    public void onSuccess(HomeInfoBean homeInfoBean) {
                        EventBus.getDefault().postSticky(homeInfoBean);
                    }

                    @Override
                    public void onFail() {
                        // ServiceRequest posts NetError, handled in onNetError.
                    }
                });
    }

    private void checkVersion() {
        ServiceRequest.doRequest(ApiManager.getVersion(VERSION_ACCOUNT_TYPE, VERSION_OS, CommomUtil.getVersin()),
                VersionModel.class, new ServiceRequest.RequestCallback<VersionModel>() {
                    @Override
                    public void onSuccess(VersionModel versionModel) {
                        EventBus.getDefault().postSticky(versionModel);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private void requestHomeModel() {
        ServiceRequest.doRequest(ApiManager.getHomeModel(HOME_MODEL_BUSINESS), HomeModelBean.class,
                new ServiceRequest.RequestCallback<HomeModelBean>() {
                    @Override
                    public void onSuccess(HomeModelBean homeModelBean) {
                        EventBus.getDefault().postSticky(homeModelBean);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(HomeInfoBean homeInfoBean) {
        // The sticky copy is removed, so the same reply is not delivered again when the page
        // re-registers with the bus.
        EventBus.getDefault().removeStickyEvent(homeInfoBean);
        // The pull spinner is stopped whether the reply succeeded or not.
        refreshFinish();
        // Only retcode 0 counts as success; every other code is shown through errmsg.
        if (homeInfoBean.getRetcode() == 0) {
            mHomeLoaded = true;
            showContent();
            renderBanner(homeInfoBean.getBanner_list());
            renderNav(homeInfoBean.getTag_list());
            // The link row is rebuilt from the current user, since the login state may have
            // changed while the request was in flight.
            renderLinks();
            renderSpike(homeInfoBean.getSpike_list(), homeInfoBean.getSpikedate());
            renderRecommend(homeInfoBean.getRecommend_list());
            renderTopic(homeInfoBean.getTopic_list());
            // The term check runs after rendering, so the dialog appears over a filled page.
            checkTerm();
        } else {
            ToastUtil.show(homeInfoBean.getErrmsg());
            // After one good load, a failed reply keeps the content on screen and only shows a
            // toast.
            if (!mHomeLoaded) {
                showEmpty(homeInfoBean.getErrmsg());
            }
        }
    }

    /**
     * Any failed request ends a pull; the error state with its retry button shows only while the
     * page has never loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetError(NetError netError) {
        refreshFinish();
        if (!mHomeLoaded) {
            showError(null);
        }
    }

    /**
     * Keeps the server's version for the settings page, and offers a newer one once a day.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(VersionModel versionModel) {
        EventBus.getDefault().removeStickyEvent(versionModel);
        // With an error or no versionid, nothing is kept, and localVersionModel keeps its previous
        // value.
        if (versionModel.getRetcode() != 0 || versionModel.getVersionid() == null) {
            return;
        }
        localVersionModel = versionModel;
        // Both versions are compared as integers. For example, a server version of 12 against a
        // local 11 goes on to the dialog, while 11 against 11 stops here.
        if (Integer.parseInt(versionModel.getVersionid()) <= Integer.parseInt(CommomUtil.getVersin())) {
            return;
        }
        long lastTipTime = SPUtils.getInstance().getLong(SharePreferenceConst.NEW_VERSION_TIME);
        // For example, a dialog closed three hours ago gives 10,800,000 ms, which is below
        // 86,400,000, so no dialog is shown.
        if (System.currentTimeMillis() - lastTipTime < VERSION_TIP_INTERVAL) {
            return;
        }
        if (!TextUtils.isEmpty(versionModel.getUrl())) {
            // The download address is replaced only when the reply carries one; otherwise the
            // existing value stays.
            UrlConfig.APK_DOWNLOAD_URL = versionModel.getUrl();
        }
        Bundle bd = new Bundle();
        // The whole model goes to the dialog as a Serializable under the key version_info.
        bd.putSerializable("version_info", versionModel);
        CommomUtil.showDialog(getActivity(), new NewVersionDialogFragment(), "version_update", bd);
    }

    /**
     * Shows a popup when the reply carries one (a type). The order page's PAYORDER popup
     * (OrderFragment.OrderModal) is a HomeModelBean too and is shown here as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(HomeModelBean homeModelBean) {
        EventBus.getDefault().removeStickyEvent(homeModelBean);
        // A reply without a type means there is nothing to show.
        if (homeModelBean.getRetcode() == 0 && !TextUtils.isEmpty(homeModelBean.getType())) {
            Bundle bd = new Bundle();
            // The dialog gets the bean as a JSON string under model_data and parses it back.
            bd.putString("model_data", JSON.toJSONString(homeModelBean));
            CommomUtil.showDialog(getActivity(), new HomeModelDialogFragment(), "home_model", bd);
        }
    }

    /**
     * This is left empty because each reply this page requests is handled by its typed subscriber
     * above.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    /**
     * Without a term the page asks once to choose one.
     */
    private void checkTerm() {
        // The dialog is skipped once a term is chosen or once it has been shown on this instance.
        if (BaseApplication.getmCurrTerm() != null || mNoTermTipShown) {
            return;
        }
        // The flag is set before the dialog is shown, so later reloads do not show the dialog
        // again, even after a cancel.
        mNoTermTipShown = true;
        NoTermDialogFragment ntdf = new NoTermDialogFragment();
        Bundle bd = new Bundle();
        bd.putString("content", "请先选择离您最近的取餐柜");
        ntdf.setOnClickListener(new NoTermDialogFragment.OnClickListener() {
            @Override
            public void onConfirmClick(DialogFragment dialogFragment) {
                // When the user returns from the term screen, onResume and reloadIfChanged notice
                // the new term and reload the page.
                Router.route2term();
            }

            @Override
            public void onCancelClick(DialogFragment dialogFragment) {

            }
        });
        CommomUtil.showDialog(getActivity(), ntdf, "no_term", bd);
    }

    private void renderBanner(List<HomeTopicItemModel> list) {
        if (list == null || list.isEmpty()) {
            mBanner.setVisibility(View.GONE);
            return;
        }
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setData(list, null);
    }

    private void renderNav(List<HomeTagItemModel> list) {
        if (list == null || list.isEmpty()) {
            mNavContainer.setVisibility(View.GONE);
            return;
        }
        mNavContainer.setVisibility(View.VISIBLE);
        // A new adapter is built for every reply instead of updating the old one.
        mNavContainer.setAdapter(new HomeNavAdapter(getActivity(), list));
        ViewUtil.setListHeight(mNavContainer, 2, NAV_COLUMNS);
    }

    /**
     * 钱包、粮票、奖金 of the logged-in user; hidden when nobody is logged in.
     */
    private void renderLinks() {
        if (!BaseApplication.checkUserLogin()) {
            mLinkContainer.setVisibility(View.GONE);
            return;
        }
        UserModel user = BaseApplication.getmUser();
        List<HomeLinkModel> links = new ArrayList<>();
        // The three links are always added in this fixed order: wallet, coupon, bonus. Each takes
        // its amount from the cached user.
        links.add(new HomeLinkModel("钱包", user.getBalance(), Nav.LK_WALLET,
                R.color.home_link_wallet, R.drawable.icon_home_wallet));
        links.add(new HomeLinkModel("粮票", user.getCouponnum(), Nav.LK_COUPON,
                R.color.home_link_coupon, R.drawable.icon_home_coupon));
        links.add(new HomeLinkModel("奖金", user.getBonus(), Nav.LK_BONUS,
                R.color.home_link_bonus, R.drawable.icon_home_bonus));
        mLinkContainer.setVisibility(View.VISIBLE);
        mLinkContainer.setAdapter(new HomeLinkAdapter(getActivity(), links));
        ViewUtil.setListHeight(mLinkContainer, 2, LINK_COLUMNS);
    }

    /**
     * Every spike item opens the spike page of the current term.
     */
    private void renderSpike(List<HomeSpikeItemModel> list, String date) {
        if (list == null || list.isEmpty()) {
            mSpikeBar.setVisibility(View.GONE);
            mSpikeContainer.setVisibility(View.GONE);
            return;
        }
        mSpikeBar.setVisibility(View.VISIBLE);
        mSpikeContainer.setVisibility(View.VISIBLE);
        // The date string of the spike session is shown as the title of the bar.
        mSpikeBar.setmDateTitle(date);
        HomeSpikeAdapter adapter = new HomeSpikeAdapter(getActivity(), list);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The position is ignored, since every item leads to the same page.
                Nav.route(Nav.LK_NEWSECKILL);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        mSpikeContainer.setAdapter(adapter);
    }

    private void renderRecommend(final List<HomeRecommendItemModel> list) {
        if (list == null || list.isEmpty()) {
            mRecommendBar.setVisibility(View.GONE);
            mRecommendContainer.setVisibility(View.GONE);
            return;
        }
        mRecommendBar.setVisibility(View.VISIBLE);
        mRecommendContainer.setVisibility(View.VISIBLE);
        HomeRecommendAdapter adapter = new HomeRecommendAdapter(getActivity(), list);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The adapter is built on this same list, so the clicked position indexes it
                // directly.
                HomeRecommendItemModel item = list.get(position);
                Router.route2recommend(item.getId(), item.getUrl());
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        mRecommendContainer.setAdapter(adapter);
    }

    private void renderTopic(final List<HomeTopicItemModel> list) {
        if (list == null || list.isEmpty()) {
            mTopicContainer.setVisibility(View.GONE);
            return;
        }
        mTopicContainer.setVisibility(View.VISIBLE);
        HomePicAdapter adapter = new HomePicAdapter(getActivity(), list);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                routeTopic(list.get(position));
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        mTopicContainer.setAdapter(adapter);
    }

    /**
     * A link containing "http" opens in the web view, any other link goes to Nav; an empty link
     * does nothing.
     */
    private void routeTopic(HomeTopicItemModel item) {
        String link = item.getLink();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // This is a substring test, so links starting with http or https both open in the web
        // view.
        if (link.contains("http")) {
            Router.route2webview(link);
        } else {
            // The bare link is wrapped in a tag, so Nav routes it the same way as a navigation
            // tile.
            HomeTagItemModel tag = new HomeTagItemModel();
            tag.setLink(link);
            Nav.route(tag);
        }
    }

    /**
     * Reply of getHomeInfo (A09-77).
     */
    static class HomeInfoBean extends ResponseModel {
        //轮播图
        private List<HomeTopicItemModel> banner_list;
        //餐次导航
        private List<HomeTagItemModel> tag_list;
        //秒杀
        private List<HomeSpikeItemModel> spike_list;
        //秒杀场次时间
        private String spikedate;
        //新品推荐
        private List<HomeRecommendItemModel> recommend_list;
        //专题
        private List<HomeTopicItemModel> topic_list;

        public List<HomeTopicItemModel> getBanner_list() {
            return banner_list;
        }

        public void setBanner_list(List<HomeTopicItemModel> banner_list) {
            this.banner_list = banner_list;
        }

        public List<HomeTagItemModel> getTag_list() {
            return tag_list;
        }

        public void setTag_list(List<HomeTagItemModel> tag_list) {
            this.tag_list = tag_list;
        }

        public List<HomeSpikeItemModel> getSpike_list() {
            return spike_list;
        }

        public void setSpike_list(List<HomeSpikeItemModel> spike_list) {
            this.spike_list = spike_list;
        }

        public String getSpikedate() {
            return spikedate;
        }

        public void setSpikedate(String spikedate) {
            this.spikedate = spikedate;
        }

        public List<HomeRecommendItemModel> getRecommend_list() {
            return recommend_list;
        }

        public void setRecommend_list(List<HomeRecommendItemModel> recommend_list) {
            this.recommend_list = recommend_list;
        }

        public List<HomeTopicItemModel> getTopic_list() {
            return topic_list;
        }

        public void setTopic_list(List<HomeTopicItemModel> topic_list) {
            this.topic_list = topic_list;
        }
    }

    /**
     * A popup (A09-36): a picture, a button and what the button does (type 1 link, 2 share,
     * 3 close, 4 route, 5 coupon). Read by HomeModelDialogFragment and MainModelDialogFragment
     * from JSON.
     */
    public static class HomeModelBean extends ResponseModel implements Serializable {
        /**
         * The id is fixed so that serialized copies of the bean still read back.
         */
        private static final long serialVersionUID = 3092866158436019702L;
        private String picture;
        private String detail;
        private String title;
        private String button;
        /**
         * Only a non-empty type makes the home page show the popup.
         */
        private String type;
        private String url;
        private String sharetitle;
        private String couponshowname;
        private String couponstarttime;
        private String couponendtime;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public void setSharetitle(String sharetitle) {
            this.sharetitle = sharetitle;
        }

        public String getCouponshowname() {
            return couponshowname;
        }

        public void setCouponshowname(String couponshowname) {
            this.couponshowname = couponshowname;
        }

        public String getCouponstarttime() {
            return couponstarttime;
        }

        public void setCouponstarttime(String couponstarttime) {
            this.couponstarttime = couponstarttime;
        }

        public String getCouponendtime() {
            return couponendtime;
        }

        public void setCouponendtime(String couponendtime) {
            this.couponendtime = couponendtime;
        }
    }
}
