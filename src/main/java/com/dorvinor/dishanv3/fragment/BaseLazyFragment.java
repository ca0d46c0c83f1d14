package com.dorvinor.dishanv3.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Pull-to-refresh fragment that loads its data only once its view is ready and it is the page
 * the user sees (a ViewPager page gets setUserVisibleHint(true) when it is selected). The load
 * runs once per created view; later loads come from pulling to refresh or from requestData,
 * which the error view's retry button calls.
 */
public abstract class BaseLazyFragment extends BaseRefreshFragment {

    /**
     * True from onActivityCreated, when the refresh layout is set up, until the view is destroyed.
     */
    private boolean isPrepared;
    private boolean isLoaded;

    protected abstract void lazyRequestData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /**
     * BaseFragment calls this while the view is still being built, before the refresh layout
     * exists; that call is skipped and the load is left to lazyLoad.
     */
    @Override
    protected void requestData() {
        if (isPrepared) {
            lazyRequestData();
        }
    }

    private void lazyLoad() {
        if (isPrepared && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            lazyRequestData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        isLoaded = false;
    }
}
