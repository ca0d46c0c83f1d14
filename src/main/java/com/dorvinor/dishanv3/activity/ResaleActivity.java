/*
 * Shows a two-page pager for the current term and fills the first page from a server request.
 * initView sets the header title and calls initTab, which builds the fragments and attaches the
 * adapter. requestData fetches the term's food data and posts the parsed ThridFoodBean on the
 * default EventBus. onMessageEvent then receives it on the main thread, rewrites each group with
 * adapterData and passes the list to the FoodListFragment. mFragmentList is shared by the adapter,
 * refrashData and onMessageEvent, so index 0 always means the food list and index 1 the today-sale
 * fragment.
 */
package com.dorvinor.dishanv3.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.BaseRefreshFragment;
import com.dorvinor.dishanv3.fragment.FoodListFragment;
import com.dorvinor.dishanv3.fragment.TodaySaleFoodFragment;
import com.dorvinor.dishanv3.model.FoodItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.view.HeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:转售相关界面
 */
@Route(path = "/home/todaySale", extras = 2)
public class ResaleActivity extends BaseActivity {


    /**
     * Read once when the activity object is constructed, so a current term must already be set by
     * then. Its name titles the header and its id keys the request.
     */
    private TermItemModel termItemModel = BaseApplication.getmCurrTerm();

