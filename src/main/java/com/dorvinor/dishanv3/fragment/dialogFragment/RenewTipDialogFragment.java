/*
 * Shows a notice whose text comes from the "content" argument, with one button that only dismisses
 * it. The text is set once in onCreateView, the enter direction is set there too, and onStart
 * sizes the window with 0.9 once the dialog exists.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RenewTipDialogFragment extends BaseDialogFragment {


    private TextView mContent;
    private Button mConfirm;

    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.9);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_renew_plus_tip, container, false);
        mContent = view.findViewById(R.id.plus_renew_content);
        mConfirm = view.findViewById(R.id.plus_renew_confirm);

        // Any exception here is swallowed and the layout's text is left in place. An example is
        // the NullPointerException thrown when the dialog has no arguments Bundle. A missing
        // "content" key instead passes null to setText, which leaves the TextView empty.
        try {
            mContent.setText(getArguments().getString("content"));
        }catch (Exception e){

        }
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setEnterDirection(Gravity.CENTER_VERTICAL);

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }




    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
