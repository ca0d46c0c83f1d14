/*
 * Lists redeemable coupons from the integral goods API in a pull-to-refresh, paged XListView3 and
 * lets the user exchange one for points. Loading starts from setUserVisibleHint once the view
 * exists, from setupViews when visibility came first, or from pull-to-refresh; each path resets
 * first because loadData appends to coupons. The page counter, the last parsed CouponInfo and the
 * coupons list are shared by loadData, the refresh listener and updateList.
 */
package com.quaterio.chianc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quaterio.chianc.adapter.CouponAdapter;
import com.quaterio.chianc.base.HttpCallback;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.model.CouponInfo;
import com.quaterio.chianc.model.CouponItem;
import com.quaterio.chianc.model.CouponVO;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.view.XListView3;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.quaterio.chianc.view.dialog.DialogFactory;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.quaterio.dorvinor.activity.integral.IntegralMallActivity;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class IntegralCouponFragment extends Fragment {


    public LoadingDialog loadingDialog;
    XListView3 listView;
    CouponInfo couponInfo;
    private View rootView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    List<CouponItem> coupons;
    CouponAdapter adapter;
    CityConfirmDialog confirmDialog;
    /**
     * Keeps the last visibility hint so setupViews can start the first load when the hint arrived
     * before the view was built.
     */
    private boolean isUserVisible = false;
    Long selectedId = -1L;
    /**
     * 1-based page of the current request; onLoadMore increments it and onErrorResponse steps it
     * back.
     */
    int page = 1;

    private void bindViews() {
        listView = (XListView3) rootView.findViewById(R.id.lv_content);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty_str);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The exchange button's item_id tag is read as a Long, and its int value is used as
            // the position in coupons, so the tag must be a valid index there.
            selectedId = (Long) v.getTag(R.id.item_id);
            exchangeCoupon(coupons.get(selectedId.intValue()));
        }
    };

    /**
     * Shows a non-cancelable loading dialog and sends the coupon's id and goods type, with the
     * other six arguments null. On ret "0" it parses a CouponVO, passes its points to the host,
     * which must be an IntegralMallActivity or the cast throws, and fills the confirmDialog built
     * in setupViews. Any other ret shows the server message.
     */
    final void exchangeCoupon(CouponItem coupon) {
        loadingDialog = new LoadingDialog(getActivity(), "正在兑换，请稍后...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        HttpClient.send(ApiRequests.exchange(coupon.getId(), coupon.getGoodtype(), null, null, null, null, null, null), new HttpCallback() {
            @Override
            public void onResponse(ResponseVO response) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog = DialogFactory.createLoadingDialog(getActivity());
                }
                loadingDialog.dismiss();
                if (response.getRet().equals("0")) {
                    ToastUtil.show("兑换成功");
                    CouponVO coupon = response.getParse(CouponVO.class);
                    if (coupon != null) {
                        ((IntegralMallActivity) getActivity()).updateIntegral(coupon.getPoints());
                        confirmDialog.contentText.setText(coupon.getCoupon().getInfo());
                        confirmDialog.titleText.setText(coupon.getCoupon().getName());
                        confirmDialog.show();
                    }
                } else {
                    ToastUtil.show(response.getMsg());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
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

    private void bindListeners() {
        listView.setXListViewListener(refreshListener);
    }

    /**
     * Runs on every view creation. It enables both pull directions, builds a fresh empty coupons
     * list and drops the old adapter, so that updateList attaches a new one to the new ListView.
     */
    private void setupViews() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        emptyText.setText("当前暂无礼品上架，敬请期待");
        listView.setEmptyView(emptyLayout);
        coupons = new ArrayList<>();
        adapter = null;
        confirmDialog = new CityConfirmDialog(getActivity());
        confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        // Covers setUserVisibleHint(true) running before onCreateView, when rootView was still
        // null and no load could start.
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
            if (couponInfo != null) {
                if (page < couponInfo.getAllpage()) {
                    page++;
                    loadData();
                } else {
                    listView.setPullLoadEnable(false);
                }
            }
        }
    };

    /**
     * Skips everything while couponInfo is null. Otherwise the first call creates the adapter,
     * wires the exchange listener and attaches it, and later calls hand the same coupons list to
     * setData.
     */
    final void updateList() {
        if (couponInfo != null) {
            if (coupons.size() <= 0) {
                if (adapter == null) {
                    adapter = new CouponAdapter(getActivity(), coupons);
                    adapter.setOnExchangeClickListener(itemClickListener);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(coupons);
                }
            } else if (adapter == null) {
                adapter = new CouponAdapter(getActivity(), coupons);
                adapter.setOnExchangeClickListener(itemClickListener);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(coupons);
            }
        }
    }


    /**
     * Requests one page with page and 1 as the two arguments, behind a new loading dialog. On ret
     * "0" the page's items are appended and load-more stays on only while page is below
     * getAllpage(); other ret values leave the list as it is.
     */
    final void loadData() {
        loadingDialog = new LoadingDialog(getActivity(), "正在获取积分数据，请稍后");
        loadingDialog.show();
        HttpClient.send(ApiRequests.integralGoods(page, 1), new HttpCallback() {
            @Override
            public void onResponse(ResponseVO response) {
                // Both indicators are stopped because this one callback serves refresh, load-more
                // and visibility loads.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (!loadingDialog.isShowing()) {
                    loadingDialog = DialogFactory.createLoadingDialog(getActivity());
                }
                loadingDialog.dismiss();
                if (response.getRet().equals("0")) {
                    couponInfo = response.getParse(CouponInfo.class);
                    if (couponInfo != null && couponInfo.getItems() != null) {
                        coupons.addAll(couponInfo.getItems());
                        listView.setPullLoadEnable(page < couponInfo.getAllpage());
                    }
                    updateList();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Undoes onLoadMore's increment so the next pull asks for the same page again. For
                // example, a failed request for page 2 leaves page at 1.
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
     * Returns to page 1 with an empty list and no CouponInfo, and keeps load-more off until the
     * next response decides it. Any existing adapter is handed the emptied list.
     */
    private void resetList() {
        page = 1;
        coupons.clear();
        couponInfo = null;
        listView.setPullLoadEnable(false);
        if (adapter != null) {
            adapter.setData(coupons);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug("IntegralCouponFragment onCreateView");
        rootView = inflater.inflate(R.layout.fragment_single_list, null);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.debug("IntegralCouponFragment onViewCreated");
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
        LogUtil.debug("IntegralCouponFragment 设置显示状态为 " + isUserVisible);
    }
}
