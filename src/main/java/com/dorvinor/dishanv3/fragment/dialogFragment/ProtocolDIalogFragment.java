/*
 * Presents the user protocol page in a web view, with agree and disagree buttons, as a dialog that
 * enters from the bottom. onCreateView wires both buttons to this fragment's onClick, replaces
 * their labels in code and loads the page from WebPathConfig.path2userProcotol(). Each button
 * reports to the CommonDialogFragmet.OnClickListener supplied through setOnClickListener: confirm
 * calls onConfirmClick and cancel calls onCancelClick. The dialog then dismisses itself either
 * way.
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

public class ProtocolDIalogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String KEY = "procotol_key";
    private X5WebView webView;
    private CommonDialogFragmet.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_protocol, container, false);
        webView = view.findViewById(R.id.webview);
        Button cancel = view.findViewById(R.id.cancel_btn);
        Button confirm = view.findViewById(R.id.confirm_btn);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Labels are set after inflation, so they replace whatever text the layout gives the two
        // buttons.
        resetText(cancel, confirm);
        initWeb();
        return view;
    }

    public void setOnClickListener(CommonDialogFragmet.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void resetText(Button c, Button cm) {
        c.setText("不同意");
        cm.setText("同意");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel res) {
    }

    private void initWeb() {
        webView.loadUrl(WebPathConfig.path2userProcotol());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Size and enter direction are applied in onStart, once the dialog window exists, with
        // 0.85 as the size fraction.
        setDialogFragmentSize(0.85);
        setEnterDirection(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss even when no listener is registered, and then the click is only
        // logged. A caller that needs the result must set the listener before the dialog is shown.
        switch (v.getId()) {
            case R.id.confirm_btn:
                if (onClickListener != null) {
                    onClickListener.onConfirmClick(this);
                } else {
                    Console.log(this.getClass().getName(), "has not listeners");
                }
                dismiss();
                break;
            case R.id.cancel_btn:
                if (onClickListener != null) {
                    onClickListener.onCancelClick(this);
                } else {
                    Console.log(this.getClass().getName(), "has not listeners");
                }
                dismiss();
                break;
        }
    }
}
