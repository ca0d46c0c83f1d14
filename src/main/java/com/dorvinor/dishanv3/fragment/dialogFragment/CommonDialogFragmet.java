/*
 * Shows a dialog with a title and a message, built from the "title", "content" and "flag"
 * arguments. Its confirm and cancel buttons report to an optional OnClickListener. Each button
 * calls its callback and then dismiss(). onDismiss reports cancel for any close that did not come
 * from those buttons, and uses the boolean field to avoid a second report.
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

/**
 *   一个 标题，一个消息内容的 dialog
 */
public class CommonDialogFragmet extends BaseDialogFragment implements View.OnClickListener {

    private OnClickListener onClickListener;
    /**
     * Set by confirm and cancel, so onDismiss can tell them from any other way of closing.
     */
    private boolean flag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_common, container, false);

        TextView title = (TextView) view.findViewById(R.id.common_title);
        TextView content = (TextView) view.findViewById(R.id.content);
        // getArguments() must be non-null here; a missing title or content keeps the layout's own
        // text.
        String titleText = getArguments().getString("title");
        String contentText = getArguments().getString("content");
        // This local string, not the boolean field of the same name, controls the layout: any
        // non-null value hides cancel and its divider, leaving only confirm.
        String flag = getArguments().getString("flag");

        TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
        TextView confirm = (TextView) view.findViewById(R.id.confirm_btn);
        if(titleText != null){
            title.setText(titleText);
        }
        if(contentText != null){
            content.setText(contentText);
        }
        if(flag != null){//错误提示，不需要取消按钮
            cancel.setVisibility(View.GONE);
            view.findViewById(R.id.divider_line).setVisibility(View.GONE);
        }

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        return view;
    }

    public void setOnClickListener(OnClickListener listener){
        this.onClickListener = listener;
    }


    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.85d);
        setEnterDirection(Gravity.TOP);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(onClickListener != null){
            // Every close without confirm, such as back or touching outside, reports cancel.
            // Tapping cancel reports it once, in onClick, and not again here.
            if(!flag)
            onClickListener.onCancelClick(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:
                if(onClickListener != null){
                    // Set before the callback and before dismiss(), so the onDismiss that follows
                    // sees it and does not also report cancel.
                    flag = true;
                    onClickListener.onConfirmClick(this);
                } else {
                    Console.log(getClass().getName(),"has not listeners");
                }
                dismiss();
                break;

            case R.id.cancel_btn:
                if(onClickListener != null){
                    flag = true;
                    onClickListener.onCancelClick(this);
                } else {
                    Console.log(getClass().getName(),"has not listeners");
                }
                dismiss();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel res){

    }



    /**
     * Both callbacks receive this dialog. onCancelClick can come from the cancel button or,
     * through onDismiss, from any other way of closing.
     */
    public interface OnClickListener{
        public void onConfirmClick(DialogFragment dialogFragment);

        public void onCancelClick(DialogFragment dialogFragment);
    }

}
