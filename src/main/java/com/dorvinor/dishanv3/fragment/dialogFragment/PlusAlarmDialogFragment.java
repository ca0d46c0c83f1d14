/*
 * Builds the notice from the fragment arguments once, in onCreateView, and keeps only the route
 * code in mLink for the later click. onStart passes 0.8 to setDialogFragmentSize each time the
 * dialog starts. onClick tells the two buttons apart by view id, and both paths end in dismiss.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Nav;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Notice after a seckill alarm or lock: shows the "msg" argument; the button, titled by
 * "btntext", opens the "link" route code (for example LK_PLUS) and closes the dialog, cancel only
 * closes it.
 */
public class PlusAlarmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Stays null when there are no arguments or no "link" key, and onClick then skips routing.
     */
    private String mLink;

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog.
        setDialogFragmentSize(0.8);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_plus_alarm, container, false);
        TextView msg = (TextView) view.findViewById(R.id.plus_alarm_msg);
        TextView confirm = (TextView) view.findViewById(R.id.plus_alarm_btn);
        TextView cancel = (TextView) view.findViewById(R.id.plus_alarm_cancel);

        Bundle bd = getArguments();
        // Without arguments, the texts from the layout are kept.
        if (bd != null) {
            msg.setText(bd.getString("msg"));
            String btnText = bd.getString("btntext");
            // A missing or empty label keeps the button text from the layout.
            if (!TextUtils.isEmpty(btnText)) {
                confirm.setText(btnText);
            }
            mLink = bd.getString("link");
        }

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setEnterDirection(Gravity.CENTER_VERTICAL);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plus_alarm_btn:
                // With no route code, the button only closes the dialog.
                if (!TextUtils.isEmpty(mLink)) {
                    Nav.route(mLink);
                }
                // Closes the dialog whether or not a route was opened.
                dismiss();
                break;
            case R.id.plus_alarm_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }
}
