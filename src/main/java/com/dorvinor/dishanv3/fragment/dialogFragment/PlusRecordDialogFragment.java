/*
 * Shows a paged list of purchase records in a dialog, loading one page at a time as the user pulls
 * up for more. requestData fetches page pageno and posts the parsed reply to the default EventBus.
 * onMessageEvent(PlusRecordBean) then merges it into mList on the main thread. mList is the same
 * list object the adapter renders, so the handler changes it and then notifies the adapter. pageno
 * is raised before each load-more request and lowered again when the request fails or the reply is
 * an error or empty.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.PlusRecordListModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlusRecordDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    private Button mConfirm;
    private RecyclerView mRecordView;
    private SmartRefreshLayout smartRefreshLayout;
    private List<PlusRecordListModel> mList = new ArrayList<>();
    private PlusRecordAdapter plusRecordAdapter;
    /**
     * One-based number of the page last asked for; page 1 also decides whether the loading dialog
     * shows and whether the list is cleared.
     */
    private int pageno = 1;

    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.9);
        // Runs on each onStart, but only asks for data while the list is still empty, so coming
        // back to the dialog does not load the current page again.
        if (mList.isEmpty()) {
            requestData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_plus_record,container,false);
        mConfirm = view.findViewById(R.id.dialog_plus_record_confirm);
        mRecordView = view.findViewById(R.id.plus_record_recycle);
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        plusRecordAdapter = new PlusRecordAdapter(getContext(),mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecordView.setLayoutManager(layoutManager);
        mRecordView.setAdapter(plusRecordAdapter);
        mConfirm.setOnClickListener(this);
        // Only load-more is enabled; there is no pull-to-refresh of page 1.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Raised before the request so requestData asks for the next page; onFail or the
                // event handler roll it back when that page is not kept.
                pageno ++;
                requestData();
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_plus_record_confirm:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only the first page shows the blocking loading dialog. The reply is not applied here but
     * posted to the default EventBus, so it reaches every subscriber registered for
     * PlusRecordBean, including the handler below.
     */
    protected void requestData() {
        if(pageno == 1){
            showLoadingDialog(null);
        }
        ServiceRequest.doRequest(ApiManager.getPlusRecord(pageno),PlusRecordBean.class,new ServiceRequest.RequestCallback<PlusRecordBean>(){
            @Override
            public void onSuccess(PlusRecordBean plusRecordBean) {
                hideLoadingDialog();
                EventBus.getDefault().post(plusRecordBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                // Page 1 is never rolled back, so pageno stays at least 1 after a failure. For
                // example, a failure while loading page 3 leaves pageno at 2, and the next pull
                // asks for page 3 again.
                if (pageno > 1) {
                    pageno --;
                }
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * A non-empty page is appended, and the list is cleared first on page 1 so a first load
     * replaces old rows. An empty page marks the end: pageno goes back to the last page with data
     * and load-more is turned off, and nothing here turns it on again. A nonzero retcode shows the
     * server message and rolls pageno back so the same page can be retried.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlusRecordBean plusRecordBean){
        if (plusRecordBean.getRetcode() == 0){
            if(plusRecordBean.getRecord_list().size()>0 ){
                if(1 == pageno){
                    mList.clear();
                }
                mList.addAll(plusRecordBean.getRecord_list());
                plusRecordAdapter.notifyDataSetChanged();
                smartRefreshLayout.finishLoadMore();
            }else {
                pageno --;
                ToastUtil.show("没有更多记录");
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.setEnableLoadMore(false);
            }
        }else {
            pageno --;
            ToastUtil.show(plusRecordBean.getErrmsg());
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * PlusRecordBean extends ResponseModel, so EventBus, with its default event inheritance, also
     * delivers each posted record reply here; this handler ignores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel){

    }
    /**
     * Renders the shared mList directly without a copy, so each change the fragment makes needs
     * notifyDataSetChanged to appear.
     */
    public class PlusRecordAdapter extends RecyclerView.Adapter<PlusRecordAdapter.MyViewHolder> {

        private Context mContext;
        private List<PlusRecordListModel> mDatas;
        private LayoutInflater inflater;

        public PlusRecordAdapter(Context context, List<PlusRecordListModel> datas) {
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
            View view = inflater.inflate(R.layout.item_plus_record, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The background drawable is mutated first so recoloring it does not affect other rows
            // that use the same resource; each bind sets the color again.
            final GradientDrawable paytimebac = (GradientDrawable)  holder.paytime.getBackground().mutate();//获取圆角矩形drawable
            // Every branch sets all colors and backgrounds, so a recycled row never keeps the
            // style of the record it showed before.
            if(mDatas!=null){
                holder.name.setText(mDatas.get(position).getTradname());
                holder.endtime.setText("有效期"+mDatas.get(position).getStarttime()+"-"+mDatas.get(position).getEndtime());
                holder.paytime.setText(mDatas.get(position).getTradedate()+"支付成功");
                holder.time.setText("共"+ mDatas.get(position).getDaycnt() +"天");
                // Status "0" uses the gray style with the status label hidden. Any other status
                // uses the orange style, and the label shows only for "1".
                if("0".equals(mDatas.get(position).getStatus())){
                    holder.status.setVisibility(View.GONE);
                    paytimebac.setColor(Color.parseColor("#9B9B9B"));//设置颜色
                    holder.paytime.setTextColor(Color.parseColor("#65605A"));

                    holder.record_bac.setBackgroundResource(R.drawable.plus_record_can_bac);
                    holder.name.setTextColor(Color.parseColor("#767676"));
                    holder.endtime.setTextColor(Color.parseColor("#767676"));
                    holder.time.setTextColor(Color.parseColor("#767676"));
                }else {
                    if("1".equals(mDatas.get(position).getStatus())){
                        holder.status.setVisibility(View.VISIBLE);
                    }else {
                        holder.status.setVisibility(View.GONE);
                    }

                    holder.record_bac.setBackgroundResource(R.drawable.dialog_fragment_background);
                    paytimebac.setColor(Color.parseColor("#FFDF88"));//设置颜色
                    holder.paytime.setTextColor(Color.parseColor("#EF9315"));
                    holder.name.setTextColor(Color.parseColor("#EF9315"));
                    holder.endtime.setTextColor(Color.parseColor("#EF9315"));
                    holder.time.setTextColor(Color.parseColor("#EF9315"));
                }



            }
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets text and
         * colors.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {


            View v;
            TextView status;
            TextView endtime;
            TextView time;
            TextView paytime;
            TextView name;
            RelativeLayout record_bac;
            public MyViewHolder(View view) {
                super(view);
                endtime = (TextView) view.findViewById(R.id.plus_record_endtime);
                time = (TextView) view.findViewById(R.id.plus_record_time);
                paytime = (TextView) view.findViewById(R.id.plus_record_paytime);
                name = (TextView) view.findViewById(R.id.plus_record_name);
                status = (TextView) view.findViewById(R.id.plus_record_status);
                record_bac = view.findViewById(R.id.plus_record_re);
                v = view;
            }
        }
    }
    /**
     * Reply for one page of records; the fragment reads retcode, errmsg and record_list, and
     * treats an empty record_list as the last page.
     */
    static class PlusRecordBean extends ResponseModel implements Serializable{

        private static final long serialVersionUID = -5179714996011414969L;
        /**
         * record_list : [{"tradedate":"2018/12","daycnt":"2"},{"tradedate":"2018/12","daycnt":"31"}]
         * totalsize : 2
         */

        private String totalsize;
        private List<PlusRecordListModel> record_list;

        public List<PlusRecordListModel> getRecord_list() {
            return record_list;
        }

        public void setRecord_list(List<PlusRecordListModel> record_list) {
            this.record_list = record_list;
        }

        public String getTotalsize() {
            return totalsize;
        }

        public void setTotalsize(String totalsize) {
            this.totalsize = totalsize;
        }

    }
}
