/*
 * Shows a dialog with a web page loaded from WebPathConfig and two buttons relabeled as disagree
 * and agree. A tap on either reports to the caller's listener, if one was set, and then closes the
 * dialog.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.webview.WebPathConfig;
import com.dorvinor.dishanv3.webview.X5WebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlusProtocolDIalogFragment extends BaseDialogFragment implements View.OnClickListener{
    public static final String KEY = "plus_procotol_key";

    private CommonDialogFragmet.OnClickListener onClickListener;

    private X5WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_protocol, container, false);
        webView = view.findViewById(R.id.webview);
        Button cancel = view.findViewById(R.id.cancel_btn);
        Button confirm = view.findViewById(R.id.confirm_btn);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        resetText(cancel,confirm);
        initWeb();
        return view;
    }

    /**
     * Must be set before the user taps a button; with none set, a tap is only logged before the
     * dialog dismisses.
     */
    public void setOnClickListener(CommonDialogFragmet.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Overrides whatever text the layout gives the two buttons; c is the cancel button and cm the
     * confirm button.
     */
    private void resetText(Button c, Button cm) {
        c.setText("不同意");
        cm.setText("同意");
    }

    private void initWeb() {
       webView.loadUrl(WebPathConfig.path2plusProcotol());
    }

    /**
     * Size and entry direction are applied on each start: 85% of the size, entering from the
     * bottom.
     */
    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.85);
        setEnterDirection(Gravity.BOTTOM);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessageEvent(ResponseModel res){
    }



    /**
     * The listener runs before dismiss, so it gets this dialog before it closes; the dialog
     * dismisses whether or not a listener exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:
                if(onClickListener != null){
                    onClickListener.onConfirmClick(this);
                }else{
                    Console.log(getClass().getName(),"has not listeners");
                }
                dismiss();
                break;
            case R.id.cancel_btn:
                if(onClickListener != null){
                    onClickListener.onCancelClick(this);
                }else{
                    Console.log(getClass().getName(),"has not listeners");
                }
                dismiss();
                break;
        }
    }
}
