/*
 * Shows a paged list of wallet reward records with pull-to-refresh and load-more. Each request
 * fetches the page in pageno. The success callback does not touch the list; it posts the parsed
 * response on the EventBus, and onMessageEvent, on the main thread, merges it into mList, the same
 * list the adapter reads. isRefresh marks a pull-to-refresh in flight, so the next good page
 * replaces the rows instead of appending. finishFailedLoad ends the indicator after a failure and
 * undoes the page step when a load-more fails.
 */
package com.dorvinor.dishanv3.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 累计奖励记录
 */
public class WalletRecordFragment extends BaseFragment {

    private ListView mRecordContainer;
    private WalletRecordAdapter mRecordAdapter;
    /**
     * Page number sent with each request, starting at 1. Refresh resets it to 1, and load-more
     * increments it before requesting.
     */
    private int pageno = 1;
    /**
     * True from a pull-to-refresh until its response is handled. It decides whether the next
     * non-empty page clears mList first.
     */
    private boolean isRefresh;
    /**
     * Backing rows, shared with WalletRecordAdapter, which reads it by position. Any change here
     * needs notifyDataSetChanged.
     */
    private List<WalletRecordListBean.RecordListBean> mList  = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    protected View initContentView() {
        // The activity's root view is passed only for layout params. attachToRoot is false, so the
        // view is returned unattached.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_wallet_record, (ViewGroup) getActivity().findViewById(R.id.activity_wallet), false);
    }

    @Override
    protected void initView() {
        mRecordContainer = (ListView) findViewById(R.id.wallet_record_container);
        mRecordAdapter = new WalletRecordAdapter();
        mRecordContainer.setAdapter(mRecordAdapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 and sets isRefresh, so onMessageEvent replaces the
                // rows instead of appending.
                pageno = 1;
                isRefresh = true;
                requestData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. If the request fails, finishFailedLoad
                // steps it back, so the next load-more asks for the same page again.
                pageno ++;
                requestData();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void requestData() {
        // The loading dialog is shown only for first-page requests. Load-more relies on the footer
        // indicator instead.
        if(pageno == 1) {
            showLoadingDialog(null);
        }
        ServiceRequest.doRequest(ApiManager.getwalletRecords(pageno), WalletRecordListBean.class, new ServiceRequest.RequestCallback<WalletRecordListBean>() {
            @Override
            public void onSuccess(WalletRecordListBean walletRecordListBean) {
                hideLoadingDialog();
                // The response is handled in onMessageEvent through the EventBus rather than here,
                // so every subscriber to WalletRecordListBean receives it.
                EventBus.getDefault().post(walletRecordListBean);
            }

            @Override
            public void onFail() {
                // On failure the dialog is dismissed and the refresh or load-more indicator is
                // ended; a failed load-more steps pageno back.
                hideLoadingDialog();
                finishFailedLoad();
            }
        });
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onMessageEvent(WalletRecordListBean walletRecordListBean){
        showContent();
        // A retcode of 0 is success. Any other value shows errmsg as a toast.
        if(walletRecordListBean.getRetcode() ==0) {
            if(walletRecordListBean.getRecord_list().size()>0){
                // Example: a pull-to-refresh whose page 1 has 10 rows clears the old rows and then
                // adds the 10. A later load-more page with 10 rows appends them after the rows
                // already shown.
                if(isRefresh) {
                    mList.clear();
                    isRefresh = false;
                    smartRefreshLayout.finishRefresh();
                }
                else {
                    smartRefreshLayout.finishLoadMore();
                }
                mList.addAll(walletRecordListBean.getRecord_list());
                mRecordAdapter.notifyDataSetChanged();
            } else {
                // An empty first page means there are no records at all, so the list is emptied
                // and the empty state is shown. An empty later page only ends the load-more.
                if(pageno == 1) {
                    mList.clear();
                    isRefresh = false;
                    mRecordAdapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh();
                    // isRefresh is reset on this path and the old rows are cleared.
                    showEmpty(R.string.empty_msg_wallet_record);
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        }
        else {
            // On a nonzero retcode the indicator is ended and a load-more steps pageno back.
            ToastUtil.show(walletRecordListBean.getErrmsg());
            finishFailedLoad();
        }
    }

    /**
     * Ends whichever indicator is active after a failed request. Example: a load-more to page 3
     * fails, pageno drops back to 2, and the next load-more requests page 3 again. A failed first
     * load that was not a refresh (pageno 1, isRefresh false) ends no indicator.
     */
    private void finishFailedLoad() {
        if (isRefresh) {
            isRefresh = false;
            smartRefreshLayout.finishRefresh();
        } else if (pageno > 1) {
            pageno--;
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Response body for the records call. It holds totalsize as returned and record_list, one page
     * of rows.
     */
    static class WalletRecordListBean extends ResponseModel{
        public String getTotalsize() {
            return totalsize;
        }

        public void setTotalsize(String totalsize) {
            this.totalsize = totalsize;
        }

        private String totalsize;

        public List<RecordListBean> getRecord_list() {
            return record_list;
        }

        public void setRecord_list(List<RecordListBean> record_list) {
            this.record_list = record_list;
        }

        private List<RecordListBean> record_list;

        /**
         * One record row, with every value kept as a string as received. getView shows tradname,
         * amount and tradedate, and tradetype picks the color of the amount.
         */
        public static class RecordListBean {
            private String amount;
            private String balance;
            private String orderid;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }



            private String status;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTradedate() {
                return tradedate;
            }

            public void setTradedate(String tradedate) {
                this.tradedate = tradedate;
            }

            private String tradedate;

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getTradetype() {
                return tradetype;
            }

            public void setTradetype(String tradetype) {
                this.tradetype = tradetype;
            }

            public String getTradname() {
                return tradname;
            }

            public void setTradname(String tradname) {
                this.tradname = tradname;
            }

            private String tradetype;
            private String tradname;
        }
    }

    /*累计加点记录adapter*/
    class WalletRecordAdapter extends  BaseListAdapter<WalletRecordListBean.RecordListBean>{

        WalletRecordAdapter() {
            // Passes mList itself, the same list that onMessageEvent clears and appends to.
            super(getActivity(), mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reads the row straight from the fragment's mList by position.
            WalletRecordListBean.RecordListBean record = mList.get(position);

            ViewHolder mHoder;
            // A row view is inflated only when there is no recycled one. Its three text views are
            // cached in the tag for reuse.
            if (convertView == null) {
                mHoder = new ViewHolder();
                convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_wallet_record, parent, false);
                mHoder.title = (TextView) convertView.findViewById(R.id.record_title);
                mHoder.num = (TextView) convertView.findViewById(R.id.record_num);
                mHoder.time = (TextView) convertView.findViewById(R.id.record_time);
                convertView.setTag(mHoder);
            } else {
                mHoder = (ViewHolder) convertView.getTag();
            }
            mHoder.title.setText(record.getTradname());
            mHoder.num.setText(record.getAmount());
            mHoder.time.setText(record.getTradedate());
            // Tradetype "2" gives the amount one color, and every other value, including null,
            // gives the other. The color is set on every bind because a recycled row keeps the
            // last one.
            if(record.getTradetype()!=null&&record.getTradetype().equals("2")) {
                mHoder.num.setTextColor(Color.parseColor("#FF3C0D"));
            } else {
                mHoder.num.setTextColor(Color.parseColor("#18A85F"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView num;
            TextView time;
        }
    }
}
