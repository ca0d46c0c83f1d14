/*
 * Shows the logistics steps of one order as a list. initView reads the order id and resale flag
 * from the launching intent, and requestData sends both to ApiManager.getLogisticInfo through
 * ServiceRequest. A successful reply is not applied directly; it is posted on the default EventBus
 * for onMessageEvent, which subscribes on the main thread and builds a fresh adapter over
 * lcstatus. A pull-to-refresh comes back through onRefreshData to requestData. Each row shows a
 * name, a status text, a status icon and an info text whose phone number is turned into a link
 * that asks for confirmation and then opens the dialer.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.TextUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseRecyclerViewAdapter;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.model.LogisticInfoModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
物流详情页面，通过订单号和拆单标志位进入
 */
@Route(path = "/order/logisticinfo")
public class LogisticInfoActivity extends BaseRefreshActivity implements BaseRefreshActivity.onRefreshListener {
    /**
     * Gets its layout manager and adapter only after a reply with retcode 0, so until then it
     * shows no rows.
     */
    private RecyclerView mLogisticContainer;
    private List<LogisticInfoModel> logisticInfoModels;
    /**
     * Replaced by a new adapter on every successful reply, so a refresh rebuilds the whole list
     * instead of updating rows in place.
     */
    private LogisticInfoAdapter logisticInfoAdapter;
    /**
     * Per screen, so each keeps the values from its own launch; a missing intent extra sets
     * them to null.
     */
    private String orderid = "", isresale = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_logistic_info);
        // White status and navigation bars with dark status bar icons, so the icons stay readable
        // on the white background.
        ImmersionBar.with(this).statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)

                .init();
        // Both extras are read together; if reading throws, the default empty values stay in
        // place.
        try{
            orderid = getIntent().getStringExtra("orderid");
            isresale = getIntent().getStringExtra("isresale");
        }catch (Exception e){
            e.printStackTrace();
        }
        mLogisticContainer = (RecyclerView) findViewById(R.id.logistic_list_view);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void requestData() {
        // Both callbacks below hide this dialog and end the refresh, so neither spinner is left
        // running after a success or a failure.
        showLoadingDialog(null);
        //订单号，订单是否是拆单
        ServiceRequest.doRequest(ApiManager.getLogisticInfo(orderid, isresale), LogisticInfoBean.class, new ServiceRequest.RequestCallback<LogisticInfoBean>()
        {
            @Override
            public void onSuccess(LogisticInfoBean logisticInfoBean)

            {
                hideLoadingDialog();
                refreshFinish();
                // A reply with a non-zero retcode still arrives here as a success, and
                // onMessageEvent shows its error message.
                EventBus.getDefault().post(logisticInfoBean);
            }

            @Override
            public void onFail()

            {
                // No event is posted on failure, so the list keeps whatever it showed before and
                // no message is shown here.
                hideLoadingDialog();
                refreshFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefreshData() {
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessageEvent(LogisticInfoBean logisticInfoBean)
    {
        refreshFinish();
        // Runs before the retcode check, so the content view is shown even when the reply carries
        // an error.
        showContent();
        // Only retcode 0 fills the list; any other value shows errmsg as a toast and leaves the
        // current adapter in place.
        if (logisticInfoBean.getRetcode() == 0)
        {
            logisticInfoAdapter = new LogisticInfoAdapter(this, logisticInfoBean.getLcstatus());
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mLogisticContainer.setLayoutManager(layoutManager);
            mLogisticContainer.setAdapter(logisticInfoAdapter);
        } else
        {
            ToastUtil.show(logisticInfoBean.getErrmsg());
        }
    }

    //实体类
    public static class LogisticInfoBean extends ResponseModel implements Serializable
    {
        /**
         * One entry per logistics step, shown in list order; the adapter receives this list
         * itself, not a copy made here.
         */
        private List<LogisticInfoModel> lcstatus;

        public List<LogisticInfoModel> getLcstatus()
        {
            return lcstatus;
        }

        public void setLcstatus(List<LogisticInfoModel> lcstatus)
        {
            this.lcstatus = lcstatus;
        }

        private static final long serialVersionUID = -5227653449243654949L;
    }

//适配器
    class LogisticInfoAdapter extends BaseRecyclerViewAdapter<LogisticInfoAdapter.ViewHolder, LogisticInfoModel>
    {
        /**
         * The list is passed on to the base adapter, and onBindViewHolder reads it back as mList.
         */
        public LogisticInfoAdapter(Context context, List list)
        {
            super(context, list);
        }

        @Override
        public LogisticInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with the parent for its layout params but not attached, because the
            // RecyclerView adds the row itself.
            View iv = LayoutInflater.from(LogisticInfoActivity.this).inflate(R.layout.item_logistic_info, parent, false);
            return new ViewHolder(iv);
        }

        @Override
        public void onBindViewHolder(LogisticInfoAdapter.ViewHolder viewHolder, int position)
        {
            super.onBindViewHolder(viewHolder, position);
            viewHolder.tcname.setText(mList.get(position).getTcname());
            viewHolder.statusstr.setText(mList.get(position).getStatusstr());
            //通过status判断icon
            if ("0".equals(mList.get(position).getStatus())){
                // Status is compared as a string with the constant first, so a null status falls
                // through to the last branch without throwing.
                viewHolder.status.setBackgroundResource(R.drawable.icon_logistc_unarrive);
            }else if ("5".equals(mList.get(position).getStatus())){
                viewHolder.status.setBackgroundResource(R.drawable.icon_logistic_arrived);
            }else if ("6".equals(mList.get(position).getStatus())){
                viewHolder.status.setBackgroundResource(R.drawable.icon_logistic_assign);
            }else if ("7".equals(mList.get(position).getStatus())){
                viewHolder.status.setBackgroundResource(R.drawable.icon_logistic_packing);
            }else if ("8".equals(mList.get(position).getStatus())){
                viewHolder.status.setBackgroundResource(R.drawable.icon_logistic_packed);
            }else {
                // Resource 0 clears the background, so a recycled row does not keep the icon of
                // the row it showed before.
                viewHolder.status.setBackgroundResource(0);
            }
            // When info is empty, the content text is cleared in this bind.
            if (!TextUtils.isEmpty(mList.get(position).getInfo())) {
                String content = mList.get(position).getInfo();
                // Wrapping the text in a SpannableString lets the link cover only the phone number
                // rather than the whole text.
                Spannable new_phone = new SpannableString(content);
                MyClickText text = new MyClickText(LogisticInfoActivity.this, mList.get(position).getPhone());
                // indexOf finds only the first place the number appears. For example, with info
                // "call 123 or 123" and phone "123", the link covers characters 5 to 8 and the
                // second "123" stays plain text.
                int indexOf = content.indexOf(mList.get(position).getPhone());
                int indexOf1 = content.indexOf(mList.get(position).getPhone());
                // 文本中没有手机号时不加点击事件
                if (indexOf >= 0) {
                    new_phone.setSpan(text, indexOf, indexOf1 + mList.get(position).getPhone().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.content.setText(new_phone);
                // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
                viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
                // Transparent highlight, so pressing the link does not draw a coloured box behind
                // it.
                viewHolder.content.setHighlightColor(Color.TRANSPARENT);
            } else {
                // Clearing the text matters because a recycled holder would otherwise still show
                // the previous row's info.
                viewHolder.content.setText("");
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder
        {
            /**
             * status is a TextView used only for its background icon; its text is never set here.
             */
            TextView tcname, statusstr, content, status;

            public ViewHolder(View itemView)
            {
                super(itemView);
                tcname = (TextView) itemView.findViewById(R.id.logistic_info_tcname);
                status = (TextView) itemView.findViewById(R.id.logistic_info_status_icon);
                content = (TextView) itemView.findViewById(R.id.logistic_info_content);
                statusstr = (TextView) itemView.findViewById(R.id.logistic_info_statusstr);
            }
        }
    }

//给手机号加电话点击事件
    class MyClickText extends ClickableSpan {
        private Context context;
        private String phonenumber;

        public MyClickText(Context context, String phone) {
            this.context = context;
            phonenumber = phone;
        }

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the default link colour and underline first; this then replaces only
            // the colour with a fixed one, so the underline stays.
            ds.setColor(Color.parseColor("#1296DB"));
        }

        @Override
        public void onClick(View widget) {
            // Asks for confirmation first; the cancel callback is empty, so cancelling only closes
            // the dialog.
            CommomUtil.showCommonDialog(LogisticInfoActivity.this, "确定拨打电话吗？", new CommonDialogFragmet.OnClickListener() {
                @Override
                public void onCancelClick(DialogFragment dialogFragment) {

                }

                @Override
                public void onConfirmClick(DialogFragment dialogFragment) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LogisticInfoActivity.this.startActivity(intent);
                    } catch (SecurityException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }, "logisticinfo_phone");
        }

    }

}
