/*
 * Adds pull-to-refresh to BaseActivity. After the base setup, it binds the SmartRefreshLayout
 * under R.id.refresh_layout and forwards refresh requests to the subclass's onRefreshData. A flag
 * lets only one refresh run at a time, until the subclass calls refreshFinish.
 */
package com.dorvinor.dishanv3.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorvinor.dietinternet.R;

public abstract class BaseRefreshActivity extends BaseActivity implements OnRefreshListener {

    private boolean isRefresh;

    protected SmartRefreshLayout mSwipeLayout;

    public interface onRefreshListener {
        void onRefreshData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so the layout must already contain R.id.refresh_layout;
        // the field is used without a null check.
        initRefresh();
    }

    //初始化刷新界面
    private void initRefresh() {
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if(!isRefresh) {
            isRefresh = true;
            try {
                // The subclass must implement onRefreshListener. If it does not, the cast fails
                // and only a stack trace is printed.
                onRefreshListener refreshListener = (onRefreshListener) this;
                refreshListener.onRefreshData();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     *自动刷新
     */
    protected void autoRefresh() {
        if(mSwipeLayout != null) {
            mSwipeLayout.autoRefresh();
        }
    }

    public void refreshFinish() {
        mSwipeLayout.finishRefresh();
        // Clearing the flag lets the next pull start a new refresh.
        isRefresh = false;
    }
}
