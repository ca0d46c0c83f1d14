/*
 * Shows the number passed under "num" with a 号 suffix and lets the user send an open-door request
 * again for the order in "orderid". The reopen button sends ApiManager.getOpenDoor through
 * ServiceRequest and shows the result as a toast; confirm only closes the dialog. The dialog is
 * sized in onStart and enters vertically centred.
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
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenSuccessDialog extends BaseDialogFragment {
    private TextView mReopen;
    private Button mConfirm;
    private TextView mNumber;
    private String mOrderid;
    private String mNum;
    private TextView tv;
    private int mAppealtype;
    private OrderComplaintTypeDialogFragment mdf;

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
        View view = inflater.inflate(R.layout.dialog_open_success, container, false);
        mNumber = (TextView) view.findViewById(R.id.dialog_open_success_num);
        mReopen = (TextView) view.findViewById(R.id.dialog_open_success_close_btn);
        mConfirm = (Button) view.findViewById(R.id.dialog_open_success_confirm_btn);
        // A missing arguments bundle throws inside the try and is only printed, leaving the number
        // text untouched and mOrderid null for reopen().
        try {
            mOrderid = getArguments().getString("orderid");
            mNum = getArguments().getString("num");
            mNumber.setText(mNum + "号");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mReopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reopen();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setEnterDirection(Gravity.CENTER_VERTICAL);
        return view;
    }

    /**
     * Uses mOrderid as read in onCreateView, so it relies on the view having been created first.
     */
    public void reopen() {

        ServiceRequest.doRequest(ApiManager.getOpenDoor(mOrderid), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // A retcode of 0 counts as success; any other code shows the server's errmsg as
                // the toast.
                if (responseModel.getRetcode() == 0)
                    ToastUtil.show("已为您重新开柜成功");
                else
                    ToastUtil.show(responseModel.getErrmsg());
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderComplaintTypeDialogFragment.ChooseComplaintType item) {
        mAppealtype = item.getType();
        tv.setText(item.getTypeText());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
