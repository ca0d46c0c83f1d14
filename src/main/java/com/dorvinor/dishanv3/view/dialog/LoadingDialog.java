/*
 * Dialog with a transparent window that shows an animated loading indicator over a text label,
 * which starts as the loading_text string. showLoading starts the indicator and shows the dialog.
 * hideLoading posts a DialogMessage naming this instance on the default EventBus and then
 * dismisses the dialog. Each dialog is registered on the bus only between onStart and onStop, and
 * onMessageEvent hides the indicator only when the message names that dialog.
 */
package com.dorvinor.dishanv3.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.dorvinor.dietinternet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingDialog extends Dialog{

    private AVLoadingIndicatorView mAVLoadingView;
    private TextView mLoadingText;
    private static String mDefaultText;
    private static DialogMessage mDialogMessage = new DialogMessage();

    public LoadingDialog(@NonNull Context context) {
        this(context,R.style.base_dialog);
    }

    private LoadingDialog(@NonNull Context context, int themeResId) {
        super(context,R.style.base_dialog);
        // The field is static, so every instance shares the text read here. initContent applies
        // it, so it must run after this line.
        mDefaultText = context.getResources().getString(R.string.loading_text);
        initStyle();
        initContent();
    }

    /**
     * 展示加载框
     */
    public void showLoading(){
        // The indicator is restarted even when the dialog is already visible, and show() is then
        // skipped.
        mAVLoadingView.smoothToShow();
        if (!isShowing())
            show();
    }

    public void hideLoading(){
        DialogMessage message = new DialogMessage();
        message.mTarget = this;
        // The message is posted before dismiss(), because dismissing leads to onStop, which
        // unregisters this dialog. When posted on the main thread, EventBus calls a MAIN
        // subscriber directly, so the indicator starts hiding before the dialog closes.
        EventBus.getDefault().post(message);
        dismiss();
    }

    public void setLoadingText(String loadingText){
        mLoadingText.setText(loadingText);
    }

    public void setLoadingText(int resId){
        mLoadingText.setText(resId);
    }

    private void initContent() {
        setContentView(R.layout.dialog_loading_layout);
        mAVLoadingView = findViewById(R.id.loading_view);
        mLoadingText = findViewById(R.id.loading_text);
        mLoadingText.setText(mDefaultText);
    }

    private void initStyle() {
        try {
            // If getWindow() yields null, the exception is printed and the dialog keeps its
            // default background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DialogMessage message){
        // Every registered LoadingDialog receives each message, so the reference check makes each
        // dialog hide only its own indicator.
        if (message.mTarget != this)
            return;
        mAVLoadingView.smoothToHide();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    static class DialogMessage{
        LoadingDialog mTarget;
    }
}
