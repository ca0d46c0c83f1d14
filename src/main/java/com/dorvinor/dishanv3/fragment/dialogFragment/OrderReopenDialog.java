/*
 * Runs the same confirm-and-open flow as OrderOpenDialog, but with the reopen layout and the
 * getOpenDoor call, which takes only the order id. The arguments are read without a guard, so the
 * caller must pass a Bundle with "orderid" and "num". On success it dismisses and shows
 * OpenSuccessDialog with those same values; a non-zero code toasts the server message, and
 * failures are ignored.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderReopenDialog extends BaseDialogFragment {
    private EditText et;
    private TextView tv;
    private String mOrderid;
    private String mNum;
    private OrderComplaintTypeDialogFragment mdf;
    private int mAppealtype;

    public OrderReopenDialog() {
    }


    @Override
    public void onStart() {
        super.onStart();
        setDialogFragmentSize(0.9);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_order_reopen, container, false);
        // These view ids are the same ones OrderOpenDialog looks up, so the reopen layout must
        // declare them too.
        TextView closeBtn = (TextView) view.findViewById(R.id.dialog_order_open_close_btn);
        Button openBtn = (Button) view.findViewById(R.id.dialog_order_open_confirm_btn);
        mOrderid = getArguments().getString("orderid");
        // mNum is only carried through to the success dialog; nothing here displays it.
        mNum = getArguments().getString("num");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freeLock(mOrderid);
            }
        });
        setEnterDirection(Gravity.CENTER_VERTICAL);
        return view;
    }

    private void freeLock(String orderid) {
        // The reply is checked only for a zero return code; no function id is compared.
        ServiceRequest.doRequest(ApiManager.getOpenDoor(orderid), ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel res) {
                if (res.getRetcode() == 0) {
                    OpenSuccessDialog osd = new OpenSuccessDialog();
                    dismiss();
                    // The success dialog receives both keys, even when either value is null.
                    Bundle bd = new Bundle();
                    bd.putString("orderid", mOrderid);
                    bd.putString("num", mNum);
                    CommomUtil.showDialog(getContext(), osd, "open_success", bd);
                } else {
                    ToastUtil.show(res.getErrmsg());
                }
            }

            // A failure shows nothing and leaves the dialog open.
            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Receives ResponseModel events but does nothing with them.
     */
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
