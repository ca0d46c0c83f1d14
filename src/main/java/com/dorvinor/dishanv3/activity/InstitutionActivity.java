/*
 * Shows a vertical list of documents, each row a name plus an image loaded from its URL. initView
 * builds the RecyclerView and adapter over an empty list, so nothing shows until data arrives.
 * requestData fetches the list through ServiceRequest and posts the parsed response to the default
 * EventBus. onMessageEvent receives it on the main thread and hands the rows to the adapter, which
 * swaps its list and redraws. On failure only the loading dialog is hidden and the list stays as
 * it was.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.DocumentModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/institution")
public class InstitutionActivity extends BaseActivity {

    private RecyclerView mDocumentsContainer;

    /**
     * Only the adapter's starting list; setData later replaces the adapter's reference, so fetched
     * rows never land in this list.
     */
    private List<DocumentModel> mList = new ArrayList<>();
    private DocumentListAdapter documentListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_system_institution);
        mDocumentsContainer = (RecyclerView) findViewById(R.id.system_institution_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mDocumentsContainer.setLayoutManager(linearLayoutManager);
        documentListAdapter = new DocumentListAdapter(this, mList);
        mDocumentsContainer.setAdapter(documentListAdapter);

        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void requestData() {
        // DocumentsListBean.class is the type ServiceRequest builds from the response. The result
        // reaches the adapter through EventBus, whose MAIN thread mode keeps the UI update on the
        // main thread whatever thread calls onSuccess.
        ServiceRequest.doRequest(ApiManager.getQualification(), DocumentsListBean.class, new ServiceRequest.RequestCallback<DocumentsListBean>() {
            @Override
            public void onSuccess(DocumentsListBean documentsListBean) {
                EventBus.getDefault().post(documentsListBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });

    }

    /**
     * Runs on the main thread, so the adapter may be changed here. The event type is this
     * activity's own nested bean, so only subscribers for that class receive it. A non-zero
     * retcode leaves the rows already on screen unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DocumentsListBean documentsListBean) {
        if (documentsListBean.getRetcode() == 0) {
            documentListAdapter.setData(documentsListBean.getList());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Response shape for the document request: the return code comes from ResponseModel, and list
     * holds the rows to show.
     */
    static class DocumentsListBean extends ResponseModel {
        private List<DocumentModel> list;

        public List<DocumentModel> getList() {
            return list;
        }

        public void setList(List<DocumentModel> list) {
            this.list = list;
        }
    }

    class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.MyViewHolder> {

        private Context mContext;
        private List<DocumentModel> mDatas;
        private LayoutInflater inflater;

        Display display = getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();

        public DocumentListAdapter(Context context, List<DocumentModel> datas) {
            this.mContext = context;
            this.mDatas = datas;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Keeps the given list by reference rather than copying its items, then redraws every row,
         * since no finer change notice is sent.
         */
        public void setData(List<DocumentModel> mData) {
            this.mDatas = mData;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false gives the row its layout params but leaves
            // attaching it to the RecyclerView.
            View view = inflater.inflate(R.layout.item_related_document, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            // Reads the name and URL from the current list at this position, so a recycled holder
            // always shows the row it is bound to now.
            holder.name.setText(mDatas.get(position).getName());
            GlideUtil.loadbanner(InstitutionActivity.this,mDatas.get(position).getUrl(),holder.url,null);

        }

        /**
         * Looks up the row's text and image views once per inflated row, so binding does not
         * search the layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            ImageView url;
            View v;

            public MyViewHolder(View view) {
                super(view);
                this.name = (TextView) view.findViewById(R.id.relater_document_name);
                this.url = (ImageView) view.findViewById(R.id.related_document_url);

                this.v = view;
            }
        }
    }
}
