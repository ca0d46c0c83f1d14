/*
 * Lists the signed-in user's orders, with per-row actions that open dialogs, start a transfer
 * screen or call the server to pay, cancel, transfer, reopen or complain. lazyRequestData fetches
 * the list and posts the parsed bean on EventBus. The main-thread subscriber then waits for
 * MealtypeProxy to report completion before it refills mList and attaches a fresh
 * AllOrderListAdapter. Each order row nests three RecyclerView levels: dates, then groups with a
 * logo, then individual items. Action outcomes come back as ResponseModel events whose retcode
 * decides whether the row at mCurrPos is patched in place or the whole list is reloaded.
 */
package com.dorvinor.dishanv3.fragment.orderChildrenFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.TransferOrderActivity;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.dataBean.OrderTcListBean;
import com.dorvinor.dishanv3.dataBean.OrderTcListNewBean;
import com.dorvinor.dishanv3.fragment.BaseLazyFragment;
import com.dorvinor.dishanv3.fragment.BaseRefreshFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.CancelOrderDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.fragment.dialogFragment.OrderComplaintDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.OrderOpenDialog;
import com.dorvinor.dishanv3.fragment.dialogFragment.OrderReopenDialog;
import com.dorvinor.dishanv3.model.CfListModel;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.OrderTcDetailModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.proxy.MealtypeProxy;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.NetError;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllOrderFragment extends BaseLazyFragment
         implements BaseRefreshFragment.onRefreshListener {
    /**
     * Request code used when starting TransferOrderActivity; onActivityResult reloads only when
     * the returned result code also equals this value.
     */
    public static final int TRANSFER_ORDER_CODE = 0x3ea;
    /**
     * Backing list shared by AllOrderListAdapter and the row click listener; it is cleared and
     * refilled in place on each successful load, so positions always index into the latest
     * response.
     */
    private List<AllOrderListNewBean.ListBean> mList = new ArrayList<>();
    private List<OrderTcListNewBean> mOrderList = new ArrayList<>();
    /**
     * Replaced with a new instance on every successful load; onMessageEvent(ResponseModel) calls
     * notifyDataSetChanged on it, so those events expect a list to have been loaded at least once.
     */
    private AllOrderListAdapter mAllOrderListAdapter;
    /**
     * Each of these three fields is overwritten whenever the owning adapter binds a row, so it
     * holds only the most recently created nested adapter; every row keeps its own instance
     * through its RecyclerView.
     */
    private datelistAdapter mDatelistAdapter;
    private cflistAdapter mCflistAdapter;
    private detailAdapter mDetailAdapter;
    /**
     * Set in AllOrderListAdapter.onClick from a view's position tag, with -1 meaning no action
     * tapped yet; it is never reset, so later status events patch the last tapped row.
     */
    private int mCurrPos = -1;//记录点击位置
    private ListView mListContainer;
    private LinearLayout mDefault;
    private TextView mTitle;
    private TextView mDefaultBtn;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected View initContentView() {
        // The inflated layout must contain the list_container ListView that initView looks up.
        return inflatView(R.layout.fragment_order_all);
    }

    @Override
    protected void initView() {
        // Only the ListView is kept; empty, error and content states go through the inherited
        // showEmpty, showError and showContent helpers.
        mListContainer=(ListView) findViewById(R.id.list_container);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Entry point for loading, also reached from pull-to-refresh. Results are not applied here: a
     * successful response is posted to EventBus and handled by
     * onMessageEvent(AllOrderListNewBean), which stops the refresh; onFail does nothing in this
     * method.
     */
    @Override
    protected void lazyRequestData() {
       if (BaseApplication.checkUserLogin()) {
            ServiceRequest.doRequest(ApiManager.getAllOrder(), AllOrderListNewBean.class, new ServiceRequest.RequestCallback<AllOrderListNewBean>() {
                @Override
                public void onSuccess(AllOrderListNewBean allOrderListBean) {
                    // Posting hands the result to the main-thread subscriber whichever thread this
                    // callback runs on.
                    EventBus.getDefault().post(allOrderListBean);
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            // Signed-out users get an empty state whose button opens LoginActivity with request
            // code 0x3e9; onActivityResult reloads the list when that code returns and the user is
            // now logged in.
            showEmpty(getResString(R.string.empty_login_order), getResString(R.string.btn_login_new), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //登录
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0x3e9);
                }
            });
            // No request is made on this branch, so refreshFinish is called here rather than in an
            // event handler.
            refreshFinish();
        }
    }

    @Override
    public void onRefreshData() {
        // Pull-to-refresh reruns the full load path, so each refresh also rechecks the login
        // state.
        lazyRequestData();
    }


    /**
     * Any NetError posted on the bus ends the refresh and shows the error view, whichever request
     * produced it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeterror(NetError netError) {
        refreshFinish();
        showError(null);
    }

    /**
     * Handles the posted order list. retcode 0 means success; any other retcode shows an empty
     * state whose button casts the host to MainActivity and calls gotoHomeFragment(0), so the host
     * must be a MainActivity. On success the rows are built only inside the MealtypeProxy
     * callback, and detail rows later look up each item's meal type in
     * BaseApplication.getMealtypeMap().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllOrderListNewBean allOrderListBean) {
        refreshFinish();
        if(allOrderListBean.getRetcode()==0) {
            showContent();
            new MealtypeProxy(new MealtypeProxy.onGetMealtypeListListener() {
                @Override
                public void onGetMealtypeListFinish() {
                    // Clearing and refilling keeps mList the same object the click listener reads;
                    // a new adapter is still created so its meal-type map and status list are read
                    // again at construction.
                    mList.clear();
                    // getList must be non-null whenever retcode is 0, because addAll throws
                    // NullPointerException on null.
                    mList.addAll(allOrderListBean.getList());
                    mAllOrderListAdapter=new AllOrderListAdapter(getActivity(),mList);
                    mListContainer.setAdapter(mAllOrderListAdapter);
                    mListContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Only status "1" reacts to a row tap, going to settlement; other
                            // statuses rely on the action texts inside the row. Example: status
                            // "1" with isresale "0" routes with the id stored under "orderid".
                            if (mList.get(position).getStatus().equals("1")) {
                                String orderid = mList.get(position).getOrderid();
                                route2Pay(orderid,mList.get(position).getIsresale());
                            }
                        }
                    });
                }
            });
        }else{
            showEmpty(getResString(R.string.order_all_empty), getResString(R.string.order_to_pre_new), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).gotoHomeFragment(0);
                }
            });
        }

    }

    //当订单状态发生改变后，发送此通知
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        // EventBus by default also delivers a posted event to subscribers of its supertypes, so
        // AllOrderListNewBean posts, which extend ResponseModel, can reach this method too; their
        // retcode only has an effect if it matches a case below. Unlisted retcodes are ignored.
        switch (responseModel.getRetcode()) {
            case 1101://取消转让
                // Reloads the whole list through the swipe layout instead of patching one row.
                getSwipeLayout().autoRefresh();
                break;
            case 1102://取消订单
                // Patches the cached row in place: status "6" makes getView read statusList index
                // 5 when the list has at least six entries and use the colour shared by "5" and
                // "6". With no tapped row the patch is skipped but the adapter still redraws.
                if(mCurrPos>-1) {
                    mList.get(mCurrPos).setStatus("6");
                }
                mAllOrderListAdapter.notifyDataSetChanged();
                break;
            case 1103://退订套餐
                if(mCurrPos>-1) {
                    // Also setting canrevoke to "0" hides the back-order text and button on the
                    // next bind.
                    mList.get(mCurrPos).setStatus("6");
                    mList.get(mCurrPos).setCanrevoke("0");
                }
                mAllOrderListAdapter.notifyDataSetChanged();
                break;
            case 1104://订单投诉成功
                if(mCurrPos>-1) {
                    // isappeal "1" makes getView disable the complaint text and switch it to the
                    // appealed style and text.
                    mList.get(mCurrPos).setIsappeal("1");
                }
                mAllOrderListAdapter.notifyDataSetChanged();
                break;
            case 1105:
                if(mCurrPos>-1) {
                }
                mAllOrderListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Builds the settlement arguments: type "0" stores the id under "orderid", any other value,
     * such as "1", stores the same id under "resaleid". A null type throws on equals, so callers
     * pass the row's isresale value.
     */
    private void route2Pay(String orderid,String type) {
        Bundle bd = new Bundle();
        if (type.equals("0")) {
            bd.putString("orderid", orderid);
        } else {
            bd.putString("resaleid", orderid);
        }
        Router.route2settlement(bd);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must equal TRANSFER_ORDER_CODE, so TransferOrderActivity has to finish with
        // that result code for a reload; otherwise request code 0x3e9 reloads only if the user is
        // now logged in, and every other case falls through to the superclass.
        if (requestCode == TRANSFER_ORDER_CODE && resultCode == TRANSFER_ORDER_CODE) {
            getSwipeLayout().autoRefresh();
        } else if (requestCode == 0x3e9 && BaseApplication.checkUserLogin()) {
            //登录
            getSwipeLayout().autoRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Response shape for an order list: a needscore string plus one ListBean per order, with
     * retcode and errmsg coming from ResponseModel. It matches AllOrderListNewBean field for field
     * except that each order's order_list holds OrderTcListBean, and both classes declare the same
     * serialVersionUID.
     */
    public static class AllOrderListBean extends ResponseModel implements Serializable {

        private static final long serialVersionUID = -8651082575116248811L;

        private String needscore;

        private List<ListBean> list;

        public String getNeedscore() {
            return needscore;
        }

        public void setNeedscore(String needscore) {
            this.needscore = needscore;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One order. Every field is a string, including price, status and the yes/no flags, which
         * code in this class compares against literals such as "0" and "1".
         */
        public static class ListBean implements Serializable {

            private static final long serialVersionUID = 7226567386064641682L;
            private String orderid;
            private String orderdate;
            private String status;
            private String remark;
            private String canresale;
            private String beshare;
            private String isrevoke;
            private String termname;
            private String price;
            private String canrevoke;
            private String isresale;
            private String isappeal;
            private String isshare;
            private String isseckill;
            private String ordertime;
            private String balance;
            private String pkgpay;
            private String qrcode;
            private String cnt;
            private String cells;
            private String reopen;
            private String scored;

            public String getCells() {
                return cells;
            }

            public void setCells(String cells) {
                this.cells = cells;
            }

            public String getReopen() {
                return reopen;
            }

            public void setReopen(String reopen) {
                this.reopen = reopen;
            }

            public String getScored() {
                return scored;
            }

            public void setScored(String scored) {
                this.scored = scored;
            }

            public String getCnt() {
                return cnt;
            }

            public void setCnt(String cnt) {
                this.cnt = cnt;
            }



            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCanresale() {
                return canresale;
            }

            public void setCanresale(String canresale) {
                this.canresale = canresale;
            }

            public String getBeshare() {
                return beshare;
            }

            public void setBeshare(String beshare) {
                this.beshare = beshare;
            }

            public String getOrdertime() {
                return ordertime;
            }

            public void setOrdertime(String ordertime) {
                this.ordertime = ordertime;
            }

            public String getIsrevoke() {
                return isrevoke;
            }

            public void setIsrevoke(String isrevoke) {
                this.isrevoke = isrevoke;
            }

            public String getTermname() {
                return termname;
            }

            public void setTermname(String termname) {
                this.termname = termname;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getCanrevoke() {
                return canrevoke;
            }

            public void setCanrevoke(String canrevoke) {
                this.canrevoke = canrevoke;
            }

            public String getIsresale() {
                return isresale;
            }

            public void setIsresale(String isresale) {
                this.isresale = isresale;
            }

            public String getIsappeal() {
                return isappeal;
            }

            public void setIsappeal(String isappeal) {
                this.isappeal = isappeal;
            }

            public String getIsshare() {
                return isshare;
            }

            public void setIsshare(String isshare) {
                this.isshare = isshare;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getIsseckill() {
                return isseckill;
            }

            public void setIsseckill(String isseckill) {
                this.isseckill = isseckill;
            }

            public String getOrderdate() {
                return orderdate;
            }

            public void setOrderdate(String orderdate) {
                this.orderdate = orderdate;
            }

            public String getSubpay() {
                return subpay;
            }

            public void setSubpay(String subpay) {
                this.subpay = subpay;
            }

            private String subpay;

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public String getPkgpay() {
                return pkgpay;
            }

            public void setPkgpay(String pkgpay) {
                this.pkgpay = pkgpay;
            }

            public String getQrcode() {
                return qrcode;
            }

            public void setQrcode(String qrcode) {
                this.qrcode = qrcode;
            }

            /**
             * Per-date entries of the order, typed with the older OrderTcListBean.
             */
            private List<OrderTcListBean> order_list;

            public List<OrderTcListBean> getOrder_list() {
                return order_list;
            }

            public void setOrder_list(List<OrderTcListBean> order_list) {
                this.order_list = order_list;
            }

        }
    }

    /**
     * Type the all-orders request is parsed into, and the event posted on EventBus after a
     * successful fetch; onMessageEvent treats retcode 0 as success and uses getList() as the full
     * set of rows.
     */
    public static class AllOrderListNewBean extends ResponseModel implements Serializable {

        private static final long serialVersionUID = -8651082575116248811L;

        private String needscore;

        private List<ListBean> list;

        public String getNeedscore() {
            return needscore;
        }

        public void setNeedscore(String needscore) {
            this.needscore = needscore;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One row of the list. getView dereferences status, reopen, canrevoke, canresale,
         * isresale, isappeal, ordertime and order_list without null checks, so each must be
         * present, and ordertime needs at least 10 characters.
         */
        public static class ListBean implements Serializable {

            private static final long serialVersionUID = 7226567386064641682L;
            private String orderid;
            private String orderdate;
            private String status;
            private String remark;
            private String canresale;
            private String beshare;
            private String isrevoke;
            private String termname;
            private String price;
            private String canrevoke;
            private String isresale;
            private String isappeal;
            private String isshare;
            private String isseckill;
            private String ordertime;
            private String balance;
            private String pkgpay;
            private String qrcode;
            private String cnt;
            private String cells;
            private String reopen;
            private String scored;

            public String getCells() {
                return cells;
            }

            public void setCells(String cells) {
                this.cells = cells;
            }

            public String getReopen() {
                return reopen;
            }

            public void setReopen(String reopen) {
                this.reopen = reopen;
            }

            public String getScored() {
                return scored;
            }

            public void setScored(String scored) {
                this.scored = scored;
            }

            public String getCnt() {
                return cnt;
            }

            public void setCnt(String cnt) {
                this.cnt = cnt;
            }



            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCanresale() {
                return canresale;
            }

            public void setCanresale(String canresale) {
                this.canresale = canresale;
            }

            public String getBeshare() {
                return beshare;
            }

            public void setBeshare(String beshare) {
                this.beshare = beshare;
            }

            public String getOrdertime() {
                return ordertime;
            }

            public void setOrdertime(String ordertime) {
                this.ordertime = ordertime;
            }

            public String getIsrevoke() {
                return isrevoke;
            }

            public void setIsrevoke(String isrevoke) {
                this.isrevoke = isrevoke;
            }

            public String getTermname() {
                return termname;
            }

            public void setTermname(String termname) {
                this.termname = termname;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getCanrevoke() {
                return canrevoke;
            }

            public void setCanrevoke(String canrevoke) {
                this.canrevoke = canrevoke;
            }

            public String getIsresale() {
                return isresale;
            }

            public void setIsresale(String isresale) {
                this.isresale = isresale;
            }

            public String getIsappeal() {
                return isappeal;
            }

            public void setIsappeal(String isappeal) {
                this.isappeal = isappeal;
            }

            public String getIsshare() {
                return isshare;
            }

            public void setIsshare(String isshare) {
                this.isshare = isshare;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getIsseckill() {
                return isseckill;
            }

            public void setIsseckill(String isseckill) {
                this.isseckill = isseckill;
            }

            public String getOrderdate() {
                return orderdate;
            }

            public void setOrderdate(String orderdate) {
                this.orderdate = orderdate;
            }

            public String getSubpay() {
                return subpay;
            }

            public void setSubpay(String subpay) {
                this.subpay = subpay;
            }

            private String subpay;

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public String getPkgpay() {
                return pkgpay;
            }

            public void setPkgpay(String pkgpay) {
                this.pkgpay = pkgpay;
            }

            public String getQrcode() {
                return qrcode;
            }

            public void setQrcode(String qrcode) {
                this.qrcode = qrcode;
            }

            /**
             * Per-date groups shown in the row's nested RecyclerView through datelistAdapter.
             */
            private List<OrderTcListNewBean> order_list;

            public List<OrderTcListNewBean> getOrder_list() {
                return order_list;
            }

            public void setOrder_list(List<OrderTcListNewBean> order_list) {
                this.order_list = order_list;
            }

        }
    }

    /**
     * Binds one order per row and is the click listener for the row's action views. Data travels
     * in view tags: the key-less tag holds the order id, key R.string.order_all_empty the row
     * position, and keys R.layout.activity_alarm or R.color.color_black the isresale flag; onClick
     * reads them back. Resource ids serve only as unique tag keys, which View.setTag(int, Object)
     * requires.
     */
    class AllOrderListAdapter extends BaseListAdapter<AllOrderListNewBean.ListBean> implements View.OnClickListener {
        /**
         * Both lookups run once when the adapter is constructed, which happens inside the
         * MealtypeProxy callback.
         */
        Map<String, MealtypeItemModel> mHashMap=BaseApplication.getMealtypeMap();
        /**
         * Status titles indexed by status minus one; getView uses them for the status label.
         */
        List<OrderStatus.StatusBean> statusList = OrderStatus.getOrderStatus();
        int mPosition;

        AllOrderListAdapter(Context context, List list) {
            super(context, list);
        }

        /**
         * Recycled rows keep the visibility and text the previous order left, so each branch below
         * either shows or hides the action views it handles. A null convertView is inflated and
         * its views cached in a ViewHolder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final AllOrderListNewBean.ListBean item = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_order_all, parent, false);

                holder = new ViewHolder();
                holder.transferOrderBtn = (Button) convertView.findViewById(R.id.transfer_order_btn);
                holder.transferOrderText = (TextView) convertView.findViewById(R.id.trs_order_text);
                holder.status = (TextView) convertView.findViewById(R.id.pay_status);
                holder.orderid = (TextView) convertView.findViewById(R.id.order_id);
                holder.orderTerm = (TextView) convertView.findViewById(R.id.order_term);
                holder.mealtype = (TextView) convertView.findViewById(R.id.order_all_mealtype);
                holder.payorderdate = (TextView) convertView.findViewById(R.id.order_all_paydate);
                holder.ordernum = (TextView) convertView.findViewById(R.id.order_all_ordernum);
                holder.term = (TextView) convertView.findViewById(R.id.order_all_term);
                holder.orderlist = (RecyclerView) convertView.findViewById(R.id.order_all_list_info);
                holder.tcContainer = (LinearLayout) convertView.findViewById(R.id.tc_container);
                holder.continuePaybtn = (Button) convertView.findViewById(R.id.continue_pay_btn);
                holder.backOrderbtn = (Button) convertView.findViewById(R.id.back_order_btn);
                holder.cancelOrderbtn = (Button) convertView.findViewById(R.id.cancel_order_btn);
                holder.transferOrderBtn = (Button) convertView.findViewById(R.id.transfer_order_btn);
                holder.cancelTransferBtn = (Button) convertView.findViewById(R.id.cancel_transfer_btn);
                holder.complaintBtn = (Button) convertView.findViewById(R.id.complaint_btn);
                holder.reopen = (Button) convertView.findViewById(R.id.reopen_order_btn);
                holder.continuePayText = (TextView) convertView.findViewById(R.id.pay_order_text);
                holder.backOrderText = (TextView) convertView.findViewById(R.id.back_order_text);
                holder.cancelOrderText = (TextView) convertView.findViewById(R.id.cancel_order_text);
                holder.transferOrderText = (TextView) convertView.findViewById(R.id.trs_order_text);
                holder.cancelTransferText = (TextView) convertView.findViewById(R.id.ccl_trs_order_text);
                holder.complaintText = (TextView) convertView.findViewById(R.id.complaint_order_text);
                // The complaint background is captured only at inflation, so it is the layout's
                // original drawable; getView restores it after an appealed order replaced it.
                holder.complaintBg = holder.complaintText.getBackground();
                holder.reopenText = (TextView) convertView.findViewById(R.id.reopen_order_text);
                holder.evaBtn = (Button) convertView.findViewById(R.id.eva_order_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every view is looked up again even for recycled rows, so the holder fields always
            // point at this row's views; only complaintBg is reused from the cached holder.
            holder.status = (TextView) convertView.findViewById(R.id.pay_status);
            holder.orderid = (TextView) convertView.findViewById(R.id.order_id);
            holder.orderTerm = (TextView) convertView.findViewById(R.id.order_term);
            holder.mealtype = (TextView) convertView.findViewById(R.id.order_all_mealtype);
            holder.payorderdate = (TextView) convertView.findViewById(R.id.order_all_paydate);
            holder.ordernum = (TextView) convertView.findViewById(R.id.order_all_ordernum);
            holder.term = (TextView) convertView.findViewById(R.id.order_all_term);
            holder.orderlist = (RecyclerView) convertView.findViewById(R.id.order_all_list_info);
            holder.continuePayText = (TextView) convertView.findViewById(R.id.pay_order_text);
            holder.backOrderText = (TextView) convertView.findViewById(R.id.back_order_text);
            holder.cancelOrderText = (TextView) convertView.findViewById(R.id.cancel_order_text);
            holder.transferOrderText = (TextView) convertView.findViewById(R.id.trs_order_text);
            holder.cancelTransferText = (TextView) convertView.findViewById(R.id.ccl_trs_order_text);
            holder.complaintText = (TextView) convertView.findViewById(R.id.complaint_order_text);
            holder.reopenText = (TextView) convertView.findViewById(R.id.reopen_order_text);
            holder.continuePaybtn = (Button) convertView.findViewById(R.id.continue_pay_btn);
            holder.backOrderbtn = (Button) convertView.findViewById(R.id.back_order_btn);
            holder.cancelOrderbtn = (Button) convertView.findViewById(R.id.cancel_order_btn);
            holder.transferOrderBtn = (Button) convertView.findViewById(R.id.transfer_order_btn);
            holder.cancelTransferBtn = (Button) convertView.findViewById(R.id.cancel_transfer_btn);
            holder.complaintBtn = (Button) convertView.findViewById(R.id.complaint_btn);
            holder.evaBtn = (Button) convertView.findViewById(R.id.eva_order_btn);
            holder.reopen = (Button) convertView.findViewById(R.id.reopen_order_btn);
            // The position under this key lets onClick set mCurrPos, which the ResponseModel
            // handler then uses to patch the right row. The pay and transfer texts get no position
            // tag, so tapping them leaves mCurrPos unchanged.
            holder.backOrderbtn.setTag(R.string.order_all_empty, position);
            holder.cancelOrderbtn.setTag(R.string.order_all_empty, position);
            holder.cancelTransferBtn.setTag(R.string.order_all_empty, position);
            holder.complaintBtn.setTag(R.string.order_all_empty, position);
            holder.reopen.setTag(R.string.order_all_empty, position);
            holder.backOrderText.setTag(R.string.order_all_empty, position);
            holder.cancelOrderText.setTag(R.string.order_all_empty, position);
            holder.cancelTransferText.setTag(R.string.order_all_empty, position);
            holder.complaintText.setTag(R.string.order_all_empty, position);
            holder.reopenText.setTag(R.string.order_all_empty, position);
            // The key-less tag is the order id that onClick reads; setItemText sets it again on
            // the texts it makes visible.
            holder.complaintText.setTag(item.getOrderid());
            holder.reopenText.setTag(item.getOrderid());
            // isresale under this key tells onClick whether a confirmed cancel goes to the resale
            // cancel request or the plain one.
            holder.cancelOrderText.setTag(R.layout.activity_alarm, item.getIsresale());
            // The reopen text opens OrderReopenDialog and the reopen button opens OrderOpenDialog;
            // both get the order id and the row's cells value as "num".
            holder.reopenText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommomUtil.showDialog(getmContext(), createNewDialog(new OrderReopenDialog(), item.getOrderid(), item.getCells()), "reopen_order", null);
                }
            });
            holder.complaintBtn.setTag(item.getOrderid());
            holder.reopen.setTag(item.getOrderid());
            holder.cancelOrderbtn.setTag(R.layout.activity_alarm, item.getIsresale());
            // These listeners capture the item directly and are replaced on every bind, so a
            // reused row always acts on its current order.
            holder.reopen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommomUtil.showDialog(getmContext(), createNewDialog(new OrderOpenDialog(), item.getOrderid(), item.getCells()), "order_open", null);

                }
            });
            // Status "1" shows the pay and cancel texts; any other status hides both texts and
            // their buttons. For pay, isresale is also stored under R.color.color_black, which
            // onClick hands to route2Pay as the id type.
            if(item.getStatus().equals("1")) {

                holder.continuePaybtn.setTag(R.color.color_black, item.getIsresale());
                setItemText(item, holder.continuePayText);
                setItemText(item, holder.cancelOrderText);
                holder.continuePayText.setTag(R.color.color_black, item.getIsresale());
            }else{
                holder.continuePaybtn.setVisibility(View.GONE);
                holder.cancelOrderbtn.setVisibility(View.GONE);
                holder.continuePayText.setVisibility(View.GONE);
                holder.cancelOrderText.setVisibility(View.GONE);
            }
            // Reopen text is shown only when reopen is "1"; the else branch hides both the text
            // and the button, while the if branch leaves the button as it is.
            if (item.getReopen().equals("1")) {
                holder.reopenText.setVisibility(View.VISIBLE);
            } else {
                holder.reopen.setVisibility(View.GONE);
                holder.reopenText.setVisibility(View.GONE);
            }
            // canrevoke "1" exposes the back-order text, which opens CancelOrderDialogFragment
            // from onClick; otherwise the text and its button are hidden.
            if (item.getCanrevoke().equals("1")) {
                setItemText(item, holder.backOrderText);
            } else {
                holder.backOrderbtn.setVisibility(View.GONE);
                holder.backOrderText.setVisibility(View.GONE);
            }
            // Transfer is offered only when canresale is "1"; the text then starts
            // TransferOrderActivity from onClick.
            if (item.getCanresale().equals("1")) {
                holder.transferOrderText.setVisibility(View.VISIBLE);
                setItemText(item, holder.transferOrderText);
            } else {
                holder.transferOrderBtn.setVisibility(View.GONE);
                holder.transferOrderText.setVisibility(View.GONE);
            }
            // Cancel-transfer appears only when all three hold: isresale "1", canresale "0" and
            // status "0". Example: isresale "1" with canresale "1" hides it, and the transfer text
            // is shown instead.
            if (item.getIsresale().equals("1") && item.getCanresale().equals("0") && item.getStatus().equals("0")) {
                setItemText(item, holder.cancelTransferText);
            } else {
                holder.cancelTransferBtn.setVisibility(View.GONE);
                holder.cancelTransferText.setVisibility(View.GONE);
            }
            try {
                // The label uses statusList entry status minus one when 1 <= status <=
                // statusList.size(). Example: status "5" with at least five entries reads index 4
                // and takes the colour shared with "6". Status "0", a negative or a too large
                // value shows the fixed text "转让中" instead. A non-numeric status throws
                // NumberFormatException, which is logged and leaves the label as the recycled row
                // had it.
                if (statusList.size() >= Integer.parseInt(item.getStatus())&&Integer.parseInt(item.getStatus()) >0) {
                    holder.status.setText(statusList.get(Integer.parseInt(item.getStatus()) - 1).title);
                    if ((item.getStatus().equals("1") || item.getStatus().equals("2")) || item.getStatus().equals("0")) {
                        holder.status.setTextColor(Color.parseColor("#18A85F"));
                    }else if(item.getStatus().equals("4") || item.getStatus().equals("8")){
                        holder.status.setTextColor(getmContext().getResources().getColor(R.color.color_black_text));
                    } else if (item.getStatus().equals("5") || item.getStatus().equals("6")) {
                        holder.status.setTextColor(Color.parseColor("#FD3C1D"));
                    } else {
                        holder.status.setTextColor(getmContext().getResources().getColor(R.color.color_black_text));
                    }
                } else{

                    holder.status.setTextColor(Color.parseColor("#18A85F"));
                    holder.status.setText("转让中");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            holder.orderid.setText(item.getOrderid());
            holder.orderTerm.setText(item.getTermname());
            holder.ordernum.setText(item.getOrderid());
            holder.term.setText(item.getTermname());
            // Shows the first 10 characters of ordertime; a shorter string throws
            // StringIndexOutOfBoundsException, which nothing here catches.
            holder.payorderdate.setText(item.getOrdertime().substring(0,10));
            // A new date adapter and layout manager are set on every bind, so the nested list
            // always shows this row's order_list.
            mDatelistAdapter = new datelistAdapter(getmContext(), item.getOrder_list());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getmContext());
            holder.orderlist.setLayoutManager(layoutManager);
            holder.orderlist.setAdapter(mDatelistAdapter);
            // Appealed orders get a non-clickable label in the appealed style and text; otherwise
            // the label is re-armed with this adapter as listener and its inflation-time
            // background, undoing what an appealed order bound earlier set.
            if (item.getIsappeal().equals("1")) {
                holder.complaintText.setClickable(false);
                holder.complaintText.setText("已申诉");
                holder.complaintText.setTextColor(Color.parseColor("#999999"));
                holder.complaintText.setBackgroundResource(R.drawable.bac_order_all_complainted_shape);
            } else {
                holder.complaintText.setOnClickListener(this);
                holder.complaintText.setClickable(true);
                holder.complaintText.setText("申诉");
                holder.complaintText.setTextColor(Color.parseColor("#000000"));
                holder.complaintText.setBackgroundDrawable(holder.complaintBg);
            }
            return convertView;
        }

        private void cancelOrder(final String orderid) {
            // Cancels an ordinary unpaid order. On retcode 0 the same response object is
            // relabelled 1102 and posted, so the fragment's ResponseModel subscriber sets the row
            // at mCurrPos to status "6"; any other retcode only shows the server's errmsg. onFail
            // does nothing here.
            ServiceRequest.doRequest(ApiManager.noPayCancelOrder(orderid), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    if (responseModel.getRetcode() == 0) {
                        ToastUtil.show("已为您取消订单");
                        responseModel.setRetcode(1102);
                        EventBus.getDefault().post(responseModel);
                    } else {
                        ToastUtil.show(responseModel.getErrmsg());
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }

        private void cancelResaleOrder(final String resaleid) {
            // Same flow as cancelOrder against the resale cancel endpoint, ending in the same 1102
            // event, so the row is patched the same way.
            ServiceRequest.doRequest(ApiManager.cancelResaleOrder(resaleid), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    if (responseModel.getRetcode() == 0) {
                        ToastUtil.show("已为您取消订单");
                        responseModel.setRetcode(1102);
                        EventBus.getDefault().post(responseModel);
                    } else {
                        ToastUtil.show(responseModel.getErrmsg());
                    }

                }

                @Override
                public void onFail() {

                }
            });
        }

        private void cancelTransfer(String resaleid) {
            // Success is relabelled 1101, which makes the fragment reload the whole list rather
            // than patch one row; failures show the server's errmsg.
            ServiceRequest.doRequest(ApiManager.cancelTransfer(resaleid), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    if (responseModel.getRetcode() == 0) {
                        ToastUtil.show(R.string.toast_cancel_transfer);
                        responseModel.setRetcode(1101);
                        EventBus.getDefault().post(responseModel);
                    } else {
                        ToastUtil.show(responseModel.getErrmsg());
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }

        /**
         * Shared handler for the action texts. It reads the key-less tag as the order id and the
         * R.layout.activity_alarm tag as isresale, records mCurrPos only when a position tag
         * exists, then dispatches on the view id. Views lacking a keyed tag give null for that
         * read.
         */
        @Override
        public void onClick(View v) {
            String orderid = (String) v.getTag();
            String isResale = (String) v.getTag(R.layout.activity_alarm);
            if (v.getTag(R.string.order_all_empty) != null) {
                mCurrPos = ((int) v.getTag(R.string.order_all_empty));
            }
            switch (v.getId()) {
                case R.id.pay_order_text://继续付款
                    // For the pay text this tag holds isresale, so route2Pay picks between the
                    // "orderid" and "resaleid" argument.
                    String id = (String) v.getTag(R.color.color_black);
                    route2Pay((String)orderid,id);
                    break;
                case R.id.back_order_text:
                    // The dialog receives only the order id; a 1103 event, when posted, sets the
                    // row at mCurrPos to status "6" and canrevoke "0".
                    CommomUtil.showDialog(getmContext(), createDialog(new CancelOrderDialogFragment(), orderid), "cancel_order", null);

                    break;
                case R.id.cancel_order_text://取消订单
                    // The order is cancelled only after confirmation. isResale comes from the
                    // R.layout.activity_alarm tag set in getView: "1" goes to cancelResaleOrder,
                    // anything else to cancelOrder, and a null value would throw on equals.
                    CommomUtil.showCommonDialog(getActivity(), R.string.dialog_msg_cancel_order, new CommonDialogFragmet.OnClickListener() {
                        @Override
                        public void onCancelClick(DialogFragment dialogFragment) {
                        }
                        @Override
                        public void onConfirmClick(DialogFragment dialogFragment) {
                            if (isResale.equals("1")) {
                                cancelResaleOrder(orderid);
                            } else {
                                cancelOrder(orderid);
                            }
                        }
                    },"cancel_order");
                    break;
                case R.id.trs_order_text://转让订单
                    Intent it = new Intent(getActivity(), TransferOrderActivity.class);
                    it.putExtra("orderid", orderid);
                    // Started through the fragment's own startActivityForResult, so the result
                    // arrives in AllOrderFragment.onActivityResult with this request code.
                    startActivityForResult(it, TRANSFER_ORDER_CODE);
                    break;
                case R.id.ccl_trs_order_text:
                    CommomUtil.showCommonDialog(getActivity(), R.string.dialog_msg_cancel_transfer, new CommonDialogFragmet.OnClickListener() {
                        @Override
                        public void onCancelClick(DialogFragment dialogFragment) {
                        }

                        @Override
                        public void onConfirmClick(DialogFragment dialogFragment) {
                            // orderid is the key-less tag setItemText put on the cancel-transfer
                            // text, and it is passed as the resale id.
                            cancelTransfer(orderid);
                        }
                    },"cancel_order");
                    break;
                case R.id.complaint_order_text://订单投诉
                    /**
                     * 友盟统计代码
                     */
                   MobclickAgent.onEvent(getmContext(),"o5");
                    // The dialog gets the order id; a 1104 event, when posted, marks the row at
                    // mCurrPos as appealed.
                    CommomUtil.showDialog(getmContext(), createDialog(new OrderComplaintDialogFragment(), orderid), "complaint_order", null);
                    break;

            }
        }

        //为订单Item中的Btn设置数据
        private void setItemBtn(AllOrderListNewBean.ListBean item, Button btn) {
            // Button counterpart of setItemText: shows the button, tags it with the order id and
            // routes its clicks to onClick.
            btn.setVisibility(View.VISIBLE);
            btn.setTag(item.getOrderid());
            btn.setOnClickListener(this);
        }

        /**
         * Only the key-less tag is overwritten, so position and isresale tags set earlier in
         * getView survive.
         */
        private void setItemText(AllOrderListNewBean.ListBean item, TextView textView) {
            textView.setVisibility(View.VISIBLE);
            textView.setTag(item.getOrderid());
            textView.setOnClickListener(this);
        }


        /**
         * Stores the order id under "orderid" in a fresh argument Bundle and returns the same
         * dialog instance, ready to pass to CommomUtil.showDialog.
         */
        private <T extends DialogFragment> T createDialog(T t, String orderid) {
            Bundle bd = new Bundle();
            bd.putString("orderid", orderid);
            t.setArguments(bd);
            return t;
        }

        /**
         * Like createDialog but also stores "num"; getView passes the order's cells value there.
         */
        private <T extends DialogFragment> T createNewDialog(T t, String orderid, String num) {
            Bundle bd = new Bundle();
            bd.putString("orderid", orderid);
            bd.putString("num", num);
            t.setArguments(bd);
            return t;
        }

        /**
         * Sets one row's status in place and redraws all rows; position indexes the adapter's
         * list.
         */
        private void updateData(int position, String status) {
            getItem(position).setStatus(status);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView status, orderTerm, orderid, term, ordernum, payorderdate, mealtype, evaText;
            RecyclerView orderlist;
            LinearLayout tcContainer;
            Button continuePaybtn, backOrderbtn, cancelOrderbtn, transferOrderBtn, cancelTransferBtn, complaintBtn, evaBtn, reopen;
            TextView continuePayText, backOrderText, cancelOrderText, transferOrderText, cancelTransferText, complaintText, reopenText;
            Drawable complaintBg;
        }
    }

    /**
     * Second level of an order row: one item per OrderTcListNewBean, showing its orderdate and a
     * nested cflistAdapter over its cf_list. getItemCount reads the list's size, so the list
     * passed in must be non-null.
     */
    public class datelistAdapter extends RecyclerView.Adapter<datelistAdapter.MyViewHolder> {

        private Context mContext;
        private LayoutInflater inflater;


        private List<OrderTcListNewBean> mDatas;

        public datelistAdapter(Context context, List<OrderTcListNewBean> datas) {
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
            View view = inflater.inflate(R.layout.item_order_all_time, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            holder.date.setText(mDatas.get(position).getOrderdate());

            // cf_list goes through a raw List cast, so its element type is unchecked at compile
            // time; cflistAdapter reads its elements as CfListModel.
            mCflistAdapter = new cflistAdapter(getContext(), (List) mDatas.get(position).getCf_list());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            holder.orderlist.setLayoutManager(layoutManager);
            holder.orderlist.setAdapter(mCflistAdapter);
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            View v;
            TextView date;
            RecyclerView orderlist;


            public MyViewHolder(View view) {
                super(view);

                date = (TextView) view.findViewById(R.id.order_all_time);
                orderlist = (RecyclerView) view.findViewById(R.id.order_all_time_recycle);

                v = view;
            }
        }
    }

    /**
     * Third level: each CfListModel shows its cfname and logo and nests a detailAdapter over its
     * detail_list, which must be non-null for getItemCount.
     */
    public class cflistAdapter extends RecyclerView.Adapter<cflistAdapter.MyViewHolder> {

        private Context mContext;
        private LayoutInflater inflater;


        private List<CfListModel> mDatas;

        public cflistAdapter(Context context, List<CfListModel> datas) {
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
            View view = inflater.inflate(R.layout.item_order_cf, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            holder.cfname.setText(mDatas.get(position).getCfname());

            mDetailAdapter = new detailAdapter(getContext(), mDatas.get(position).getDetail_list());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            holder.orderlist.setLayoutManager(layoutManager);
            holder.orderlist.setAdapter(mDetailAdapter);
            // The logo is loaded again on every bind, so a recycled holder always gets this
            // group's image.
            GlideUtil.loadiconandcircle(getContext(), mDatas.get(position).getLogo(), holder.tclogo, null);


        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            View v;
            TextView cfname;
            RecyclerView orderlist;
            ImageView tclogo;


            public MyViewHolder(View view) {
                super(view);

                cfname = (TextView) view.findViewById(R.id.order_all_cfname);
                orderlist = (RecyclerView) view.findViewById(R.id.order_detail_contain);
                tclogo = (ImageView) view.findViewById(R.id.order_icon_logo);

                v = view;
            }
        }
    }

    /**
     * Innermost level: one OrderTcDetailModel per row with count, name, price, meal type name and
     * picture. The meal-type map is read once, when the adapter is created.
     */
    public class detailAdapter extends RecyclerView.Adapter<detailAdapter.MyViewHolder> {

        private Context mContext;
        private LayoutInflater inflater;


        private List<OrderTcDetailModel> mDatas;
        Map<String, MealtypeItemModel> mHashMap=BaseApplication.getMealtypeMap();


        public detailAdapter(Context context, List<OrderTcDetailModel> datas) {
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
            View view = inflater.inflate(R.layout.item_order_all_detail_new, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // cnt is prefixed with "x", so "2" shows "x2"; price below gets "￥" the same way, so
            // "12.5" shows "￥12.5".
            holder.tccnt.setText("x" + mDatas.get(position).getCnt());
            // An empty or null tcname clears the view's text.
            if(!TextUtils.isEmpty(mDatas.get(position).getTcname())) {
                holder.tcname.setText(mDatas.get(position).getTcname());
            }else {
                holder.tcname.setText("");
            }
            holder.tcprice.setText("￥"+mDatas.get(position).getPrice());

            // Every item's mealtype needs an entry in the map; a missing key yields null and
            // getMealname then throws NullPointerException.
            holder.mealtype.setText(mHashMap.get(mDatas.get(position).getMealtype()).getMealname());
            // The picture load runs on every bind, replacing whatever a recycled holder showed.
            GlideUtil.load(getContext(), mDatas.get(position).getPicture(), holder.tclogo, null);


        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            View v;
            TextView tcname,tccnt,tcprice,mealtype;
            ImageView tclogo;


            public MyViewHolder(View view) {
                super(view);

                tcname = (TextView) view.findViewById(R.id.order_all_food_name);
                tcprice = (TextView) view.findViewById(R.id.order_all_food_price);
               tccnt = (TextView) view.findViewById(R.id.order_all_food_num);
               mealtype = (TextView) view.findViewById(R.id.order_all_food_mealtype);
                tclogo = (ImageView) view.findViewById(R.id.order_all_tc_pic);

                v = view;
            }
        }
    }
}
