/*
 * Lists related documents in a vertical RecyclerView, with each row showing a name and an image
 * fetched from its URL. The adapter starts on an empty list built in initView, so the screen stays
 * blank until a response arrives. requestData sends the request through ServiceRequest and posts
 * the success result to the default EventBus. onMessageEvent picks it up on the main thread and
 * gives the rows to the adapter. A failed request only hides the loading dialog.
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

@Route(path = "/user/documents")
public class RelatedDocumentsActivity extends BaseActivity {

    private RecyclerView mDocumentsContainer;

    /**
     * Serves only as the adapter's initial list; a later setData points the adapter at the
     * response's list and leaves this one empty.
     */
    private List<DocumentModel> mList = new ArrayList<>();
    private DocumentListAdapter documentListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_related_documents);
        mDocumentsContainer = (RecyclerView) findViewById(R.id.related_documents_container);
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
        // ServiceRequest is told to parse the response into DocumentsListBean. The result is
        // routed through EventBus so the adapter is touched on the main thread, as the MAIN thread
        // mode of the subscriber guarantees.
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
     * Delivered on the main thread, so changing the adapter here is allowed. Because the event is
     * this activity's nested bean type, only handlers for that class get it. Any retcode other
     * than 0 keeps the current rows.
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
     * Parsed response for the documents request, with the return code inherited from ResponseModel
     * and the rows held in list.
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
         * Stores the caller's list itself instead of a copy and rebinds all rows, since no
         * item-level change is reported.
         */
        public void setData(List<DocumentModel> mData) {
            this.mDatas = mData;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Giving parent with attachToRoot false lets the row take its layout params while the
            // RecyclerView does the attaching.
            View view = inflater.inflate(R.layout.item_related_document, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            // Each bind reads from the list currently held, so a reused holder shows the item at
            // its new position.
            holder.name.setText(mDatas.get(position).getName());
            GlideUtil.loadbanner(RelatedDocumentsActivity.this,mDatas.get(position).getUrl(),holder.url,null);

        }

        /**
         * Finds the name and image views once when a row is inflated, so later binds reuse them.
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
