/*
 * Same setup order and page-state helpers as BaseActivity, but built on SwipeBackActivity, so the
 * screen can be dismissed by swiping from the left edge. onCreate enables left-edge tracking and
 * sets up the status bar. It then runs initDialog, initView, the stateful layout lookup,
 * initListener and requestData, in that order. The state helpers act only when the layout has a
 * view under R.id.stateful. The activity is registered with the default EventBus only between
 * onStart and onStop.
 */
package com.dorvinor.dishanv3.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.view.dialog.LoadingDialog;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseSwipeBckActivity extends SwipeBackActivity implements View.OnClickListener {
    private LoadingDialog mLoadingDialog;
    public StatefulLayout mStatefulLayout;
    /**
     * A separate counter from BaseActivity's, only incremented and logged by the custom empty
     * state.
     */
    static int emptyCount = 1;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSwipeBackLayout comes from SwipeBackActivity; only the left edge starts a swipe-back
        // gesture.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        //设置状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true,0.2f)
                .init();
        //初始化各种Dialog，根据具体情况使用。
        initDialog();
        //控件初始化
        initView();
        //空界面初始化
        initEmptyView();
        //初始化监听器
        initListener();
        //请求页面所需数据
        requestData();
    }

    //显示加载dialog
    public void showLoadingDialog(@Nullable String loadText) {
        if (mLoadingDialog != null) {
            // A null text leaves the dialog's previous text in place.
            if (loadText != null) {
                mLoadingDialog.setLoadingText(loadText);
            }
            mLoadingDialog.showLoading();
        }
    }

    public void showLoadingDialog(int resId) {
        if (mLoadingDialog != null) {
            // Zero or negative ids mean no resource, so the previous text is kept.
            if (resId > 0) {
                mLoadingDialog.setLoadingText(resId);
            }
            mLoadingDialog.showLoading();
        }
    }

    //隐藏加载dialog
    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hideLoading();
        }
    }

    //显示空界面
    public void showEmpty(int msg) {
        // Shows the library's empty state with the string resource msg. Does nothing if the layout
        // lacks the stateful view.
        if (mStatefulLayout != null) {
            mStatefulLayout.showEmpty(msg);
        }
    }

    public void showEmpty(String msg) {
        if (mStatefulLayout != null) {
            mStatefulLayout.showEmpty(msg);
        }
    }

    //隐藏空界面，显示内容
    public void showContent() {
        if (mStatefulLayout != null) {
            mStatefulLayout.showContent();
        }
    }

    //加载中：显示空界面
    public void showLoading() {
        if (mStatefulLayout != null) {
            mStatefulLayout.showLoading(R.string.loading_text);
        }
    }

    //空界面显示自定义按钮
    public void showEmpty(String msg, String btnText, View.OnClickListener onClickListener) {
        if (mStatefulLayout != null) {
            // Logs the static counter after incrementing it; the counter has no other effect.
            Console.log("" + (++emptyCount));
            CustomStateOptions customStateOptions = new CustomStateOptions();
            customStateOptions.image(R.drawable.ic_empty).message(msg).buttonText(btnText).buttonClickListener(onClickListener);
            mStatefulLayout.showCustom(customStateOptions);
        }
    }

    //无网络：显示空界面
    public void showError(@Nullable View.OnClickListener onClickListener) {
        if (mStatefulLayout != null) {
            CustomStateOptions customStateOptions = new CustomStateOptions()
                    .image(R.drawable.ic_net_error)
                    .message(getResString(R.string.net_error))
                    .buttonText(getResString(R.string.refresh_btn_text));
            // A null listener falls back to rerunning requestData when the refresh button is
            // pressed.
            if(onClickListener != null) {
                customStateOptions.buttonClickListener(onClickListener);
            } else {
                customStateOptions.buttonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData();
                    }
                });
            }
            mStatefulLayout.showCustom(customStateOptions);
        }
    }

    //获取本地资源
    public String getResString(int id) {
        return getResources().getString(id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means posted events reach only a started
        // activity. EventBus requires each subclass to declare at least one @Subscribe method
        // before it will accept the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initDialog() {
        mLoadingDialog = new LoadingDialog(this);
    }

    public void initEmptyView() {
        // Must run after initView has set the content view, or the lookup returns null.
        mStatefulLayout = (StatefulLayout) findViewById(R.id.stateful);
        if(mStatefulLayout != null){
            showLoading();
        }
    }

    //View初始化
    protected abstract void initView();
    //请求页面所需资源
    protected abstract void requestData();
    //View对应监听器初始化
    protected abstract void initListener();
}
