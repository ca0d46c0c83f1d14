/*
 * Lists physical goods from the integral goods API in a pull-to-refresh, paged XListView3, passing
 * 2 as the request's second argument. Tapping a row opens GoodsInfoActivity with that item. Loads
 * start from setUserVisibleHint once the view exists, from setupViews if the page was already
 * visible, or from pull-to-refresh, and each path resets the list first because loadData appends.
 * The page counter, the last parsed CouponInfo and the goods list are shared by loadData, the
 * refresh listener and updateList.
 */
package com.quaterio.chianc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quaterio.chianc.adapter.GoodsAdapter;
import com.quaterio.chianc.base.HttpCallback;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.model.CouponInfo;
import com.quaterio.chianc.model.CouponItem;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.view.XListView3;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.quaterio.chianc.view.dialog.DialogFactory;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.quaterio.dorvinor.activity.integral.GoodsInfoActivity;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class IntegralInKindFragment extends Fragment {


    public LoadingDialog loadingDialog;
    XListView3 listView;
    CouponInfo goodsInfo;
    private View rootView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    List<CouponItem> goods;
    private GoodsAdapter adapter;
    CityConfirmDialog confirmDialog;
    /**
     * Keeps the last visibility hint so setupViews can start the first load when the hint came
     * before the view.
     */
    private boolean isUserVisible = false;
    Long selectedId = -1L;
    int page = 1;

    private void bindViews() {
        listView = (XListView3) rootView.findViewById(R.id.lv_content);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty_str);
    }

    private void bindListeners() {
        listView.setXListViewListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
            bundle.putParcelable("goodItem",goods.get(position));
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 22);
        }
    };

    /**
     * Runs on every view creation. It builds a fresh empty goods list and drops the old adapter,
     * so that updateList attaches a new one to the new ListView.
     */
    private void setupViews() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        emptyText.setText("当前暂无礼品上架，敬请期待");
        listView.setEmptyView(emptyLayout);
        goods = new ArrayList<>();
        adapter = null;
        confirmDialog = new CityConfirmDialog(getActivity());
        confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        if (isUserVisible && rootView != null) {
            loadData();
        }
    }

    private XListView3.RefreshListener refreshListener = new XListView3.RefreshListener() {
        @Override
        public void onRefresh() {
            resetList();
            loadData();

        }

        @Override
        public void onLoadMore() {
            if (goodsInfo != null) {
                if (page < goodsInfo.getAllpage()) {
                    page++;
                    loadData();
                } else {
                    listView.setPullLoadEnable(false);
                }
            }
        }
    };

    /**
     * Skips while goodsInfo is null. Otherwise it creates and attaches the adapter on first use,
     * and later calls pass the same goods list to setData.
     */
    final void updateList() {
        if (goodsInfo != null) {
            if (goods.size() <= 0) {
                if (adapter == null) {
                    adapter = new GoodsAdapter(getActivity(), goods);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(goods);
                }
            } else if (adapter == null) {
                adapter = new GoodsAdapter(getActivity(), goods);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(goods);
            }
        }
    }


    /**
     * On ret "0" it appends the parsed page's items and keeps load-more on only while page is
     * below getAllpage(), so it is off after page 3 of 3. Other ret values leave the list
     * untouched.
     */
    final void loadData() {
        loadingDialog = new LoadingDialog(getActivity(), "正在获取商品，请稍后");
        loadingDialog.show();
        HttpClient.send(ApiRequests.integralGoods(page, 2), new HttpCallback() {
            @Override
            public void onResponse(ResponseVO response) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (!loadingDialog.isShowing()) {
                    loadingDialog = DialogFactory.createLoadingDialog(getActivity());
                }
                loadingDialog.dismiss();
                if (response.getRet().equals("0")) {
                    goodsInfo = response.getParse(CouponInfo.class);
                    if (goodsInfo != null && goodsInfo.getItems() != null) {
                        goods.addAll(goodsInfo.getItems());
                        listView.setPullLoadEnable(page < goodsInfo.getAllpage());
                    }
                    updateList();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Rolls back onLoadMore's increment so a retry requests the same page; page 1 is
                // never lowered.
                if (page > 1) {
                    page--;
                }
                if (error.getLocalizedMessage() != null) {
                    ToastUtil.show(error.getLocalizedMessage());
                } else {
                    ToastUtil.show("获取网络请求失败");
                }

                if (!loadingDialog.isShowing()) {
                    loadingDialog = DialogFactory.createLoadingDialog(getActivity());
                }
                loadingDialog.dismiss();
                LogUtil.error(error.toString());
            }
        });
    }

    /**
     * Puts paging back to page 1 with no goods and no goodsInfo. Load-more stays off until a
     * response turns it back on.
     */
    private void resetList() {
        page = 1;
        goods.clear();
        goodsInfo = null;
        listView.setPullLoadEnable(false);
        if (adapter != null) {
            adapter.setData(goods);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug("IntegralInKindFragment onCreateView");
        rootView = inflater.inflate(R.layout.fragment_single_list, null);
        // A default loading dialog exists from view creation, so loadingDialog is non-null before
        // the first request.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.debug("IntegralInKindFragment onViewCreated");
        bindViews();
        bindListeners();
        setupViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isUserVisible = true;
            if (rootView != null) {
                resetList();
                loadData();
            }
        } else {
            isUserVisible = false;
        }
        LogUtil.debug("IntegralInKindFragment 设置显示状态为 " + isUserVisible);
    }
}
