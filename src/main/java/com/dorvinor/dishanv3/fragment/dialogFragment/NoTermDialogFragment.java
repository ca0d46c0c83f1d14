/*
 * Asks the user to confirm or cancel, with an optional title and content from the arguments and a
 * fixed confirm label. The outcome goes to an optional OnClickListener. A button press calls the
 * matching callback and then dismisses, while a dismissal with no earlier press, such as a back
 * press, reports cancel from onDismiss. The boolean field flag links the two paths.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.Console;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoTermDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Optional; while it is null the buttons only log and dismiss, and onDismiss reports nothing.
     */
    private OnClickListener onClickListener;
    private boolean flag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_no_term, container, false);
        TextView title = (TextView) view.findViewById(R.id.common_title);
        TextView content = (TextView) view.findViewById(com.umeng.umcrash.R.id.content);

        // getArguments() must be set; a null title or content keeps the layout's own text.
        String titleText = getArguments().getString("title");
        String contentText = getArguments().getString("content");
        // This local "flag" is only a hide-cancel switch: any non-null value hides the cancel
        // button and divider. The field of the same name tracks a reported button click.
        String flag = getArguments().getString("flag");

        TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
        TextView confirm = (TextView) view.findViewById(R.id.confirm_btn);

        if (titleText != null) {
            title.setText(titleText);
        }

        if (contentText != null) {
            content.setText(contentText);
        }

        if (flag != null) {
            cancel.setVisibility(View.GONE);
            view.findViewById(R.id.divider_line).setVisibility(View.GONE);
        }

        // The confirm label is fixed here and cannot be changed through the arguments.
        confirm.setText("去选择");

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        return view;
    }

    /**
     * Must be set before a button press or a dismissal for that event to be reported.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel res) {

    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.85);

        setEnterDirection(Gravity.TOP);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onClickListener != null) {
            // Skipping cancel after a button click stops a confirmed dialog from also reporting
            // cancel, and a cancel button press from reporting cancel a second time.
            if (!flag) {
                onClickListener.onCancelClick(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn: {
                if (onClickListener != null) {
                    // Set before the callback and dismiss() so onDismiss skips its cancel report;
                    // it is only needed when a listener exists, since onDismiss checks the
                    // listener first.
                    flag = true;
                    onClickListener.onConfirmClick(this);
                } else {
                    Console.log(getClass().getName(), "has not listeners");
                }
                // Runs after the callback, so the listener receives the dialog while it is still
                // showing, and it runs even when no listener is set.
                dismiss();
                break;
            }
            case R.id.cancel_btn: {
                if (onClickListener != null) {
                    // Set before dismiss() so onDismiss does not report cancel again.
                    flag = true;
                    onClickListener.onCancelClick(this);
                } else {
                    Console.log(getClass().getName(),"has not listeners");
                }
                dismiss();
                break;
            }
        }
    }

    /**
     * Both methods receive this dialog, so one listener can serve several dialogs and tell them
     * apart.
     */
    public interface OnClickListener {
        void onConfirmClick(DialogFragment dialogFragment);
        void onCancelClick(DialogFragment dialogFragment);
    }

}
