/*
 * Shows a picker dialog whose tip text comes from the "tip" argument. Its cancel and confirm
 * buttons notify an optional OnClickListener and then close the dialog.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 城市选择器Dialog
 */
public class CityPickerDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private OnClickListener onClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fragment_city_picker, container, false);
        Bundle bd = getArguments();
        setEnterDirection(Gravity.END);

        if(bd != null){
            String tip = bd.getString("tip");
            // The buttons are wired only when a tip string is given; without one they get no click
            // listener, and the tip keeps its layout text.
            if(tip != null){
                TextView textView = (TextView) view.findViewById(R.id.picker_tip);
                TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
                TextView confirm = (TextView) view.findViewById(R.id.confirm_btn);
                cancel.setOnClickListener(this);
                confirm.setOnClickListener(this);
                textView.setText(tip);
            }
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.7);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:
                // The listener is optional. The callback runs before dismiss(), and the dialog
                // closes whether or not a listener is set.
                if(onClickListener != null)
                onClickListener.onConfirm(this);
                dismiss();
                break;
            case R.id.cancel_btn:
                if(onClickListener != null)
                onClickListener.onCancel(this);
                dismiss();
                break;
        }
    }

    /**
     * The listener is held in a plain field, so it is not restored if the system recreates the
     * fragment.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Empty EventBus subscriber; a ResponseModel event causes nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel){

    }


    public interface OnClickListener{
        public void onCancel(DialogFragment dialogFragment);
        public void onConfirm(DialogFragment dialogFragment);

    }
}
