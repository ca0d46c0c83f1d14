/*
 * Base for fragments whose layout the subclass builds. It sets up a loading dialog, a
 * StatefulLayout for loading, empty, error and content states, and EventBus registration.
 * onCreateView calls the subclass hooks in a fixed order: initContentView, then initView,
 * initListener and requestData. The dialog is created before initView so the later hooks can show
 * it. The state helpers do nothing when the layout has no view with id stateful, and events arrive
 * only between onStart and onStop.
 */
package com.dorvinor.dishanv3.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.NetworkUtils;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * findViewById searches only inside this view, so it must be set before any lookup.
     */
    public View mContentView;

    public StatefulLayout mStatefulLayout;
    private LoadingDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initContentView must return a non-null view, since the next line and every findViewById
        // call use it directly.
        mContentView = initContentView();
        // onTouch returns true, so touches that reach the root are consumed here and do not pass
        // to views behind the fragment.
        mContentView.setOnTouchListener(this);
        mStatefulLayout = (StatefulLayout) findViewById(R.id.stateful);
        if (mStatefulLayout != null) {
            // The layout starts in the loading state. Subclasses switch it with showContent,
            // showEmpty or showError once data arrives.
            mStatefulLayout.showLoading(R.string.loading_text);
        }
        initDialog();
        initView();
        initListener();
        // requestData runs last, after views and listeners are ready, so its results can be shown
        // at once.
        requestData();
        return mContentView;
    }


    protected abstract View initContentView();

    protected abstract void initView();

    protected abstract void requestData();

    protected abstract void initListener();

    public void showLoadingDialog(@Nullable String loadText) {
        if (mLoadingDialog != null) {
            if (loadText != null) {
                mLoadingDialog.setLoadingText(loadText);
            }
            mLoadingDialog.showLoading();
        }
    }

    public void showLoadingDialog(int resId) {
        if (mLoadingDialog != null) {
            // Resource ids are positive, so 0 or a negative value keeps the dialog's current text.
            if (resId > 0) {
                mLoadingDialog.setLoadingText(resId);
            }
            mLoadingDialog.showLoading();
        }
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hideLoading();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    public View inflatView(int res) {
        // Inflating with a null parent means layout parameters on the XML root element are not
        // applied.
        return getActivity().getLayoutInflater().inflate(res, null);
    }


    private void initDialog() {
        mLoadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


    /**
     * Switches to the empty state only when offline. It never restores content when the network is
     * up.
     */
    protected void checkNetOpen() {
        if (!NetworkUtils.isConnected()) {
            showEmpty(R.string.net_error);
        }
    }


    public void showEmpty(int msg) {
        if (mStatefulLayout != null) {
            mStatefulLayout.showCustom(new CustomStateOptions()
                    .image(R.drawable.icon_order_default_new)
                    .message(getResString(msg))
            );
        }
    }

    public void showEmpty(String msg) {
        if (mStatefulLayout != null) {
            mStatefulLayout.showCustom(new CustomStateOptions()
                    .image(R.drawable.icon_order_default_new)
                    .message(msg)
            );
        }
    }

    public void showEmpty() {
        if (mStatefulLayout != null) {
            mStatefulLayout.showEmpty();
        }
    }

    public void showContent() {
        if (mStatefulLayout != null) {
            mStatefulLayout.showContent();
        }
    }


    public void showLoading() {
        if (mStatefulLayout != null) {
            mStatefulLayout.showLoading();
        }
    }

    public void showEmpty(String msg, String btnText, View.OnClickListener onClickListener) {
        if (mStatefulLayout != null) {
            mStatefulLayout.showCustom(new CustomStateOptions()
                    .image(R.drawable.icon_order_default_new)
                    .message(msg)
                    .buttonText(btnText)
                    .buttonClickListener(onClickListener)
            );
        }
    }

    public void showEmptyNew(String msg, String btnText, View.OnClickListener onClickListener) {
        if (mStatefulLayout != null) {
            mStatefulLayout.showCustom(new CustomStateOptions()
                    .image(R.drawable.icon_order_default_new)
                    .message(msg)
                    .buttonText(btnText)
                    .buttonClickListener(onClickListener)
            );
        }
    }

    /**
     * 加载失败
     */
    public void showError(@Nullable final View.OnClickListener onClickListener) {
        if (mStatefulLayout != null) {
            CustomStateOptions customStateOptions = new CustomStateOptions()
                    .image(R.drawable.ic_net_error)
                    .message(getResString(R.string.net_error))
                    .buttonText(getResString(R.string.refresh_btn_text));
            // A null listener falls back to a refresh button that calls requestData again.
            if (onClickListener != null) {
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


    public String getResString(int id) {
        // getResources needs the fragment to be attached to an activity, so this fails after
        // detach.
        return getResources().getString(id);
    }
}
