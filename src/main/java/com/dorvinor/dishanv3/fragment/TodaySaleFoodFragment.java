/*
 * Shows the food orders being resold today at the current term as a paged list and lets the user
 * buy one. Pages are fetched through ServiceRequest using mPageno. Each response is posted on
 * EventBus and handled by onMessageEvent on the main thread, which appends rows to mList, the list
 * the adapter displays. Pull-to-refresh and onRefreshData reset to page 1 and clear the list,
 * while load-more advances the page. Tapping a row's buy button stores its resale id in mResaleid
 * and sends a transfer request; if that succeeds, SettlementActivity opens, and on return the host
 * activity is asked to refresh.
 */
package com.dorvinor.dishanv3.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.ResaleActivity;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description : 今日转让
 */
public class TodaySaleFoodFragment extends BaseRefreshFragment implements BaseRefreshFragment.onRefreshListener {
    /**
     * Page sent with each list request, starting at 1. Load-more raises it, refresh resets it, and
     * a failed request lowers it again.
     */
    private int mPageno = 1;
    private ResaleFoodListAdapter mResaleFoodListAdapter;

    /**
     * Backing rows handed to the adapter. The code only appends to it or clears it, and follows
     * each change with notifyDataSetChanged.
     */
    private List<ResaleFoodListBean.ResaleListBean> mList = new ArrayList<>();

