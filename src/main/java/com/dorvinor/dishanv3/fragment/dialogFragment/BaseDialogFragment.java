/*
 * Supplies shared behaviour for the app's dialog fragments: a title-less dialog style, a
 * transparent window background and a LoadingDialog for network calls. It also sizes the window
 * relative to screen width and picks enter animations by gravity. Each instance is registered on
 * the default EventBus in onStart and unregistered in onStop, so subclasses get their @Subscribe
 * handlers called only while started.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.utils.WindowUtil;
import com.dorvinor.dishanv3.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class BaseDialogFragment extends DialogFragment {
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, after the fragment is attached, so getActivity() is available for the
        // LoadingDialog.
        initDialog();
        // setStyle has to be called before the dialog is created, which is why it sits in
        // onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTransprentBg();
        // EventBus rejects registering a class with no @Subscribe methods, so every subclass needs
        // at least one.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //使背景变透明
    public void setTransprentBg() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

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
            // A resId of 0 or less keeps the current loading text and just shows the dialog.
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

    public void setDialogFragmentSize(double wRatio) {
        // The width is a fraction of the window width, e.g. 1080 px times 0.9 gives 972, and the
        // height wraps the content; the dialog must already exist, as it does in onStart.
        int w = (int) (WindowUtil.getWindowWidth(getActivity()) * wRatio);
        getDialog().getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setEnterDirection(int gravity) {
        // Gravities other than these four, such as Gravity.CENTER, leave the window animation
        // unchanged.
        switch (gravity) {
            case Gravity.TOP:
                getWindow().setWindowAnimations(R.style.TopToBottomAnim);
                break;
            case Gravity.BOTTOM:
                getWindow().setWindowAnimations(R.style.BottomToTopAnim);
                break;
            case Gravity.END:
                getWindow().setWindowAnimations(R.style.RightToLeftAnim);
                break;
            case Gravity.START:
                getWindow().setWindowAnimations(R.style.LeftToRightAnim);
                break;
        }
    }

    private Window getWindow() {
        return getDialog().getWindow();
    }

    private void initDialog() {
        mLoadingDialog = new LoadingDialog(getActivity());
    }

}
