/*
 * Shows an explanatory text, taken from the "info" argument, in a dialog that onStart sizes with
 * 0.9.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
 * 展示说明文本的 Dialog
 */
public class DirectionsInfoDialog extends BaseDialogFragment {

    private TextView mInfo;


    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.9d);
    }


    /**
     * Only defers to the base class; nothing else happens here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_plus_directions_info, container, false);
        mInfo = (TextView) view.findViewById(R.id.dialog_directions_info);
        Bundle bd = getArguments();

        // Without arguments the text view keeps the layout's own text. A missing "info" key gives
        // null, which TextView shows as empty text.
        if(bd != null){
            mInfo.setText(bd.getString("info"));
        }

        setEnterDirection(Gravity.CENTER_VERTICAL);

        return view;
    }

    /**
     * Empty subscriber; ResponseModel events change nothing in this dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel){
    }
}