    /**
     * Term whose resales are listed; it is read from the application's current term, not from the
     * fragment arguments.
     */
    private String mTermid;
    private String mTermName;
    /**
     * Resale id of the row whose buy button was last tapped; postTransferRequest sends it and the
     * settlement intent carries it.
     */
    private String mResaleid;
    private String mMealtype;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getArguments();
        mTermid = BaseApplication.getmCurrTerm().getTermid();
        mTermName = BaseApplication.getmCurrTerm().getTermname();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView has built the view; if mSwipeLayout is still null, no
        // load-more or pull-to-refresh listener is attached.
        initLoadMore();
        return v;
    }

    @Override
    protected View initContentView() {
        // Inflated without attaching, so the host activity's activity_food_book view only supplies
        // layout parameters.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_today_sale_food,
                (ViewGroup) getActivity().findViewById(R.id.activity_food_book), false);
    }


    @Override
    protected void initView() {
        ListView mResaleFoodContainer = (ListView) this.findViewById(R.id.resale_list_container);
        mResaleFoodListAdapter = new ResaleFoodListAdapter(getActivity(), mList);
        mResaleFoodContainer.setAdapter(mResaleFoodListAdapter);
    }

    @Override
    protected void initListener() {

    }

    private void initLoadMore() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                    // The page number is advanced before the request is sent; requestData rolls it
                    // back if the request fails.
                    mPageno++;
                    requestData();
                }
            });
            mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                    // Refresh restarts at page 1 and re-enables load-more, which an empty or
                    // failed response turns off. It empties the list before the new first page
                    // arrives.
                    mPageno = 1;
                    mSwipeLayout.setEnableLoadMore(true);
                    mList.clear();
                    mResaleFoodListAdapter.notifyDataSetChanged();
                    requestData();
                }
            });
        }
    }

    @Override
    protected void requestData() {
        showLoadingDialog(null);

        // Asks for page mPageno of mTermid. The result is not applied here; it is posted on
        // EventBus so that onMessageEvent applies it on the main thread.
        ServiceRequest.doRequest(ApiManager.getResaleFood("1", mPageno + "", mTermid), ResaleFoodListBean.class, new ServiceRequest.RequestCallback<ResaleFoodListBean>() {
            @Override
            public void onSuccess(ResaleFoodListBean resaleFoodListBean) {
                hideLoadingDialog();
                EventBus.getDefault().post(resaleFoodListBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                // Failure stops any running refresh and load-more animation. The page step is
                // undone, so a failed load-more of page 3 leaves mPageno at 2 and the next attempt
                // asks for 3 again; on page 1 it stays 1.
                refreshFinish();
                if (mSwipeLayout != null) {
                    mSwipeLayout.finishLoadMore();
                }
                if (mPageno > 1) {
                    mPageno--;
                }
            }
        });
    }

    /**
     * 转让申请
     */
    private void postTransferRequest() {
        showLoadingDialog(R.string.loading_post_lock_order);

        // Sends the mResaleid chosen by the buy button. Success is posted on EventBus for the
        // PutResaleBean handler, and failure only closes the dialog.
        ServiceRequest.doRequest(ApiManager.putResaleFood(mResaleid), PutResaleBean.class, new ServiceRequest.RequestCallback<PutResaleBean>() {
            @Override
            public void onSuccess(PutResaleBean putResaleBean) {
                hideLoadingDialog();
                EventBus.getDefault().post(putResaleBean);

            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResaleFoodListBean resaleFoodListBean) {
        // Any non-zero retcode shows the server's errmsg and turns off load-more until a refresh
        // turns it back on.
        if (resaleFoodListBean.getRetcode() == 0) {
            // A response with retcode 0 but no resale_list field is treated as empty.
            if (resaleFoodListBean.getResale_list() == null
                    || resaleFoodListBean.getResale_list().size() == 0) {
                refreshFinish();
                // An empty first page means there are no resales and shows the empty view. An
                // empty later page only means the end was reached, so the rows already shown stay.
                if (mPageno == 1) {
                    showEmpty("没有转让订单");
                } else {
                    ToastUtil.show("没有更多转让订单");
                }
                // Turning off load-more stops further page requests; mPageno keeps the empty
                // page's number until the next refresh resets it.
                mSwipeLayout.setEnableLoadMore(false);
                mSwipeLayout.finishLoadMore();
            } else {
                showContent();
                refreshFinish();
                // New rows go after those of earlier pages, so each page extends the list rather
                // than replacing it.
                mList.addAll(resaleFoodListBean.getResale_list());
                mResaleFoodListAdapter.notifyDataSetChanged();
                mSwipeLayout.finishLoadMore();
                if (mSwipeLayout != null && resaleFoodListBean.getResale_list() != null
                        && resaleFoodListBean.getResale_list().size() == 0) {
                    mSwipeLayout.setEnableLoadMore(false);
                }
            }
        } else {
            ToastUtil.show(resaleFoodListBean.getErrmsg());
            refreshFinish();
            if (mSwipeLayout != null) {
                mSwipeLayout.setEnableLoadMore(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PutResaleBean putResaleBean) {
        // Retcode 0 means the transfer was accepted. Settlement then opens for the chosen resale
        // with REQUEST_TRANS_CODE, so onActivityResult can recognise its return.
        if (putResaleBean.getRetcode() == 0) {
            Intent it = new Intent(getActivity(), SettlementActivity.class);
            it.putExtra("resaleid", mResaleid);
            startActivityForResult(it, REQUEST_TRANS_CODE);

        } else {
            ToastUtil.show(putResaleBean.getErrmsg());
        }

    }


    @Override
    public void onRefreshData() {
        // Same reset as pull-to-refresh, but callable by the host; here mSwipeLayout is
        // null-checked before load-more is turned back on.
        mPageno = 1;
        mList.clear();
        mResaleFoodListAdapter.notifyDataSetChanged();
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnableLoadMore(true);
        }
        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Request code for starting SettlementActivity, matched in onActivityResult.
     */
    public static final int REQUEST_TRANS_CODE = 601;

    /**
     * One page of resales, passed as the target class to doRequest. Its ResponseModel retcode and
     * errmsg decide which branch onMessageEvent takes.
     */
    static class ResaleFoodListBean extends ResponseModel {
        private String totalsize;

        public String getTotalsize() {
            return totalsize;
        }

        public void setTotalsize(String totalsize) {
            this.totalsize = totalsize;
        }

        private List<ResaleListBean> resale_list;

        public List<ResaleListBean> getResale_list() {
            return resale_list;
        }

        public void setResale_list(List<ResaleListBean> resale_list) {
            this.resale_list = resale_list;
        }

        /**
         * One resale row, all fields strings. The adapter shows tcname, saleprice, salername and
         * picture, and the buy button uses resaleid.
         */
        public static class ResaleListBean {

            private String picture;
            private String saleprice;
            private String tcname;
            private String remark;
            private String orderdate;
            private String saletime;
            private String termname;
            private String oldprice;
            private String salername;
            private String resaleid;

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getSaleprice() {
                return saleprice;
            }

            public void setSaleprice(String saleprice) {
                this.saleprice = saleprice;
            }

            public String getTcname() {
                return tcname;
            }

            public void setTcname(String tcname) {
                this.tcname = tcname;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getOrderdate() {
                return orderdate;
            }

            public void setOrderdate(String orderdate) {
                this.orderdate = orderdate;
            }

            public String getSaletime() {
                return saletime;
            }

            public void setSaletime(String saletime) {
                this.saletime = saletime;
            }

            public String getTermname() {
                return termname;
            }

            public void setTermname(String termname) {
                this.termname = termname;
            }

            public String getOldprice() {
                return oldprice;
            }

            public void setOldprice(String oldprice) {
                this.oldprice = oldprice;
            }

            public String getSalername() {
                return salername;
            }

            public void setSalername(String salername) {
                this.salername = salername;
            }

            public String getResaleid() {
                return resaleid;
            }

            public void setResaleid(String resaleid) {
                this.resaleid = resaleid;
            }
        }
    }


    private class ResaleFoodListAdapter extends BaseListAdapter<ResaleFoodListBean.ResaleListBean> {

        public ResaleFoodListAdapter(Context context, List<ResaleFoodListBean.ResaleListBean> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled through a ViewHolder stored as the view's tag, so child views are
            // looked up only when a new row is inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_tc_resale, parent, false);
                viewHolder.tcname = (TextView) convertView.findViewById(R.id.tc_name);
                viewHolder.tcprice = (TextView) convertView.findViewById(R.id.tc_sale_price);
                viewHolder.tcsaler = (TextView) convertView.findViewById(R.id.tc_saler);
                viewHolder.buyBtn = (Button) convertView.findViewById(R.id.add_car_btn);
                viewHolder.tcImg = (ImageView) convertView.findViewById(R.id.tc_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tcname.setText(getItem(position).getTcname());
            // The price is shown as received with a yuan sign in front; for example, "12.00"
            // becomes "￥12.00".
            viewHolder.tcprice.setText("￥" + getItem(position).getSaleprice());
            viewHolder.tcsaler.setText(getItem(position).getSalername());
            // The click listener is set again on every bind, so a recycled row buys the item at
            // its current position, not the one it first showed.
            viewHolder.buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mResaleid = getItem(position).getResaleid();
                    postTransferRequest();
                }
            });

            GlideUtil.load(getActivity(), getItem(position).getPicture(), viewHolder.tcImg, null);

            return convertView;
        }

        class ViewHolder {
            TextView tcname;
            TextView tcprice;
            TextView tcsaler;
            TextView buyBtn;
            ImageView tcImg;
        }
    }

    /**
     * Response to the transfer request; only its retcode and errmsg are read in this file.
     */
    public static class PutResaleBean extends ResponseModel {

        private String resaleid;
        private String termid;
        private String mealtype;

        public String getResaleid() {
            return resaleid;
        }

        public void setResaleid(String resaleid) {
            this.resaleid = resaleid;
        }

        public String getTermid() {
            return termid;
        }

        public void setTermid(String termid) {
            this.termid = termid;
        }

        public String getMealtype() {
            return mealtype;
        }

        public void setMealtype(String mealtype) {
            this.mealtype = mealtype;
        }
    }

    /**
     * After settlement returns, whatever the result code, this asks the host activity to
     * refresh the selected page (this one); its pull-to-refresh reloads the list from page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TRANS_CODE:
                ((ResaleActivity) getActivity()).refrashData();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
