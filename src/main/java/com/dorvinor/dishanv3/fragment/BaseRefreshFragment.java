/*
 * Adds pull-to-refresh on top of BaseFragment. After the base setup it binds the view with id
 * refresh_layout and passes each pull to the subclass, which must implement the nested
 * onRefreshListener. The isRefresh flag blocks new pulls until refreshFinish clears it.
 */
package com.dorvinor.dishanv3.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorvinor.dietinternet.R;

public abstract class BaseRefreshFragment extends BaseFragment implements OnRefreshListener {
    protected SmartRefreshLayout mSwipeLayout;
    private boolean isRefresh;

    public interface onRefreshListener {
        void onRefreshData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after super.onCreateView because findViewById needs the content view. The
        // layout must contain refresh_layout or the listener setup fails.
        initRefresh();
        return view;
    }

    private void initRefresh() {
        mSwipeLayout = findViewById(R.id.refresh_layout);
        mSwipeLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pulls are ignored while a refresh is running. refreshFinish must be called when loading
        // ends, or later pulls never reach onRefreshData.
        if (!isRefresh) {
            isRefresh = true;
            try {
                onRefreshListener listener = (onRefreshListener) this;
                listener.onRefreshData();
            } catch (ClassCastException ce) {
                ce.printStackTrace();
            }
        }
    }


    public SmartRefreshLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    public void refreshFinish() {
        mSwipeLayout.finishRefresh();
        isRefresh = false;
    }
}
