/*
 * Lists the selections for the current term and meal type and opens a pre-order screen for the
 * tapped one. The list first comes from BaseApplication.getThird(). Pull-to-refresh and returning
 * from the term picker call requestData, and every call after the first fetches from the server.
 * Responses are posted to EventBus and handled in onMessageEvent, which either re-renders the list
 * or shows an empty view offering to change the term. The `first` field is the shared state that
 * makes the first requestData call show content without a network request.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseRecyclerViewAdapter;
import com.dorvinor.dishanv3.adapter.listAdapter.HomeNewFoodAdapter;
import com.dorvinor.dishanv3.model.CfItemModel;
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
import com.dorvinor.dishanv3.view.HeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through the router at "/home/third".
 */
@Route(path = "/home/third")
public class ThirdChosenActivity extends BaseRefreshActivity implements BaseRefreshActivity.onRefreshListener {

    //明日预告container

    private RecyclerView mTomorrowContainer;
    private ArrayList list;
    /**
     * The list currently rendered. It starts from BaseApplication.getThird() and is replaced by
     * each successful response.
     */
    private List<SelectionItemModel> itemModel;
    private SelectTermItemModel selectTermItemModel;

    /**
     * Stays 0 until the first requestData call, which sets it to 1 and only shows content. Later
     * calls go to the network.
     */
    private int first = 0;
    /**
     * Meal-type lookup taken from BaseApplication when the activity is constructed. It supplies
     * the meal name for the empty-state message.
     */
    private Map<String, MealtypeItemModel> hashmap = BaseApplication.getMealtypeMap();
    public static final int REQUEST_CODE_V = 10001;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_third_chosen);

        ImmersionBar.with(this).statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();

        // When getFrom is "1", requestData runs before the list view is looked up. With first
        // still 0, this call only sets the flag and shows content, so no view is needed yet.
        if ("1".equals(BaseApplication.getFrom())) {
            requestData();
        }

        mTomorrowContainer = (RecyclerView) findViewById(R.id.tomorrow_list_view);
        itemModel = BaseApplication.getThird();
        selectTermItemModel = BaseApplication.getTerm();

        renderTomorrowLis();

        HeaderView mHeader = (HeaderView) findViewById(R.id.header_top);
        // The header's back button goes to the main screen through the router rather than just
        // finishing.
        mHeader.setLefrCallback(new HeaderView.onLeftBtnClick() {
            @Override
            public void onLeftClick() {
                Router.route2main();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void requestData() {
        if (first != 1) {
            first = 1;
            showContent();
        } else {

            // The term id stays null when no term is selected. It is sent together with the stored
            // meal type id.
            String currTermId = null;
            if (BaseApplication.getmCurrTerm() != null) {
                currTermId = BaseApplication.getmCurrTerm().getTermid();
            }
            String mMealTypeId = BaseApplication.getmMealtypeid();

            showLoadingDialog(null);
            ServiceRequest.doRequest(ApiManager.getSelectionlist(currTermId, mMealTypeId), ThirdBean.class, new ServiceRequest.RequestCallback<ThirdBean>() {
                @Override
                public void onSuccess(ThirdBean thirdBean) {

                    hideLoadingDialog();
                    // The parsed result goes through EventBus to onMessageEvent. The loading
                    // dialog is hidden on both success and failure.
                    EventBus.getDefault().post(thirdBean);
                }

                @Override
                public void onFail() {

                    hideLoadingDialog();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
    }

    //下啦刷新事件
    @Override
    public void onRefreshData() {

        // Pull-to-refresh reuses requestData. After the first call, that always means a server
        // request.
        requestData();

    }

    //------------------------------------网络请求回来所有的数据都来自此方法-----------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThirdBean data) {

        if (data.getRetcode() == 0) {

            // On success, the refresh indicator stops, content is shown, and the list is replaced
            // and rendered with a fresh adapter.
            refreshFinish();
            showContent();

            itemModel = data.getSelectionlist();
            if (itemModel == null || itemModel.isEmpty()) mTomorrowContainer.setAdapter(null);
            renderTomorrowLis();

        } else {

            //显示当前的周餐类型和膳食类型

            String mealTypeString = getResString(R.string.term_no_open);
            // On any non-zero retcode, the empty view's message is filled with the term name from
            // getCurrTermName and the meal name looked up for the current meal type id.
            String mealTypeId = BaseApplication.getmMealtypeid();

            showEmpty(String.format(mealTypeString, getCurrTermName(), hashmap.get(mealTypeId).getMealname()), getResString(R.string.select_to_term), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the term picker for the current meal type. Its result brings control
                    // back to onActivityResult.
                    Intent it = new Intent(ThirdChosenActivity.this, ChangeTermActivity.class);
                    it.putExtra("mealtype", BaseApplication.getmMealtypeid());
                    startActivityForResult(it, REQUEST_CODE_V);
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads after the term picker returns, whatever the result code. A NullPointerException
        // from the reload is printed and swallowed.
        if (requestCode == REQUEST_CODE_V) {

            try {
                requestData();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //------------------------------------数据渲染------------------------------------------------------------------------------------

    void renderTomorrowLis() {

        // A null or empty list leaves the RecyclerView untouched, so it keeps whatever adapter it
        // had.
        if (itemModel != null && itemModel.size() > 0) {

            // A new layout manager and adapter are set on every render. Nested scrolling is turned
            // off so the list scrolls with its parent.
            LinearLayoutManager tm = new LinearLayoutManager(this);
            tm.setOrientation(LinearLayoutManager.VERTICAL);
            mTomorrowContainer.setLayoutManager(tm);
            mTomorrowContainer.setNestedScrollingEnabled(false);

            HomeNewFoodAdapter adapter = new HomeNewFoodAdapter(this, itemModel);
            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {

                    ArrayList list = new ArrayList();
                    list.add(itemModel.get(position));
                    //点击跳转到预录详情页
                    CfItemModel item = new CfItemModel();

                    // Copies the tapped selection's fields into a CfItemModel and stores it as the
                    // current CF in BaseApplication, where the pre-order screen can read it.
                    item.setBackgroundcolor(itemModel.get(position).getBackgroundcolor());
                    item.setCfid(itemModel.get(position).getCfid());
                    item.setFeedback(itemModel.get(position).getFeedback());
                    item.setRecommendturn(itemModel.get(position).getRecommendturn());
                    item.setLogo(itemModel.get(position).getLogo());
                    item.setTitle(itemModel.get(position).getTitle());
                    item.setCfname(itemModel.get(position).getCfname());
                    item.setSales(itemModel.get(position).getSales());

                    BaseApplication.setmCurrCf(ThirdChosenActivity.this.getApplicationContext(), item);

                    // The pre-order screen gets the current meal type id and its meal name, once the
                    // meal types are loaded, plus the tapped position.
                    new MealtypeProxy(new MealtypeProxy.onGetMealtypeListListener() {
                        @Override
                        public void onGetMealtypeListFinish() {
                            String mealTypeId = BaseApplication.getmMealtypeid();
                            Router.route2preOrder(new Nav.PreOrderDTO(mealTypeId, BaseApplication.getMealtypeMap().get(mealTypeId).getMealname(), position).getBd());
                        }
                    });

                }

                @Override
                public void onLongClick(int position) {

                }
            });
            mTomorrowContainer.setAdapter(adapter);
        }
    }

    /**
     * Falls back to "全部取餐机" when no term is selected or its name is empty.
     */
    private String getCurrTermName(){
        String tName = "全部取餐机";
        TermItemModel termItemModel = BaseApplication.getmCurrTerm();
        if (termItemModel != null && !TextUtils.isEmpty(termItemModel.getTermname())) {
            tName = termItemModel.getTermname();
        }
        return tName;
    }

    /**
     * Selection-list response: the count as a string plus the selection entries.
     */
    static class ThirdBean extends ResponseModel implements Serializable {

        private static final long serialVersionUID = 3180091353726061771L;
        private String cnt;
        private List<SelectionItemModel> selectionlist;

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getCnt() {
            return cnt;
        }

        public void setSelectionlist(List<SelectionItemModel> selectionlist) {
            this.selectionlist = selectionlist;
        }

        public List<SelectionItemModel> getSelectionlist() {
            return selectionlist;
        }
    }
}
