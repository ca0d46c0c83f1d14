/*
 * Shows the signed-in user's orders that are waiting for evaluation, as a list of orders with
 * nested RecyclerViews of cf entries and their dish details. lazyRequestData fetches the orders
 * through ServiceRequest and posts the result to EventBus. onMessageEvent then handles that result
 * on the main thread and waits for MealtypeProxy to finish before building the list adapter. If
 * the user is not logged in, an empty state with a login button appears, and a successful login
 * started with request code 1001 triggers a refresh. The static flag lets other code ask for one
 * refresh at the next onResume.
 */
package com.dorvinor.dishanv3.fragment.orderChildrenFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.fragment.BaseLazyFragment;
import com.dorvinor.dishanv3.fragment.BaseRefreshFragment;
import com.dorvinor.dishanv3.model.CfListModel;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.OrderTcDetailModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.proxy.MealtypeProxy;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.NetError;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitEvaOrderFragment extends BaseLazyFragment implements BaseRefreshFragment.onRefreshListener{

    private ListView mListContainer;
    private List<WaitEvaOrderListBean.OrderListBean> mList = new ArrayList<>();
    private TextView mTitle;
    private LinearLayout mDefault;
    private TextView mDefaultBtn;
    private detailAdapter mDetailAdapter;
    private cflistAdapter mCflistAdapter;
    private TextView mTop;
    /**
     * Static, so it is shared by every instance and can be set from anywhere. onResume consumes it
     * and triggers at most one auto-refresh per setting.
     */
    public static boolean flag = false;

    @Override
    public void onResume() {
        super.onResume();
        if(flag){
            // Cleared before refreshing so that later resumes do not refresh again until the flag
            // is set anew.
            flag = false;
            getSwipeLayout().autoRefresh();
        }
    }

    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_order_wait_eva);
    }

    @Override
    protected void initView() {
        mListContainer = (ListView)findViewById(R.id.list_container);
        mTop = (TextView) findViewById(R.id.order_eva_top);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyRequestData() {
        if(BaseApplication.checkUserLogin()){
            ServiceRequest.doRequest(ApiManager.getWaitEvaOrder(), WaitEvaOrderListBean.class, new ServiceRequest.RequestCallback<WaitEvaOrderListBean>() {
                @Override
                public void onSuccess(WaitEvaOrderListBean waitEvaOrderListBean) {
                    EventBus.getDefault().post(waitEvaOrderListBean);
                }

                @Override
                public void onFail() {

                }
            });
        }else{
            showEmpty(getResString(R.string.empty_login_order), getResString(R.string.btn_login_new),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1001 must match the check in onActivityResult, which refreshes
                    // the list after login.
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class),1001);
                }
            });
            // No request is made on this branch, so the refresh state is ended here.
            refreshFinish();
        }
    }

    /**
     * Any NetError posted on the bus, not only one from this fragment's request, ends the refresh
     * and shows the error view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeterror(NetError netError){
        refreshFinish();
        showError(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final WaitEvaOrderListBean waitEvaOrderListBean){

        refreshFinish();
        if(waitEvaOrderListBean.getRetcode() == 0){
            showContent();
            // The adapters read meal names from BaseApplication.getMealtypeMap(), so the list is
            // built only after the proxy reports that loading has finished.
            new MealtypeProxy(new MealtypeProxy.onGetMealtypeListListener() {
                @Override
                public void onGetMealtypeListFinish() {
                    // mList is cleared and refilled so it mirrors the latest response. The
                    // adapter, however, receives the bean's own order list rather than mList.
                    mList.clear();
                    mTop.setVisibility(View.VISIBLE);
                    mList.addAll(waitEvaOrderListBean.getOrder_list());
                    mListContainer.setAdapter(new WaitEvaOrderListAdapter(getActivity(),waitEvaOrderListBean.getOrder_list()));
                };
            });
        }else {
            showEmpty(getResString(R.string.order_wait_eva_empty), getResString(R.string.order_to_pre_new), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).gotoHomeFragment(0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefreshData() {
        lazyRequestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1001 && BaseApplication.checkUserLogin()){
            getSwipeLayout().autoRefresh();
        }else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * One row per order. mHashMap is read once, when the adapter is created, and every order's
     * meal type must be a key in it, since the name lookup is chained directly.
     */
    class WaitEvaOrderListAdapter extends BaseListAdapter<WaitEvaOrderListBean.OrderListBean> {
        Map<String, MealtypeItemModel> mHashMap = BaseApplication.getMealtypeMap();
        WaitEvaOrderListAdapter(Context context, List<WaitEvaOrderListBean.OrderListBean> list) {
            super(context, list);
        }

        class ViewHolder{
            LinearLayout tcContainer;
            TextView tcOrderdate;
            TextView tcMealtype;
            TextView orderEvaBtn;
            TextView ordertime;
            TextView paystatus;
            RecyclerView evalist;
            TextView orderEvaText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final WaitEvaOrderListBean.OrderListBean item = getItem(position);
            ViewHolder viewHolder;
            // A row is inflated and its views are looked up only when no recycled view is given.
            // The holder is kept in the view's tag and reused on later binds.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_order_eva,parent,false);
                viewHolder.tcContainer = (LinearLayout)convertView.findViewById(R.id.order_name);
                viewHolder.tcOrderdate = (TextView) convertView.findViewById(R.id.order_time);
                viewHolder.tcMealtype = (TextView) convertView.findViewById(R.id.order_mealtype);
                viewHolder.orderEvaBtn = (TextView) convertView.findViewById(R.id.order_eva_btn);
                viewHolder.paystatus = (TextView) convertView.findViewById(R.id.eva_pay_status);
                viewHolder.ordertime = (TextView) convertView.findViewById(R.id.order_eva_paydate);
                viewHolder.evalist = (RecyclerView) convertView.findViewById(R.id.order_eva_list_info);
                viewHolder.orderEvaText = (TextView) convertView.findViewById(R.id.order_eva_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both the pay-date view and the order-date view show the order date.
            viewHolder.ordertime.setText(item.getOrderdate());
            viewHolder.tcOrderdate.setText(item.getOrderdate());
            viewHolder.tcMealtype.setText(mHashMap.get(item.getMealtype()).getMealname());

            // A new cf adapter and layout manager are made on every bind. The mCflistAdapter field
            // therefore holds only the adapter of the row bound last.
            mCflistAdapter = new cflistAdapter(getmContext(), item.getCf_list(),item.getMealtype());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getmContext());
            viewHolder.evalist.setLayoutManager(layoutManager);
            viewHolder.evalist.setAdapter(mCflistAdapter);

            // Opens the evaluation screen with the order id, date and meal type, and also records
            // the analytics event "o4".
            viewHolder.orderEvaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getContext(),"o4");
                    Bundle params = new Bundle();
                    params.putString("orderid",item.getOrderid());
                    params.putString("orderdate",item.getOrderdate());
                    params.putString("mealtype",item.getMealtype());
                    Router.route2eva(params);
                }
            });

            // Opens the same evaluation screen with the same three parameters as the text click,
            // but without the analytics event.
            viewHolder.orderEvaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("orderid",item.getOrderid());
                    params.putString("orderdate",item.getOrderdate());
                    params.putString("mealtype",item.getMealtype());
                    Router.route2eva(params);
                }
            });

            return convertView;
        }

        /**
         * Clears the container first so that a reused container does not keep earlier entries. It
         * then adds one 12sp black TextView per item name.
         */
        private void createInnerList(ViewGroup viewGroup, List<OrderTcDetailModel> list) {
            viewGroup.removeAllViews();
            for (OrderTcDetailModel item : list) {
                TextView tv = new TextView(getmContext());
                tv.setText(item.getTcname());
                tv.setTextColor(getmContext().getResources().getColor(R.color.color_black_text));
                tv.setTextSize(12);
                viewGroup.addView(tv);
            }
        }
    }

    /**
     * One row per cf entry: its name, a circular logo, and a nested list of detail items. The
     * order's meal type is passed on to the detail rows.
     */
    public class cflistAdapter extends RecyclerView.Adapter<cflistAdapter.MyViewHolder>{

        private Context mContext;
        private List<CfListModel> mDatas;
        private LayoutInflater inflater;
        private String mealtype;

        public cflistAdapter(Context context,List<CfListModel> datas,String mealtype){
            mContext=context;
            mDatas=datas;
            this.mealtype = mealtype;
            inflater=LayoutInflater.from(mContext);
        }


        @Override
        public int getItemCount() {
            // Assumes mDatas is non-null; an order without a cf list cannot be shown.
            return mDatas.size();
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=inflater.inflate(R.layout.item_order_cf,parent,false);
            MyViewHolder holder=new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Each bind creates a new detailAdapter for the nested list and stores it in
            // mDetailAdapter, replacing the previous one. It uses getContext() rather than the
            // mContext passed to the constructor.
            holder.cfname.setText(mDatas.get(position).getCfname());

            mDetailAdapter= new detailAdapter(getContext(),mDatas.get(position).getDetail_list(),mealtype);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
            holder.orderlist.setLayoutManager(layoutManager);
            holder.orderlist.setAdapter(mDetailAdapter);

            // The logo is loaded with circular cropping, unlike the plain picture in the detail
            // rows.
            GlideUtil.loadiconandcircle(getContext(),mDatas.get(position).getLogo(),holder.tclogo,null);

        }

        class MyViewHolder extends RecyclerView.ViewHolder{

            View v;
            TextView cfname;
            RecyclerView orderlist;
            ImageView tclogo;

            public MyViewHolder(View view) {
                super(view);
                cfname = (TextView)view.findViewById(R.id.order_all_cfname);
                orderlist = (RecyclerView)view.findViewById(R.id.order_detail_contain);
                tclogo = (ImageView) view.findViewById(R.id.order_icon_logo);
                v=view;
            }
        }
    }

    /**
     * One row per dish of a cf entry: count, name, meal label, price and picture. Every row shares
     * the meal type of the order it belongs to.
     */
    public class detailAdapter extends RecyclerView.Adapter<detailAdapter.MyViewHolder>{

        Map<String, MealtypeItemModel> mHashMap = BaseApplication.getMealtypeMap();
        private Context mContext;
        private List<OrderTcDetailModel> mDatas;
        private LayoutInflater inflater;
        private String mealtype;

        public detailAdapter(Context context,List<OrderTcDetailModel> datas,String mealtype){
            mContext=context;
            mDatas=datas;
            this.mealtype = mealtype;
            inflater=LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=inflater.inflate(R.layout.item_order_detail,parent,false);
            MyViewHolder holder=new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The count is prefixed with "x", so a count of 2 shows as "x2".
            holder.tccnt.setText("x"+mDatas.get(position).getCnt());
            // An empty name clears the recycled view's previous text.
            if(!TextUtils.isEmpty(mDatas.get(position).getTcname())){
                holder.tcname.setText(mDatas.get(position).getTcname());
            }else {
                holder.tcname.setText("");
            }
            // The meal label is hidden with GONE when no meal type is present, so it takes no
            // space. Otherwise the name is looked up by key, which must exist in mHashMap.
            if(!TextUtils.isEmpty(mealtype)){
                holder.mealtype.setVisibility(View.VISIBLE);
                holder.mealtype.setText(mHashMap.get(mealtype).getMealname());
            }else {
                holder.mealtype.setVisibility(View.GONE);
            }
            // The price is shown after a yen sign, so a price of 12 appears as ￥12.
            holder.tcprice.setText("￥"+ mDatas.get(position).getPrice());
            // A plain picture load, not circle-cropped as the cf logo is.
            GlideUtil.loadicon(getContext(),mDatas.get(position).getPicture(),holder.tclogo,null);
        }

        class MyViewHolder extends RecyclerView.ViewHolder{

            View v;
            TextView tcname;
            TextView tccnt;
            TextView tcprice;
            ImageView tclogo;
            TextView mealtype;

            public MyViewHolder(View view) {
                super(view);
                tcname = (TextView)view.findViewById(R.id.order_tc_name);
                tcprice = (TextView) view.findViewById(R.id.order_detail_price);
                tccnt = (TextView) view.findViewById(R.id.order_detail_cnt);
                tclogo = (ImageView) view.findViewById(R.id.order_detail_pic);
                mealtype = (TextView) view.findViewById(R.id.order_eva_mealtype);
                v=view;
            }
        }
    }

    /**
     * Passed as the target class to ServiceRequest.doRequest, which hands an instance to
     * onSuccess. That instance is then posted as an EventBus event, matched by the parameter type
     * of onMessageEvent. retcode comes from ResponseModel.
     */
    static class WaitEvaOrderListBean extends ResponseModel {

        private List<OrderListBean> order_list;

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderListBean> order_list) {
            this.order_list = order_list;
        }

        /**
         * One order awaiting evaluation. orderid, orderdate and mealtype are forwarded to the
         * evaluation screen, and cf_list feeds the nested cf rows.
         */
        public static class OrderListBean {
            private String orderdate;
            private String ordertime;
            private String mealtype;
            private String orderid;
            private List<CfListModel> cf_list;

            public String getOrdertime() {
                return ordertime;
            }

            public void setOrdertime(String ordertime) {
                this.ordertime = ordertime;
            }

            public String getOrderdate() {
                return orderdate;
            }

            public void setOrderdate(String orderdate) {
                this.orderdate = orderdate;
            }

            public String getMealtype() {
                return mealtype;
            }

            public void setMealtype(String mealtype) {
                this.mealtype = mealtype;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public void setCf_list(List<CfListModel> cf_list) {
                this.cf_list = cf_list;
            }

            public List<CfListModel> getCf_list() {
                return cf_list;
            }


        }
    }
}
