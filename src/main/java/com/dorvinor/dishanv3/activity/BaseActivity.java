/*
 * Base for the app's activities that fixes the setup order and offers shared loading-dialog and
 * page-state helpers. onCreate creates the loading dialog, then calls the subclass's initView. It
 * then looks up the StatefulLayout placed under R.id.stateful and shows its loading state, and
 * finally calls initListener and requestData. Each state helper does nothing when the layout has
 * no stateful view. The activity is registered with the default EventBus only while started, so
 * subscriber methods in subclasses receive events between onStart and onStop.
 */
package com.dorvinor.dishanv3.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private LoadingDialog mLoadingDialog;
    public StatefulLayout mStatefulLayout;
    /**
     * This static counter is shared by every instance and is only incremented and logged when a
     * custom empty state is shown.
     */
    static int emptyCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
            // A null text keeps whatever text the dialog last showed.
            if (loadText != null) {
                mLoadingDialog.setLoadingText(loadText);
            }
            mLoadingDialog.showLoading();
        }
    }

    public void showLoadingDialog(int resId) {
        if (mLoadingDialog != null) {
            // Ids of zero or below count as no text, so the previous text stays.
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
            // With no listener from the caller, the refresh button reruns requestData, so a
            // subclass's requestData must tolerate being called again.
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
        // greenrobot EventBus rejects registering a class that has no @Subscribe methods, so each
        // subclass needs at least one.
        EventBus.getDefault().register(this);
    }

    //EventBus注册及反注册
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
        // Runs after initView, so the content view is already set. A layout without R.id.stateful
        // leaves the field null, and every state helper then does nothing.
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
