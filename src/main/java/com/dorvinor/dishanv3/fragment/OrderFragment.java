/*
 * Shows three order lists (awaiting pickup, awaiting review, all) as pages of a ViewPager tied to
 * a TabLayout, built in initView. onResume drives refreshing in up to three steps. First, after
 * changeShowIndex has queued a tab, it selects that tab, fetches the PAYORDER module and posts it
 * on EventBus, and auto-refreshes that page. Second, while a user is logged in, it reselects the
 * stored tab and refreshes it again. Third, while the static loginOutFlag is true, it refreshes
 * whichever tab is selected. Pages are cast to BaseRefreshFragment or BaseLazyFragment to reach
 * their SmartRefreshLayout.
 */
package com.dorvinor.dishanv3.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.viewpagerAdapter.OrderViewpagerAdapter;
import com.dorvinor.dishanv3.fragment.orderChildrenFragment.AllOrderFragment;
import com.dorvinor.dishanv3.fragment.orderChildrenFragment.WaitEvaOrderFragment;
import com.dorvinor.dishanv3.fragment.orderChildrenFragment.WaitTakeOrderFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.Console;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/order", extras = 1)
public class OrderFragment extends BaseFragment {
    /**
     * 登录请求
     */
    public final static int REQUEST_CODE_LOGIN = 1001;
    /**
     * 为true时在onResume中刷新当前订单页
     */
    public static boolean loginOutFlag = false;
    /**
     * 订单fragment数组
     */
    public ArrayList<Fragment> mFragments;
    /**
     * 订单viewPager
     */
    private ViewPager mOrderViewPager;
    /**
     * 顶部导航
     */
    public TabLayout mOrderNav;
    /**
     * 布局适配器
     */
    private OrderViewpagerAdapter mOrderViewPagerAda;
    /**
     * 初始索引
     */
    private int mOrderNavIndex = 0;
    /**
     * 切换标识
     */
    private boolean mOrderChangeFlag = false;

    @Override
    public void onStart() {
        super.onStart();
        Console.log(this.getClass().getName(), "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Console.log(this.getClass().getName(), "onResume");
        // The flag is used once: it is cleared at the end of this block, so a later resume without
        // a new changeShowIndex call skips this step.
        if (mOrderChangeFlag) {
            //更新列表
            try {
                mOrderNav.getTabAt(mOrderNavIndex).select();
                getModalInfo();
                // If the tab is missing (getTabAt returns null) or a NullPointerException is
                // thrown anywhere in the block, the catch below calls onRefresh(null) on the page
                // directly instead.
                SmartRefreshLayout smartRefreshLayout = ((BaseRefreshFragment) mFragments.get(mOrderNavIndex)).getSwipeLayout();
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.autoRefresh();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                ((BaseRefreshFragment) mFragments.get(mOrderNavIndex)).onRefresh(null);
            }
            ;
            mOrderChangeFlag = false;
        }
        // This runs on every resume while logged in. After a changeShowIndex call, the same page
        // can therefore get autoRefresh twice in one resume.
        if (BaseApplication.checkUserLogin()) {
            try {
                mOrderNav.getTabAt(mOrderNavIndex).select();
                SmartRefreshLayout smartRefreshLayout = ((BaseRefreshFragment) mFragments.get(mOrderNavIndex)).getSwipeLayout();
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.autoRefresh();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                ((BaseRefreshFragment) mFragments.get(mOrderNavIndex)).onRefresh(null);
            }
            ;
        }
        if (loginOutFlag) {
            // This uses the tab currently selected in the TabLayout, not mOrderNavIndex.
            int currPosition = mOrderNav.getSelectedTabPosition();
            BaseLazyFragment f = (BaseLazyFragment) mFragments.get(currPosition);
            if (f != null) {
                SmartRefreshLayout smartRefreshLayout = f.getSwipeLayout();
                if (smartRefreshLayout != null) {
                    f.getSwipeLayout().autoRefresh();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 请求PAYORDER模块数据，并通过EventBus分发
     */
    private void getModalInfo() {
        // On success the OrderModal is posted to the default EventBus for its subscribers; a
        // failure is ignored.
        ServiceRequest.doRequest(ApiManager.getHomeModel("PAYORDER"), OrderModal.class, new ServiceRequest.RequestCallback<OrderModal>() {

            @Override
            public void onSuccess(OrderModal homeModelBean) {
                EventBus.getDefault().post(homeModelBean);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_order);
    }

    @Override
    protected void initView() {
        mOrderViewPager = (ViewPager) findViewById(R.id.order_view_pager);
        mOrderNav = (TabLayout) findViewById(R.id.order_nav_con);
        mFragments = new ArrayList<>();
        mFragments.add(new WaitTakeOrderFragment());
        mFragments.add(new WaitEvaOrderFragment());
        mFragments.add(new AllOrderFragment());
        // The child fragment manager ties the pages' lifecycle to this fragment.
        mOrderViewPagerAda = new OrderViewpagerAdapter(getChildFragmentManager(), mFragments);
        //绑定viewPager
        mOrderViewPager.setAdapter(mOrderViewPagerAda);
        // The limit is above the page count of three, so the ViewPager keeps every page it has
        // created and never destroys it for being off screen.
        mOrderViewPager.setOffscreenPageLimit(10);
        // Give the TabLayout the ViewPager
        mOrderNav.setupWithViewPager(mOrderViewPager);
    }

    //初始化切换索引
    public void changeShowIndex(int index) {
        mOrderNavIndex = index;
        mOrderChangeFlag = true;
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }

    /**
     * A separate class for the PAYORDER reply, so subscribers can pick it out by type.
     */
    static class OrderModal extends HomeFragment.HomeModelBean {
        private static final long serialVersionUID = -956630837687856621L;
    }
}