    /**
     * These keep typed references to the same instances that mFragmentList holds.
     */
    private FoodListFragment foodListFragment;
    private TodaySaleFoodFragment todaySaleFoodFragment;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_resale);
        ((HeaderView) findViewById(R.id.top_title)).setTitle(termItemModel.getTermname());
        initTab();
    }

    /**
     * The order matters: the adapter, refrashData and onMessageEvent all index this list by tab
     * position.
     */
    private List<Fragment> mFragmentList;

    private void initTab() {
        // The adapter reads this list directly in getItem and getCount, so the page count comes
        // from here and not from the TabModel list.
        mFragmentList = new ArrayList<>();

        foodListFragment = new FoodListFragment();
        todaySaleFoodFragment = new TodaySaleFoodFragment();

        mFragmentList.add(foodListFragment);
        mFragmentList.add(todaySaleFoodFragment);


        TabLayout tab = (TabLayout) findViewById(R.id.resale_tab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.resale_container);

        // Titles are looked up by the same position as mFragmentList, so both lists must stay in
        // the same order and length.
        List<TabModel> list = new ArrayList<>();
        TabModel d11 = new TabModel("加盟商家", 0);
        TabModel d12 = new TabModel("膳友转让", 1);

        list.add(d11);
        list.add(d12);

        viewPager.setAdapter(new ResaleTermPagerAdapter(getSupportFragmentManager(), list));
        // The TabLayout takes its tab titles from the adapter's getPageTitle, so the adapter has
        // to be set before this call.
        tab.setupWithViewPager(viewPager);

    }

    /**
     * Starts a pull-to-refresh on the selected page. getSelectedTabPosition returns -1 when no tab
     * is selected, and the guard skips that case. An index outside the list, or a missing swipe
     * layout, is only logged.
     */
    public void refrashData() {
        TabLayout tab = (TabLayout) findViewById(R.id.resale_tab);
        int p = tab.getSelectedTabPosition();
        if (p > -1) {
            try {
                ((BaseRefreshFragment) mFragmentList.get(p)).getSwipeLayout().autoRefresh();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void initListener() {
    }

    @Override
    protected void requestData() {
        // The dialog is hidden in onSuccess, before the result is posted.
        showLoadingDialog(null);
        // The term id and the literal "02" go into the request; the same "02" is passed to
        // setFoodList later.
        ServiceRequest.doRequest(ApiManager.getThirdFood(termItemModel.getTermid(), "02"), ThridFoodBean.class, new ServiceRequest.RequestCallback<ThridFoodBean>() {
            @Override
            public void onSuccess(ThridFoodBean thridFoodBean) {
                hideLoadingDialog();
                // Posting rather than handling the result here means it reaches onMessageEvent
                // below, and any other subscriber for this type.
                EventBus.getDefault().post(thridFoodBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                runOnUiThread(() -> ((FoodListFragment) mFragmentList.get(0)).showEmpty("没有加盟商家的套餐信息"));
            }
        });
    }


    /**
     * The list is used only when retcode is 0 and sortlist is non-empty. For example, retcode 0
     * with an empty list, or any non-zero retcode, shows the empty message on page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThridFoodBean thridFoodBean) {
        if (thridFoodBean.getRetcode() == 0) {
            if (thridFoodBean.getSortlist() != null && thridFoodBean.getSortlist().size() > 0) {
                for (int i = 0, len = thridFoodBean.getSortlist().size(); i < len; i++) {
                    FoodBookActivity.FoodList.SortListBean sortListBean = thridFoodBean.getSortlist().get(i);
                    adapterData(sortListBean);
                }
                // The groups were already rewritten in place by adapterData, so the fragment
                // receives them with sortname and sortid filled.
                foodListFragment.setFoodList(thridFoodBean.getSortlist(), "02", "", "", "D");
            } else {
                ((FoodListFragment) mFragmentList.get(0)).showEmpty("没有加盟商家的套餐信息");
            }
        } else {
            ((FoodListFragment) mFragmentList.get(0)).showEmpty("没有加盟商家的套餐信息");
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * getItem returns the shared prebuilt instances instead of creating new fragments. getItemId
     * returns the position, so the two pages are identified as 0 and 1.
     */
    class ResaleTermPagerAdapter extends FragmentPagerAdapter {
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Used only for page titles.
         */
        private List<TabModel> mList;

        ResaleTermPagerAdapter(FragmentManager fm, List<TabModel> list) {
            super(fm);
            this.mList = list;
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
        public CharSequence getPageTitle(int position) {
            return mList.get(position).getTabName();
        }
    }

    /**
     * Holds a tab title and position. Only the title is read, through getPageTitle.
     */
    static class TabModel {
        private String tabName;
        private int tabPosition;

        public TabModel(String tabName, int tabPosition) {
            this.tabName = tabName;
            this.tabPosition = tabPosition;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public int getTabPosition() {
            return tabPosition;
        }

        public void setTabPosition(int tabPosition) {
        }

        public String getTabName() {
            return tabName;
        }
    }

    /**
     * Response body that ServiceRequest parses for this class. Besides the retcode from
     * ResponseModel, only sortlist is read here: a list of SortListBean groups, each with a food
     * list.
     */
    public static class ThridFoodBean extends ResponseModel implements Serializable {

        private String lb_today;
        private String orderdate;
        private String lb_resale;
        private String weekdate;//星期
        private List<FoodBookActivity.FoodList.SortListBean> sortlist;


        public String getLb_today() {
            return lb_today;
        }

        public void setLb_today(String lb_today) {
            this.lb_today = lb_today;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }

        public String getLb_resale() {
            return lb_resale;
        }

        public void setLb_resale(String lb_resale) {
            this.lb_resale = lb_resale;
        }

        public String getWeekdate() {
            return weekdate;
        }

        public void setWeekdate(String weekdate) {
            this.weekdate = weekdate;
        }


        public List<FoodBookActivity.FoodList.SortListBean> getSortlist() {
            return sortlist;
        }

        public void setSortlist(List<FoodBookActivity.FoodList.SortListBean> sortlist) {
            this.sortlist = sortlist;
        }


        /**
         * Fixes the serialized form, since the class implements Serializable.
         */
        private static final long serialVersionUID = -6847670254234830587L;
    }

    /**
     * Copies cf into the group's sortname and cfid into its sortid. It also stamps cf onto every
     * food item's sortname, so items are shown under cf. The bean is changed in place.
     */
    private void adapterData(FoodBookActivity.FoodList.SortListBean sortListBean) {
        sortListBean.setSortname(sortListBean.getCf());
        sortListBean.setSortid(sortListBean.getCfid());
        for (FoodItemModel item : sortListBean.getFoodlist()) {
            item.setSortname(sortListBean.getCf());
        }
    }


}
