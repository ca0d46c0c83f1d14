/*
 * Shows the user's messages in a pull-to-refresh, paged list. Pull-down and load-more gestures set
 * the page counter and a refresh flag, then requestData fetches that page. The reply is posted on
 * EventBus, and onMessageEvent, on the main thread, either replaces or extends mList and finishes
 * the header or footer. mList is shared by reference with MessageListAdapter, so changing it and
 * calling notifyDataSetChanged is all that redraws the rows.
 */
package com.dorvinor.dishanv3.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.model.MsgItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.NetError;
import com.dorvinor.dishanv3.service.ServiceRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/message")
public class MessageActivity extends BaseActivity {
    private MessageListAdapter mMessageAdapter;
    /**
     * 1-based page number sent with the next request; it is reset to 1 on refresh.
     */
    private int pageno = 1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Backing list handed to the adapter's constructor; it is changed in place and never
     * reassigned, so the adapter keeps seeing the current items.
     */
    private List<MsgItemModel> mList = new ArrayList<>();
    /**
     * True only between a pull-to-refresh and the reply that ends it; it tells onMessageEvent to
     * clear mList before appending. A reply that arrives while it is false appends its page and
     * finishes the footer instead.
     */
    private boolean isRefresh;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_message);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();
        ListView mMessageContainer = (ListView) findViewById(R.id.message_list);
        mMessageAdapter = new MessageListAdapter();
        mMessageContainer.setAdapter(mMessageAdapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts paging: it goes back to page 1, sets the clear-on-arrival flag
                // and re-enables load-more in case an empty page had turned it off.
                pageno = 1;
                isRefresh = true;
                smartRefreshLayout.setEnableLoadMore(true);
                requestData();
            }
            
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageno is advanced before the request and rolled back if it fails.
                pageno++;
                requestData();
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void requestData() {
        showLoadingDialog(null);
        // The response is delivered through EventBus rather than handled here, so onMessageEvent
        // does the list work on the main thread; a failed load-more gives its page back, and a
        // NetError event ends the refresh header or footer.
        ServiceRequest.doRequest(ApiManager.getMsg(pageno), MessageListBean.class, new ServiceRequest.RequestCallback<MessageListBean>() {
            @Override
            public void onSuccess(final MessageListBean messageListBean) {
                hideLoadingDialog();
                EventBus.getDefault().post(messageListBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                // Page 1 is never decremented, so the counter stays at 1 or more.
                if (pageno > 1) {
                    pageno--;
                }
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeterror(NetError netError){
        // Clearing the flag keeps a later load-more reply from wiping the list.
        isRefresh = false;
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        showError(null);
    }
    /**
     * Only retcode 0 changes the list; any other code ends the refresh or load-more as a failed
     * page does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageListBean messageListBean){
        showContent();
        if (messageListBean.getRetcode() == 0){
            // An empty first page shows the empty state instead of the list; mList and isRefresh
            // are left as they are.
            if (pageno == 1 && messageListBean.getMsg_list().size() == 0){
                showEmpty(R.string.empty_msg_text);
                smartRefreshLayout.finishRefresh();
            }else {
                // An empty later page turns load-more off until a refresh; only the page size, never
                // totalsize, decides when paging stops.
                if (messageListBean.getMsg_list().size() == 0){
                    smartRefreshLayout.setEnableLoadMore(false);
                }
                if(isRefresh){
                    mList.clear();
                    isRefresh = false;
                    smartRefreshLayout.finishRefresh();
                }else {
                    smartRefreshLayout.finishLoadMore();
                }
                // Appends after the optional clear: a refresh reply of 5 items leaves exactly
                // those 5, while a load-more reply of 5 after 20 leaves 25.
                mList.addAll(messageListBean.getMsg_list());
                mMessageAdapter.notifyDataSetChanged();
            }
        }else {
            isRefresh = false;
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            // Same rollback as onFail, so a rejected page 3 is asked for again as page 3 on the
            // next load-more.
            if (pageno > 1) {
                pageno--;
            }
        }
    }


    /**
     * Reply shape parsed by ServiceRequest; retcode comes from ResponseModel and msg_list holds
     * one page of items.
     */
    static class MessageListBean extends ResponseModel{

        private String totalsize;
        private List<MsgItemModel> msg_list;

        public String getTotalsize() {
            return totalsize;
        }

        public void setTotalsize(String totalsize) {
            this.totalsize = totalsize;
        }

        public List<MsgItemModel> getMsg_list() {
            return msg_list;
        }

        public void setMsg_list(List<MsgItemModel> msg_list) {
            this.msg_list = msg_list;
        }

    }

    class MessageListAdapter extends BaseListAdapter<MsgItemModel>{
        MessageListAdapter() {
            super(MessageActivity.this, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads mList directly, which is the same list the base adapter was given.
            MsgItemModel item = mList.get(position);
            ViewHolder viewHolder;
            // Only new rows are inflated and get their three TextViews cached in a ViewHolder tag;
            // recycled rows reuse that holder and are just rebound.
            if (convertView == null){
                convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_message, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.msg_title);
                viewHolder.time = (TextView) convertView.findViewById(R.id.msg_time);
                viewHolder.content = (TextView) convertView.findViewById(R.id.msg_content);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(item.getTitle());
            viewHolder.time.setText(item.getMsgtime());
            viewHolder.content.setText(item.getMessage());
            return convertView;
        }

        class ViewHolder{
            TextView title;
            TextView time;
            TextView content;
        }
    }


}
