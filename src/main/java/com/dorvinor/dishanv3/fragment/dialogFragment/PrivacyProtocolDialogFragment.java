/*
 * Shows a privacy notice whose text contains a tappable span and a single accept button. Tapping
 * the span opens the user-protocol page in the in-app web view. onCreateView binds the views,
 * wires the button and then builds the spanned text in protocol(), and onStart sizes the window
 * once the dialog exists. Accepting passes the fragment to the
 * CommonDialogFragmet.OnClickListener's onConfirmClick, if one was set through setOnClickListener
 * before the tap, and then dismisses the dialog.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.NoUnderLineClickableSpanUtil;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 隐私协议弹窗
 */
public class PrivacyProtocolDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    TextView mPrivacy;
    TextView mAccept;

    private CommonDialogFragmet.OnClickListener onClickListener;
    /**
     * Builder that protocol() appends the notice into; the span offsets used there are counted in
     * this builder's characters.
     */
    final SpannableStringBuilder style = new SpannableStringBuilder();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_protocol, container, false);
        Bundle bd = getArguments();
        initView(view);
        initListener();
        initData(bd);
        // Must run after initView, because protocol() writes the built text into mPrivacy.
        protocol();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because the dialog window is available by then; 0.75 is passed to the
        // base class as the size fraction.
        setDialogFragmentSize(0.75);
    }

    private void initView(View view) {
        mPrivacy = view.findViewById(R.id.privacy_protocol_context1);
        mAccept = view.findViewById(R.id.privacy_protocol_btn);
    }

    private void initListener() {
        mAccept.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    public void setOnClickListener(CommonDialogFragmet.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void initData(Bundle bd) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_protocol_btn:
                accept();
                break;
        }
    }

    public void protocol() {
        // The offsets 51 and 61 in the setSpan call below are character indexes into this
        // sentence, end exclusive, so any edit to the text means recounting them or the link lands
        // on the wrong characters.
        style.append("1.欢迎使用\"地膳精选\"！我们非常重视您的个人信息和隐私保护。在您使用\"地膳精选\"服务之前，请仔细阅读《地膳精选隐私政策》，以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。");
        NoUnderLineClickableSpanUtil clickableSpan = new NoUnderLineClickableSpanUtil() {
            @Override
            public void onClick(View widget) {
                WebPathConfig.router2webView(WebPathConfig.path2userProcotol());

            }
        };
        // 《...隐私政策》 部分可点击
        style.setSpan(clickableSpan, 51, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrivacy.setText(style);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan, so
        // the link would not respond.
        mPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void accept() {
        // With no listener set, acceptance is only logged, yet the dialog still closes.
        if (onClickListener != null) {
            onClickListener.onConfirmClick(this);
        } else {
            Console.log(this.getClass().getName(), "has not listeners");
        }
        this.dismiss();
    }
}
